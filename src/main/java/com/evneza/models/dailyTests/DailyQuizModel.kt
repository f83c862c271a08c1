package com.evneza.models.dailyTests

import androidx.annotation.Keep

/**
 * One element of DailyQuizDataModel.data (a question of the day's test). No caller reads a member
 * yet, so it holds none; the screen that takes the day's test adds the fields it reads.
 */
@Keep
class DailyQuizModel
