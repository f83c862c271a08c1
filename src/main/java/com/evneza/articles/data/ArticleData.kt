/*
 * Pairs an Articles payload with an integer status code.
 */
package com.evneza.articles.data

import androidx.annotation.Keep

import com.evneza.database.Articles

@Keep
data class ArticleData(
    val data: Articles,
    val status: Int
)
