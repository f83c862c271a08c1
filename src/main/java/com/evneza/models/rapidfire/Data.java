/*
 * Middle layer of the leaderboard reply: it holds only the list of Datum rows, which is null when
 * the inner data key is absent.
 */
package com.evneza.models.rapidfire;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of RapidFireListModel: the ranked rows.
 */
@Keep
public class Data {

    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
