/*
 * One ranked entry: rank is an Int, and all other fields are Strings.
 */
package com.evneza.testseries.data

import androidx.annotation.Keep

@Keep
data class RanksData(
    val image: String,
    val name: String,
    val points: String,
    val rank: Int,
    val score: String
)
