/*
 * Gson maps JSON keys n, h and i to nullable name, handle and imageURL.
 */
package com.evneza.customviews

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MentionPerson(
        @SerializedName("n") val name: String?,
        @SerializedName("h") val handle: String?,
        @SerializedName("i") val imageURL: String?
)
