/*
 * Holds one available test's fields, all kept as strings; the adapter matches items by id and
 * compares them whole by data-class equality.
 */
package com.evneza.mocktests.model

import androidx.annotation.Keep

@Keep
data class AvailableTestsData(
    val chapterCode: String,
    val id: String,
    val rors: String,
    val subjectCode: String,
    val testBy: String,
    val testImageUrl: String,
    val testName:String,
    val testPrice: String,
    val testQuestions: String,
    val testTime:String,
)
