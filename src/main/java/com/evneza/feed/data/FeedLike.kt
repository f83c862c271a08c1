/*
 * Gson fills this holder from a response's result, valid and data keys.
 */
package com.evneza.feed.data

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, since Gson leaves a field null when its key is absent.
 */
@Keep
data class FeedLike(
    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("valid")
    var valid: String?,

    @Expose
    @SerializedName("data")
    var data: List<LikeUnlikeData>?
)
