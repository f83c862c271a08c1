/*
 * Single object under the rpdfr key of DashboardData, filled by Gson from JSON. Its keys are those
 * of DailyTests without h, so the two types share one shape apart from that field. A missing key
 * leaves its field null.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class RapidFire {


    @SerializedName("UserName")
    @Expose
    private String UserName;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    @SerializedName("sh")
    @Expose
    private String sh;
    @SerializedName("testID")
    @Expose
    private String testID;
    /**
     * Held as text; Gson reads a JSON number under score as its digits, so parse it before
     * comparing or adding.
     */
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

    /**
     * The this. prefix is required because the parameter has the same name as the field; without
     * it the field would never be set.
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
