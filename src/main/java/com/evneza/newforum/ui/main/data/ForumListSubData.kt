package com.evneza.newforum.ui.main.data

import androidx.annotation.Keep

/**
 * One forum post or reply. It is round-tripped with Gson through fragment arguments and compared
 * with == by the list diff. img "na" means no user picture; images is the post's picture, if any.
 * time is shown in the list and created on the post's own screen. likes holds an integer as text;
 * likes, isLiked and isFollowing are changed locally when the user taps.
 */
@Keep
data class ForumListSubData(
    val id: String,
    val handle: String,
    val name: String,
    val img: String,
    val images: String?,
    val body: String,
    val time: String?,
    val created: String?,
    val replies: String,
    var likes: String,
    var isLiked: Boolean,
    var isFollowing: Boolean
)
