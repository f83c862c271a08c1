/*
 * One page of discussions plus a numeric status checked against 200.
 */
package com.evneza.discussions.data

import androidx.annotation.Keep

@Keep
data class AllDiscussionsResponse(

    val data: List<AllDiscussionsModel>,
    val status: Int
)
