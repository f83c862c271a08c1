/*
 * Holds one discussion row as Gson fills it, plus the DiffUtil callback a list adapter uses to
 * tell rows apart. All fields, the reply count included, are strings that stay null when absent.
 * DIFF_CALL compares them with Objects.equals, so two nulls count as equal. There is no id field,
 * so identity is built from the MCQ id, the author name and the creation time.
 */
package com.evneza.models.discussions;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the list of all discussions: a comment, the MCQ it belongs to (mcqs_id) and its
 * reply count. image "na" (any case) means no picture.
 */
@Keep
public class AllDiscussionsModelData {

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("discussion")
    private String discussion;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("mcqs_id")
    private String mcqsId;

    /**
     * Reply count kept as text, for example "3"; parse it before any arithmetic.
     */
    @Expose
    @SerializedName("replies")
    private String replies;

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

    public String getMcqsId() {
        return mcqsId;
    }

    public void setMcqsId(String mcqsId) {
        this.mcqsId = mcqsId;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    /**
     * Rows are the same item when mcqsId, userName, createdAt match; a row is redrawn when any of
     * image, userName, discussion, createdAt, mcqsId, replies changes.
     */
    public static final DiffUtil.ItemCallback<AllDiscussionsModelData> DIFF_CALL = new DiffUtil.ItemCallback<AllDiscussionsModelData>() {
        @Override
        public boolean areItemsTheSame(@NonNull AllDiscussionsModelData oldItem, @NonNull AllDiscussionsModelData newItem) {
            // Identity is the triple of MCQ id, author and created_at. For example, if one user
            // posts twice on MCQ 12 with the same timestamp, both rows have equal keys and
            // DiffUtil treats them as one item.
            return java.util.Objects.equals(oldItem.mcqsId, newItem.mcqsId) && java.util.Objects.equals(oldItem.userName, newItem.userName) && java.util.Objects.equals(oldItem.createdAt, newItem.createdAt);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AllDiscussionsModelData oldItem, @NonNull AllDiscussionsModelData newItem) {
            // Runs only for pairs that passed areItemsTheSame. A replies change from "3" to "4"
            // makes it false, so DiffUtil rebinds just that row.
            return java.util.Objects.equals(oldItem.image, newItem.image)
                    && java.util.Objects.equals(oldItem.userName, newItem.userName)
                    && java.util.Objects.equals(oldItem.discussion, newItem.discussion)
                    && java.util.Objects.equals(oldItem.createdAt, newItem.createdAt)
                    && java.util.Objects.equals(oldItem.mcqsId, newItem.mcqsId)
                    && java.util.Objects.equals(oldItem.replies, newItem.replies);
        }
    };
}
