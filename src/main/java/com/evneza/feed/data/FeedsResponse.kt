/*
 * Gson reads the JSON feeds array into a list of Feeds items.
 */
package com.evneza.feed.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedsResponse(
    @SerializedName("feeds")
    val feedsResponse: List<Feeds>
)
