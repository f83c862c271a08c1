/*
 * One entry of the ma list in DashboardData, filled by Gson from a JSON object by the keys in
 * @SerializedName; a missing key leaves its field null.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class MostAttempted {

    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("cAns")
    @Expose
    private String cAns;
    /**
     * Stored as text; Gson reads a JSON number under this key as its digits.
     */
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("profileName")
    @Expose
    private String profileName;
    @SerializedName("tAns")
    @Expose
    private String tAns;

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

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }


    /**
     * The accessor capitalizes the key's first letter, so the JSON key tAns is reached through
     * getTAns and setTAns; renaming the method does not change the key.
     */
    public String getTAns() {
        return tAns;
    }

    public void setTAns(String tAns) {
        this.tAns = tAns;
    }

    public String getCAns() {
        return cAns;
    }

    public void setCAns(String cAns) {
        this.cAns = cAns;
    }

}
