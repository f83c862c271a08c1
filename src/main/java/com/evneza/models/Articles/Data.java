package com.evneza.models.Articles;

import androidx.annotation.Keep;

import com.evneza.database.Articles;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of ArticlesNetworkModel: the new articles, filled by the Room entity's field
 * names.
 */
@Keep
public class Data {

    @Expose
    @SerializedName("data")
    private List<Articles> data;

    public List<Articles> getData() {
        return data;
    }

    public void setData(List<Articles> data) {
        this.data = data;
    }
}
