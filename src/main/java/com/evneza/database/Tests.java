package com.evneza.database;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Tests {

    private int id;

    /**
     * Gson reads the snake_case JSON keys into these camelCase fields. A field can be renamed
     * freely, but changing an annotation value breaks parsing. id has no annotation, so it is read
     * from the key "id".
     */
    @SerializedName("total_marks")
    private int totalMarks;
    @SerializedName("total_score")
    private int totalScore;
    @SerializedName("total_tests")
    private int totalTests;
    @SerializedName("total_answered")
    private int totalAnswered;

    /**
     * Gson can build through this constructor. Any key missing from the JSON leaves its field at
     * 0.
     */
    public Tests() {
    }

    /**
     * id stays 0 here.
     */
    public Tests(int totalMarks, int totalScore, int totalTests, int totalAnswered) {
        this.totalMarks = totalMarks;
        this.totalScore = totalScore;
        this.totalTests = totalTests;
        this.totalAnswered = totalAnswered;
    }

    public Tests(int id, int totalMarks, int totalScore, int totalTests, int totalAnswered) {
        this.id = id;
        this.totalMarks = totalMarks;
        this.totalScore = totalScore;
        this.totalTests = totalTests;
        this.totalAnswered = totalAnswered;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalTests() {
        return totalTests;
    }

    public void setTotalTests(int totalTests) {
        this.totalTests = totalTests;
    }

    public int getTotalAnswered() {
        return totalAnswered;
    }

    public void setTotalAnswered(int totalAnswered) {
        this.totalAnswered = totalAnswered;
    }
}
