package com.evneza.newforum.ui.main.data

import androidx.annotation.Keep

/**
 * Reply of POST posts/likeUnlike and posts/report: {"c":201,"data":{"status":true,"message":"200"}}.
 * c 201 = handled; message tells which action was taken ("200"/"201").
 */
@Keep
data class ForumLikeUnlikeData(
    val c: Int,
    val data: ForumLikeUnlikeStatus?
)

/**
 * The "data" object of ForumLikeUnlikeData.
 */
@Keep
data class ForumLikeUnlikeStatus(
    val status: Boolean,
    val message: String?
)
