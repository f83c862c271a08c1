/*
 * Holds one Gson-parsed JSON record. Its three nullable lists, details, pt and tf, each nest
 * TestSeriesDetails items of the same shape.
 */
package com.evneza.feed.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields Gson fills by
 * reflection.
 */
@Keep
data class TestSeriesData(
    @SerializedName("tid") val tid: Int,
    @SerializedName("ts_id") val ts_id : Int,
    @SerializedName("tn") val tn: String,
    @SerializedName("pr") val pr: Int,
    @SerializedName("d") val d: String,
    @SerializedName("u") val u: String?,
    @SerializedName("tt") val tt: Int,
    @SerializedName("isP") val isP: Boolean,
    @SerializedName("details") val details: List<TestSeriesDetails>?,
    @SerializedName("pt") val pt: List<TestSeriesDetails>?,
    @SerializedName("tf") val tf: List<TestSeriesDetails>?,
)
