/*
 * Single object under the stt key of DashboardData, filled by Gson from JSON by the keys in
 * @SerializedName; a missing key leaves its field null.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SubscribedTestTopper {

    @SerializedName("testID")
    @Expose
    private String testID;
    @SerializedName("tm")
    @Expose
    private String tm;
    /**
     * The key is uName with a lowercase u, so the accessors read getUName and setUName, while the
     * JSON key keeps its own case.
     */
    @SerializedName("uName")
    @Expose
    private String uName;
    @SerializedName("img")
    @Expose
    private String img;

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
