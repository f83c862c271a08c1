package com.evneza.testseries.data

import androidx.annotation.Keep

/**
 * Reply of GET test-series/{page}: {"data":[Data],"status":200}.
 */
@Keep
data class AvailableTestSeriesResponse(
    val data: List<Data>,
    val status: Int
)
