package com.evneza.feed.data

import androidx.annotation.Keep

// Property names match the JSON keys read by Gson
@Keep
data class Feeds(
    val id: String,
    val t: String,
    val s: String?,
    var l: String,
    val z: Int,
    val a: String,
    val i: String,
    var y: Boolean
)
