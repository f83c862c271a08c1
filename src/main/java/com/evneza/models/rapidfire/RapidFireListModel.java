/*
 * Gson maps both leaderboard replies onto this envelope. Its data leads through the rapidfire Data
 * to the Datum rows, so reading a row takes getData().getData().get(i), and either level may be
 * null. Sharing the class means both endpoints must keep one JSON shape.
 */
package com.evneza.models.rapidfire;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET rapidfireList.php and dailytests/todaysTopper.php:
 * {"result","valid","data":{"data":[Datum]}}.
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class RapidFireListModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("data")
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
