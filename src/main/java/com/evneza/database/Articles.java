/*
 * Holds one row of the articles table, and Gson reads the same shape from JSON. The ColumnInfo and
 * SerializedName pairs keep the subject and chapter under sub_name and chap_name in both places,
 * so a parsed object can be stored as it is.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One article. sub_name and chap_name hold the subject and chapter ids as text.
 */
@Keep
@Entity(tableName = "articles")
public class Articles {

    /**
     * Primary key, so an insert with an id that is already stored replaces that whole row.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String article;
    @ColumnInfo(name = "sub_name")
    @SerializedName("sub_name")
    private String subject;
    @ColumnInfo(name = "chap_name")
    @SerializedName("chap_name")
    private String chapterName;
    /**
     * The SQL default of 0 applies only to rows added without a fav value; an unset Java object
     * also carries 0.
     */
    @ColumnInfo(defaultValue = "0")
    private int fav;

    public Articles() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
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

    public int getFav() {
        return fav;
    }

    /**
     * The DAO sets 1 when the article is marked a favourite and 0 when it is unmarked, and the
     * favourites query matches only 1.
     */
    public void setFav(int fav) {
        this.fav = fav;
    }
}
