package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST registeruser.php: {"status":"yes","wallet":n}. Only status "yes" registers;
 * wallet is the starting wallet amount.
 */
@Keep
public class RegisterUserModel {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("wallet")
    private int wallet;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }
}
