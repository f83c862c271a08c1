/*
 * Top-level Gson response wrapper: two integer fields plus a data list of TestSeriesData entries,
 * declared non-null.
 */
package com.evneza.feed.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TestSeriesResults (
    @SerializedName("result") val result: Int,
    @SerializedName("valid") val valid: Int,
    @SerializedName("data") val data: List<TestSeriesData>
)
