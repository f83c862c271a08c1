/*
 * Holds one entry of the paged discussion list; likes and dislikes are Int here, unlike in
 * DiscussionModel.
 */
package com.evneza.discussions.data

import androidx.annotation.Keep

@Keep
data class AllDiscussionsModel(
    val created_at: String,
    val discussion: String,
    val dislikes: Int,
    val image: String,
    val likes: Int,
    val mcqs_id: String,
    val points: String,
    val replies: String,
    val userName: String
)
