package com.evneza.testseries.data

import androidx.annotation.Keep

/**
 * The "ranks" object of RanksResponse: one page of ranks.
 */
@Keep
data class Ranks(
    val data: List<RanksData>
)
