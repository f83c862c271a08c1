/*
 * Holds a wallet amount and a coupon code as Gson reads them from the walletmoney and couponcode
 * keys; the amount stays a String, so callers parse it before any arithmetic and should expect
 * null if the key was absent.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class WalletData {

    @Expose
    @SerializedName("walletmoney")
    private String walletmoney;

    @Expose
    @SerializedName("couponcode")
    private String couponcode;

    public String getWalletmoney() {
        return walletmoney;
    }

    public void setWalletmoney(String walletmoney) {
        this.walletmoney = walletmoney;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }
}
