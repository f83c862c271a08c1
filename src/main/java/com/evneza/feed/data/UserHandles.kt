/*
 * Maps the compact JSON keys n, i and h to a user's name, image and handle.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UserHandles(
    @SerializedName("n") val name: String,
    @SerializedName("i") val img: String,
    @SerializedName("h") val handle: String,
){
    /**
     * Returns the handle unchanged, with no prefix added or trimming.
     */
    fun getFormattedValue():String{
        return handle
    }
}
