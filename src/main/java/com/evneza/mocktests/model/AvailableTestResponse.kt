/*
 * Wraps a list of available test entries with an integer status.
 */
package com.evneza.mocktests.model

import androidx.annotation.Keep

@Keep
data class AvailableTestResponse (
    val data: List<AvailableTestsData>,
    val status: Int
)
