package com.evneza.models.premiumTests;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * status true = the paper may be taken; message is shown otherwise (test series also need "200").
 * test: the question paper as a JSON string (list of PremiumTestsQuestionPaperModel);
 * ash: the answer sheet as a JSON string (list of PremiumTestsAnsweredModel);
 * ms: the mark sheet as a JSON string ({"0":n,...,"5":n}). ash and ms come only with ans.
 */
@Keep
public class PremiumTestsAttemptDataModel {

    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("test")
    private String test;

    @Expose
    @SerializedName("ash")
    private String ash;

    @Expose
    @SerializedName("ms")
    private String ms;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getAsh() {
        return ash;
    }

    public void setAsh(String ash) {
        this.ash = ash;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }
}
