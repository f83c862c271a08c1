package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of WalletModel: status ("200" = OK) and the wallet rows (callers read the first).
 */
@Keep
public class WalletStatusData {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private List<WalletData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<WalletData> getData() {
        return data;
    }

    public void setData(List<WalletData> data) {
        this.data = data;
    }
}
