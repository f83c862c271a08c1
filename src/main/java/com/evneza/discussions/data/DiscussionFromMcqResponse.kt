/*
 * Outer wrapper holding a nested DiscussionData and its own integer status.
 */
package com.evneza.discussions.data

import androidx.annotation.Keep

@Keep
data class DiscussionFromMcqResponse(
    val data: DiscussionData,
    val status: Int

)
