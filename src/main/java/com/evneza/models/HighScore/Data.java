package com.evneza.models.HighScore;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of UpdateHighScore: status ("200" = saved) and data, the user's ranking as an
 * integer in text.
 */
@Keep
public class Data {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
