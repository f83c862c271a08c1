package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of subscribe/verify.php: {"status","exp","sku"}. status "200" = active subscription,
 * "201"/"202" = other outcomes shown as toasts; exp is the expiry in epoch milliseconds (text).
 */
@Keep
public class PurchaseTokenVerificationModel {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("exp")
    private String exp;

    @Expose
    @SerializedName("sku")
    private String sku;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
