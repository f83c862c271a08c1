/*
 * Describes one item nested in the TestSeriesData lists, with each field bound to a JSON key
 * through SerializedName.
 */
package com.evneza.feed.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only ia is a var, so it can be changed after parsing; il and ia are nullable.
 */
@Keep
data class TestSeriesDetails(
    @SerializedName("id") val id: Int,
    @SerializedName("date") val date: String,
    @SerializedName("ed") val ed: String,
    @SerializedName("em") val em: String,
    @SerializedName("t") val t: Int,
    @SerializedName("ti") val ti: String,
    @SerializedName("noq") val noq: Int,
    @SerializedName("il") val il: Boolean?,
    @SerializedName("ia") var ia: Boolean?,
)
