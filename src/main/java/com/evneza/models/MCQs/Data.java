package com.evneza.models.MCQs;

import androidx.annotation.Keep;

import com.evneza.database.MCQS;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of MCQsNetworkModel: status and the new MCQs, filled by the Room entity's
 * field names.
 */
@Keep
public class Data {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private List<MCQS> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<MCQS> getData() {
        return data;
    }

    public void setData(List<MCQS> data) {
        this.data = data;
    }
}
