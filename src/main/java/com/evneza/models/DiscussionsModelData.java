/*
 * Gson model of one discussion comment, plus the DiffUtil callback a list adapter uses to work out
 * which rows were added, removed, moved or changed when a new list arrives. All fields are strings
 * that may be null, which is why the comparisons use Objects.equals.
 */
package com.evneza.models;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment of an MCQ's discussion. image "na" (any case) means no picture.
 */
@Keep
public class DiscussionsModelData {

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("userName")
    private String userName;

    /**
     * Points are kept as text, so sorting or arithmetic needs parsing first.
     */
    @Expose
    @SerializedName("points")
    private String points;

    @Expose
    @SerializedName("discussion")
    private String discussion;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getDiscussion() {
        return discussion;
    }

    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Rows are the same item when userName, createdAt, discussion match; a row is redrawn when any
     * of image, userName, points, discussion, createdAt changes.
     */
    public static final DiffUtil.ItemCallback<DiscussionsModelData> DIFF_CALL = new DiffUtil.ItemCallback<DiscussionsModelData>() {
        @Override
        public boolean areItemsTheSame(@NonNull DiscussionsModelData oldItem, @NonNull DiscussionsModelData newItem) {
            // Identity uses three fields because the comment has no id. Two comments by the same
            // user at the same time with the same text are treated as one row. Image and points
            // are left out so that a new picture or score rebinds the row instead of replacing it.
            return java.util.Objects.equals(oldItem.userName, newItem.userName) && java.util.Objects.equals(oldItem.createdAt, newItem.createdAt) && java.util.Objects.equals(oldItem.discussion, newItem.discussion);
        }

        @Override
        public boolean areContentsTheSame(@NonNull DiscussionsModelData oldItem, @NonNull DiscussionsModelData newItem) {
            // DiffUtil calls this only for pairs that areItemsTheSame accepted, so only image and
            // points can differ here. For example, points changing from "3" to "4" rebinds the row
            // in place.
            return java.util.Objects.equals(oldItem.image, newItem.image)
                    && java.util.Objects.equals(oldItem.userName, newItem.userName)
                    && java.util.Objects.equals(oldItem.points, newItem.points)
                    && java.util.Objects.equals(oldItem.discussion, newItem.discussion)
                    && java.util.Objects.equals(oldItem.createdAt, newItem.createdAt);
        }
    };
}
