package com.evneza.models.McqStatistics;

import androidx.annotation.Keep;

/**
 * The statistics of one MCQ. No caller reads a member yet, so it holds none; the screen that shows
 * the statistics adds the fields it reads.
 */
@Keep
public class Data_ {
}
