package com.evneza.testseries.data

import androidx.annotation.Keep

/**
 * One test of a test series. id and t (minutes) are text because they travel as the String extras
 * "testid" and "timeOfTest". ed/em: exam day and month, ti: title, noq: number of questions,
 * il: the test is live, ia: already attempted.
 */
@Keep
data class Detail(
    val id: String?,
    val t: String,
    val ed: String?,
    val em: String?,
    val ti: String?,
    val noq: String?,
    val il: Boolean?,
    val ia: Boolean?
)
