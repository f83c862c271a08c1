/*
 * Single object under the di key of DashboardData, filled by Gson from JSON by the keys in
 * @SerializedName; keys absent from the response leave their fields null.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class RandomDiscussion {

    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("discussion")
    @Expose
    private String discussion;
    /**
     * Kept as a String, so Gson reads a JSON number under mcqs_id as its text, and callers must
     * parse it before any numeric use.
     */
    @SerializedName("mcqs_id")
    @Expose
    private String mcqs_id;
    /**
     * The key is the lowercase username, unlike the UserName key used by DailyTests and RapidFire,
     * so a shared field mapping would miss one of them.
     */
    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("points")
    @Expose
    private String points;


    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDiscussion() {
        return discussion;
    }

    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }

    public String getMcqs_id() {
        return mcqs_id;
    }

    public void setMcqs_id(String mcqs_id) {
        this.mcqs_id = mcqs_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
