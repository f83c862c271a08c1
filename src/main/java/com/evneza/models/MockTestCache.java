/*
 * Keeps three int values for one mock-test question in memory: the correct answer, the position
 * clicked and the question number.
 */
package com.evneza.models;

import androidx.annotation.Keep;

@Keep
public class MockTestCache {
    /**
     * Unlike the other models, no Gson annotations; each field is 0 until set, so an unset value
     * reads the same as a stored 0.
     */
    private int Correct_Answer;
    private int PositionClicked;
    private int QuestionNumber;

    public int getCorrect_Answer() {
        return Correct_Answer;
    }

    public void setCorrect_Answer(int correct_Answer) {
        Correct_Answer = correct_Answer;
    }

    public int getPositionClicked() {
        return PositionClicked;
    }

    public void setPositionClicked(int positionClicked) {
        PositionClicked = positionClicked;
    }

    public int getQuestionNumber() {
        return QuestionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        QuestionNumber = questionNumber;
    }
}
