/*
 * Network reply that wraps the ranks payload and an integer status.
 */
package com.evneza.testseries.data

import androidx.annotation.Keep

@Keep
data class RanksResponse(
    val ranks: Ranks,
    val status: Int
)
