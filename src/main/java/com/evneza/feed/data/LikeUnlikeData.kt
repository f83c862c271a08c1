/*
 * Carries the message and status returned by a like or unlike request.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable vars, so a missing key leaves that field null.
 */
@Keep
data class LikeUnlikeData(
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("status")
    @Expose
    var status: Boolean?
)
