/*
 * Plain record of article, chap_name, id, sub_name and title, all non-null strings.
 */
package com.evneza.articles.data

import androidx.annotation.Keep

@Keep
data class Data(
    val article: String,
    val chap_name: String,
    val id: String,
    val sub_name: String,
    val title: String
)
