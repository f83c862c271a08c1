package com.evneza.newforum.ui.main.data

import androidx.annotation.Keep

/**
 * Reply of GET posts, posts/hashtags and posts/{postID}: {"status":200,"data":[ForumListSubData]}.
 * status 204 means the post was not found.
 */
@Keep
data class ForumListData(
    val status: Int,
    val data: List<ForumListSubData>
)
