/*
 * Holds a list of discussions, with its status kept as a string.
 */
package com.evneza.discussions.data

import androidx.annotation.Keep

@Keep
data class DiscussionData(
    val data: List<DiscussionModel>,
    val status: String
)
