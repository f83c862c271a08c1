/*
 * Middle layer of the statistics reply: Gson fills status and the nested per-option counts, and
 * either field stays null when its key is absent.
 */
package com.evneza.models.McqStatistics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of McqStatistics: status ("200" = OK) and the statistics object.
 */
@Keep
public class Data {

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Typed as Data_ because this class already takes the name Data.
     */
    @Expose
    @SerializedName("data")
    private Data_ data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Data_ getData() {
        return data;
    }

    public void setData(Data_ data) {
        this.data = data;
    }
}
