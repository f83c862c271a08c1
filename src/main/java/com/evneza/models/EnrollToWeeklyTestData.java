/*
 * Gson holder for the enrollment outcome. Status is text, so callers compare it with string codes
 * such as "200".
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of EnrollToWeeklyTestModel; status is "200", "201", "500" or "502".
 */
@Keep
public class EnrollToWeeklyTestData {

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
