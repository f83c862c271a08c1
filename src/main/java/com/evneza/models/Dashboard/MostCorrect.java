/*
 * One entry of the mc list in DashboardData, filled by Gson from a JSON object by the keys in
 * @SerializedName; a missing key leaves its field null. Its keys are the same five as
 * MostAttempted's, so the two types differ only in which list holds them.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class MostCorrect {

    @SerializedName("cAns")
    @Expose
    private String cAns;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("profileName")
    @Expose
    private String profileName;
    @SerializedName("tAns")
    @Expose
    private String tAns;
    @SerializedName("points")
    @Expose
    private String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }


    public String getTAns() {
        return tAns;
    }

    public void setTAns(String tAns) {
        this.tAns = tAns;
    }

    /**
     * The accessor capitalizes the key's first letter, so the JSON key cAns is reached through
     * getCAns.
     */
    public String getCAns() {
        return cAns;
    }

    public void setCAns(String cAns) {
        this.cAns = cAns;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
