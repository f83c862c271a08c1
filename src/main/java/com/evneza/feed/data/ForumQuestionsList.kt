/*
 * Holds a list of forum question-answer entries; @Keep preserves it under code shrinking.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

import com.evneza.forum.ForumQuestAnswers

@Keep
data class ForumQuestionsList (val forumQuestionAnswersList: List<ForumQuestAnswers>)
