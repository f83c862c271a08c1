package com.evneza.models.MCQs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET getMcqs.php: {"data":{"status","data":[MCQS]}}. status "208" = outdated app (nothing
 * is stored).
 */
@Keep
public class MCQsNetworkModel {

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
