/*
 * Holds one image-based question as Gson reads it from the JSON array. Every field, id included,
 * is kept as text and stays null when its key is missing, because the class has no defaults or
 * constructor logic.
 */
package com.evneza.models.Ibqs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image-based question; GET ibqs/index.php answers with a JSON array of these.
 * url is the image, answer is HTML.
 */
@Keep
public class IbqsModel {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("question")
    private String question;

    @Expose
    @SerializedName("answer")
    private String answer;

    /**
     * The id arrives as a string, so compare or sort it as a number only after parsing.
     */
    @Expose
    @SerializedName("id")
    private String id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
