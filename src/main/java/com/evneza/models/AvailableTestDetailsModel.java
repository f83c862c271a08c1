/*
 * Plain Gson holder with getters and setters and no logic. Fields map one-to-one to the reply's
 * JSON keys, and a key absent from the reply leaves its field null.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET getavailabletest.php?tid=: {"result","valid","data":[AvailableTestDetailsData]}; callers
 * show data[0].
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class AvailableTestDetailsModel {

    /**
     * Kept as text rather than a number, so the status check compares strings.
     */
    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    /**
     * Callers read index 0, so an empty or null list must be ruled out first.
     */
    @Expose
    @SerializedName("data")
    private List<AvailableTestDetailsData> data;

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

    public List<AvailableTestDetailsData> getData() {
        return data;
    }

    public void setData(List<AvailableTestDetailsData> data) {
        this.data = data;
    }
}
