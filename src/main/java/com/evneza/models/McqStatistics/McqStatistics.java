/*
 * Gson fills this outer wrapper from the statistics reply; its one field leads to the status and
 * per-option counts, and is null if the key is missing.
 */
package com.evneza.models.McqStatistics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET getMcqStatistics.php?mid=: {"data":{"status","data":{...}}}.
 */
@Keep
public class McqStatistics {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
