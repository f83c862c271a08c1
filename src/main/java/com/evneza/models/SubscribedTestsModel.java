package com.evneza.models;

import androidx.annotation.Keep;

import com.evneza.database.SubscribedTests;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET getSubscribedtest.php: {"result","valid","data":[SubscribedTests]}. The Room entity is
 * filled by its field names: id, testquestions, subjectcode, chaptercode, rors (numbers), testname,
 * testby, testprice, testimageurl, testtime, expirydate (text).
 * Envelope: result and valid are status strings ("200" = OK, checked with
 * MiscFunctions.CheckIfQueryStatusAndResultIsOK).
 */
@Keep
public class SubscribedTestsModel {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("valid")
    private String valid;

    @Expose
    @SerializedName("data")
    private List<SubscribedTests> data;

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

    public List<SubscribedTests> getData() {
        return data;
    }

    public void setData(List<SubscribedTests> data) {
        this.data = data;
    }
}
