/*
 * Holds one leaderboard row as Gson fills it. All four fields are strings, rank and score
 * included, and stay null when their keys are absent.
 */
package com.evneza.models.rapidfire;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leaderboard row. name "you" (any case) marks the current user; img "na" means no picture.
 */
@Keep
public class Datum {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Score as text; parse it before any arithmetic.
     */
    @Expose
    @SerializedName("score")
    private String score;

    /**
     * Rank as text, for example "1". Compare ranks after parsing, since as strings "10" sorts
     * before "2".
     */
    @Expose
    @SerializedName("rank")
    private String rank;

    @Expose
    @SerializedName("img")
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
