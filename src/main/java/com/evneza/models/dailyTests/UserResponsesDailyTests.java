/*
 * Holds a question number, two integer lists and a flag, all set through the one constructor and
 * open to change through setters.
 */
package com.evneza.models.dailyTests;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserResponsesDailyTests {
    private int QuestionNumber;

    private List<Integer> PositionClicked;

    private List<Integer> Correct_Answer;

    private Boolean UserMarkedWrong;

    /**
     * The lists are stored by reference, not copied, so later changes to the caller's lists show
     * up here. No argument is checked, so null lists or a null flag are accepted.
     */
    public UserResponsesDailyTests(int q, List<Integer> p, List<Integer> c, Boolean userMarkedWrong){
        QuestionNumber = q;
        PositionClicked = p;
        Correct_Answer = c;
        UserMarkedWrong = userMarkedWrong;
    }

    /**
     * Returns a boxed Boolean that is null if null was passed in; testing it directly in an if
     * would then throw on unboxing.
     */
    public Boolean getUserMarkedWrong() {
        return UserMarkedWrong;
    }

    public void setUserMarkedWrong(Boolean userMarkedWrong) {
        UserMarkedWrong = userMarkedWrong;
    }

    public List<Integer> getCorrect_Answer() {
        return Correct_Answer;
    }

    public void setCorrect_Answer(List<Integer> correct_Answer) {
        Correct_Answer = correct_Answer;
    }

    public List<Integer> getPositionClicked() {
        return PositionClicked;
    }

    public void setPositionClicked(List<Integer> positionClicked) {
        PositionClicked = positionClicked;
    }

    public int getQuestionNumber() {
        return QuestionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        QuestionNumber = questionNumber;
    }
}
