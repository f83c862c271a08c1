package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET index.php: {"result","valid","aF":bool,"d":[DashboardData]}. aF true = the user is
 * ad-free. The list is changed in place by the dashboard (extra cards) and the whole model is cached
 * with Gson, so d must be a mutable list (Gson gives an ArrayList).
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class DashboardModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("aF")
    private Boolean aF;

    @Expose
    @SerializedName("d")
    private List<DashboardData> d;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public Boolean getaF() {
        return aF;
    }

    public void setaF(Boolean aF) {
        this.aF = aF;
    }

    public List<DashboardData> getD() {
        return d;
    }

    public void setD(List<DashboardData> d) {
        this.d = d;
    }
}
