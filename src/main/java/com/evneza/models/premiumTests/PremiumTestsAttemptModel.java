package com.evneza.models.premiumTests;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of POST premiumTests/index.php (tid) and POST testSeries/index.php (tid, ts_id[, ans]):
 * {"result","valid","data":[PremiumTestsAttemptDataModel]}; callers read data[0].
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class PremiumTestsAttemptModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("data")
    private List<PremiumTestsAttemptDataModel> data;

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

    public List<PremiumTestsAttemptDataModel> getData() {
        return data;
    }

    public void setData(List<PremiumTestsAttemptDataModel> data) {
        this.data = data;
    }
}
