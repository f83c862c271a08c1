/*
 * Rank endpoint response: result and valid as strings, plus the RanksData rows; valid and data are
 * mutable.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RanksListModel (@SerializedName("result") val result: String,
                           @SerializedName("valid") var valid: String,

                           @SerializedName("data") var data: List<RanksData>
)
