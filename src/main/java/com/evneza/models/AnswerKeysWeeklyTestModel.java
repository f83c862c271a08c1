/*
 * Holds a question id and the user's chosen answer as raw strings, filled by Gson from the JSON
 * keys qid and userAnswered; @Keep stops code shrinking from removing the reflectively used
 * fields.
 */
package com.evneza.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AnswerKeysWeeklyTestModel {

    @Expose
    @SerializedName("qid")
    private String qid;


    @Expose
    @SerializedName("userAnswered")
    private String userAnswered;


    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getUserAnswered() {
        return userAnswered;
    }

    public void setUserAnswered(String userAnswered) {
        this.userAnswered = userAnswered;
    }

}
