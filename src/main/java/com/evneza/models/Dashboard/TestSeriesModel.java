/*
 * Single object under the ts key of DashboardData, holding five strings that Gson fills from JSON
 * by the keys in @SerializedName; absent keys leave nulls.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TestSeriesModel {

    @SerializedName("bt")
    @Expose
    private String bt;
    @SerializedName("rts")
    @Expose
    private String rts;

    @SerializedName("h")
    @Expose
    private String h;

    @SerializedName("sh")
    @Expose
    private String sh;

    @SerializedName("ssh")
    @Expose
    private String ssh;

    public String getRts() {
        return rts;
    }

    public void setRts(String rts) {
        this.rts = rts;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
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

    public String getSsh() {
        return ssh;
    }

    public void setSsh(String ssh) {
        this.ssh = ssh;
    }

}
