/*
 * Gson model of the outer articles reply; the article list sits one level deeper, in Data's own
 * "data" field.
 */
package com.evneza.models.Articles;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET getarticles.php and getAllArticles.php?force=: {"data":{"data":[Articles]}}.
 */
@Keep
public class ArticlesNetworkModel {

    /**
     * Gson leaves this null when the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
