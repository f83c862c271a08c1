/*
 * Gson maps the wallet reply onto the envelope strings and a nested WalletStatusData, which has
 * its own status and a list of WalletData rows. So there are two status levels to pass before a
 * row is read, and each level may be null when its key is absent.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET getwallet.php: {"result","valid","data":{"status","data":[{"walletmoney","couponcode"}]}}.
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class WalletModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("data")
    private WalletStatusData data;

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

    public WalletStatusData getData() {
        return data;
    }

    public void setData(WalletStatusData data) {
        this.data = data;
    }
}
