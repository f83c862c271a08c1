/*
 * Holds one question row of the mcqs table, and Gson reads the same fields from JSON. The paired
 * ColumnInfo and SerializedName names keep columns and JSON keys such as image_res and misc1 in
 * step. DIFF_CALL lets a RecyclerView list adapter tell which questions are the same and which
 * need redrawing.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One question. subject and chapter_name hold the subject and chapter ids as text. status is 0
 * not done, 1 wrong or 2 correct; fav is 1 for a favourite or 21/22/23 for know, somewhat know
 * and don't know.
 */
@Keep
@Entity(tableName = "mcqs")
public class MCQS {

    /**
     * Primary key; DIFF_CALL also uses it to match old and new items.
     */
    @PrimaryKey
    private int id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * The correct option, 1 to 4.
     */
    private int answer;
    private String description;
    private String link;
    @ColumnInfo(name = "image_res")
    @SerializedName("image_res")
    private String imageRes;
    @ColumnInfo(name = "video_res")
    @SerializedName("video_res")
    private String videoRes;
    /**
     * Holds the subject id as text, not its name.
     */
    private String subject;
    @ColumnInfo(name = "chapter_name")
    @SerializedName("chapter_name")
    private String chapterName;
    /**
     * The Java name misc maps to column and JSON key misc1.
     */
    @ColumnInfo(name = "misc1")
    @SerializedName("misc1")
    private String misc;
    /**
     * Progress values 0, 1 or 2 as described above; the default 0 means not done.
     */
    @ColumnInfo(defaultValue = "0")
    private int status;
    /**
     * The default 0 means neither a favourite nor a know rating. One column holds both: a question
     * rated 22 cannot also be marked 1 as a favourite.
     */
    @ColumnInfo(defaultValue = "0")
    private int fav;

    /**
     * Shared callback for list diffing; it holds no state, so one instance serves every list.
     */
    public static final DiffUtil.ItemCallback<MCQS> DIFF_CALL = new DiffUtil.ItemCallback<MCQS>() {
        @Override
        public boolean areItemsTheSame(@NonNull MCQS oldItem, @NonNull MCQS newItem) {
            // Two items are the same question when their ids match, whatever else changed.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull MCQS oldItem, @NonNull MCQS newItem) {
            // Only status, fav and question are compared. A new answer state or favourite mark
            // redraws the row, but a change to the options or the description alone is treated as
            // the same content. Objects.equals lets two null questions count as equal.
            return oldItem.getStatus() == newItem.getStatus() && oldItem.getFav() == newItem.getFav()
                    && Objects.equals(oldItem.getQuestion(), newItem.getQuestion());
        }
    };

    public MCQS() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageRes() {
        return imageRes;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public String getVideoRes() {
        return videoRes;
    }

    public void setVideoRes(String videoRes) {
        this.videoRes = videoRes;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }
}
