/*
 * Plain data holder that Gson fills from one JSON object: each @SerializedName names the key read
 * into its field, and a key absent from the JSON leaves that field null. All fields are Strings,
 * so values such as score or points reach callers as text and need parsing before any arithmetic.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DailyTests {

    @SerializedName("UserName")
    @Expose
    private String UserName;
    @SerializedName("h")
    @Expose
    private String h;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("sh")
    @Expose
    private String sh;
    @SerializedName("testID")
    @Expose
    private String testID;
    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("points")
    @Expose
    private String points;


    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getSh() {
        return sh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        // The this. prefix is needed because the parameter shares the field's name; a bare
        // assignment would write the parameter to itself and leave the field unchanged.
        this.UserName = UserName;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
