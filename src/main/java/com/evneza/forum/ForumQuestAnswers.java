/*
 * Gson-mapped record of one forum question or answer, each field a String under the JSON key named
 * in its SerializedName; Expose marks every field for Gson builders that keep only exposed fields.
 * The getters and setters just read and write the fields. DIFF_CALL lets a RecyclerView list
 * adapter match rows by id and redraw one only when some field's text differs. Keep stops code
 * shrinking from renaming the class and fields that Gson reflection depends on.
 */
package com.evneza.forum;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question (or answer) of the old forum; every field is text. likes, dislikes and repliesCount
 * hold integers; likedOrNot is "0"-"3" (the user's like/dislike state); userimage containing
 * "notavailable" means no picture; uploadedimage is the attached picture ("" or absent = none).
 */
@Keep
public class ForumQuestAnswers {

    /**
     * id is the only identity DIFF_CALL uses, so a reply that reuses an id for another post makes
     * the list treat it as the same row and animate a change instead of an insert.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("quest")
    private String quest;

    @Expose
    @SerializedName("answer")
    private String answer;

    /**
     * Counts arrive as text, so any consumer must parse them; Gson leaves a field null when its
     * key is absent from the JSON.
     */
    @Expose
    @SerializedName("repliesCount")
    private String repliesCount;

    /**
     * Compared as raw text in DIFF_CALL, so "" and null count as different and redraw a row even
     * though both mean no picture.
     */
    @Expose
    @SerializedName("uploadedimage")
    private String uploadedimage;

    @Expose
    @SerializedName("userimage")
    private String userimage;

    @Expose
    @SerializedName("createdBy")
    private String createdBy;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("likes")
    private String likes;

    @Expose
    @SerializedName("dislikes")
    private String dislikes;

    @Expose
    @SerializedName("likedOrNot")
    private String likedOrNot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuest() {
        return quest;
    }

    public void setQuest(String quest) {
        this.quest = quest;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(String repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getUploadedimage() {
        return uploadedimage;
    }

    public void setUploadedimage(String uploadedimage) {
        this.uploadedimage = uploadedimage;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDislikes() {
        return dislikes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    public String getLikedOrNot() {
        return likedOrNot;
    }

    public void setLikedOrNot(String likedOrNot) {
        this.likedOrNot = likedOrNot;
    }

    /**
     * Rows are the same item when id matches; a row is redrawn when any of id, quest, answer,
     * repliesCount, uploadedimage, userimage, createdBy, createdAt, likes, dislikes, likedOrNot
     * changes.
     */
    public static final DiffUtil.ItemCallback<ForumQuestAnswers> DIFF_CALL = new DiffUtil.ItemCallback<ForumQuestAnswers>() {
        @Override
        public boolean areItemsTheSame(@NonNull ForumQuestAnswers oldItem, @NonNull ForumQuestAnswers newItem) {
            // Objects.equals treats two null ids as equal, so two rows that both lack an id count
            // as the same item.
            return java.util.Objects.equals(oldItem.id, newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ForumQuestAnswers oldItem, @NonNull ForumQuestAnswers newItem) {
            // Compares the raw strings, so likes going from "5" to "05" counts as a change, and
            // null equals only null. DiffUtil asks this only for pairs that areItemsTheSame
            // already matched.
            return java.util.Objects.equals(oldItem.id, newItem.id)
                    && java.util.Objects.equals(oldItem.quest, newItem.quest)
                    && java.util.Objects.equals(oldItem.answer, newItem.answer)
                    && java.util.Objects.equals(oldItem.repliesCount, newItem.repliesCount)
                    && java.util.Objects.equals(oldItem.uploadedimage, newItem.uploadedimage)
                    && java.util.Objects.equals(oldItem.userimage, newItem.userimage)
                    && java.util.Objects.equals(oldItem.createdBy, newItem.createdBy)
                    && java.util.Objects.equals(oldItem.createdAt, newItem.createdAt)
                    && java.util.Objects.equals(oldItem.likes, newItem.likes)
                    && java.util.Objects.equals(oldItem.dislikes, newItem.dislikes)
                    && java.util.Objects.equals(oldItem.likedOrNot, newItem.likedOrNot);
        }
    };
}
