/*
 * Holds a set of score totals that Gson can read from JSON and Room can store in the tests table,
 * from the same object. Each total field has matching @ColumnInfo and @SerializedName names, so
 * the snake_case key in the JSON and the column in the table are the same string.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Keep
@Entity(tableName = "tests")
public class Tests {

    @PrimaryKey
    private int id;

    /**
     * If one of these two names changes without the other, the JSON parsing and the table no
     * longer agree about the field.
     */
    @ColumnInfo(name = "total_marks")
    @SerializedName("total_marks")
    private int totalMarks;
    @ColumnInfo(name = "total_score")
    @SerializedName("total_score")
    private int totalScore;
    @ColumnInfo(name = "total_tests")
    @SerializedName("total_tests")
    private int totalTests;
    @ColumnInfo(name = "total_answered")
    @SerializedName("total_answered")
    private int totalAnswered;

    @Ignore
    public Tests() {
    }

    /**
     * This constructor leaves id at 0. The key is not generated, so every object built here and
     * inserted without setId targets the row with id 0.
     */
    @Ignore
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
