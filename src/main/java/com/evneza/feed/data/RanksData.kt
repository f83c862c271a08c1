/*
 * One leaderboard row read by Gson: rank, image, score as text, and name.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RanksData(
    @SerializedName("rank")
    val rank: Int,
    @SerializedName("img")
    val img: String,
    @SerializedName("score")
    val score: String,
    @SerializedName("name")
    val name: String
)
