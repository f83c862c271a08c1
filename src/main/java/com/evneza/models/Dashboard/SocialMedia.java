/*
 * Gson model of one social-media entry of the dashboard, with plain getters and setters. Fields
 * absent from the reply stay null.
 */
package com.evneza.models.Dashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One social-media link ("ne" list of DashboardData): name, image URL and the link it opens.
 */
@Keep
public class SocialMedia {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img")
    private String img;

    /**
     * Separate from img: img is the picture drawn for the entry, url the address it leads to, and
     * either may be null.
     */
    @Expose
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
