/*
 * Gson maps one page of the premium tests list onto the envelope strings and a list of
 * PremiumTestsDataModel rows. The page number travels in the request, so nothing here says which
 * page this is or whether more follow. A missing data key leaves the list null rather than empty.
 */
package com.evneza.models.premiumTests;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET premiumTests/index.php?page=N: {"result","valid","data":[PremiumTestsDataModel]}.
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class PremiumTestsModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("data")
    private List<PremiumTestsDataModel> data;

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

    public List<PremiumTestsDataModel> getData() {
        return data;
    }

    public void setData(List<PremiumTestsDataModel> data) {
        this.data = data;
    }
}
