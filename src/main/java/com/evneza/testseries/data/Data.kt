package com.evneza.testseries.data

import androidx.annotation.Keep

/**
 * One test series of the list (and the "item_id" extra, round-tripped with Gson). ts_id, pr and tt
 * are text: ts_id travels as the String extra "test_series_id". u is the image URL ("" = none),
 * isP = purchased. details, pt and tf are the tests (all, past, to come).
 */
@Keep
data class Data(
    val ts_id: String,
    val tn: String,
    val pr: String,
    val d: String,
    val tt: String,
    val u: String,
    val isP: Boolean,
    val details: List<Detail>?,
    val pt: List<Detail>?,
    val tf: List<Detail>?
)
