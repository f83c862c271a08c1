/*
 * One discussion entry whose likes, dislikes and points all arrive as strings.
 */
package com.evneza.discussions.data

import androidx.annotation.Keep

@Keep
data class DiscussionModel(
    val created_at: String,
    val discussion: String,
    val dislikes: String,
    val image: String,
    val likes: String,
    val points: String,
    val userName: String
)
