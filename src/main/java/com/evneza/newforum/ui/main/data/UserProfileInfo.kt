package com.evneza.newforum.ui.main.data

import androidx.annotation.Keep

/**
 * Reply of POST user/info (h): {"c":201,"data":{...}}. c 201 = found; data is null otherwise.
 */
@Keep
data class UserProfileInfo(
    val c: Int,
    val data: UserProfileInfoData?
)

/**
 * The "data" object of UserProfileInfo. img "na" means no picture; the counts are numbers.
 */
@Keep
data class UserProfileInfoData(
    val handle: String,
    val img: String,
    val name: String,
    val dailySolved: Int,
    val rapidfireHighScore: Int,
    val forumPosts: Int,
    val followersCount: Int,
    val followingCount: Int,
    val mcqsCount: Int,
    val isFollowing: Boolean
)
