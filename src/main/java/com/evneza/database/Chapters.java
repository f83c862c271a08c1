/*
 * Holds one row of the chapters table. Java names differ from columns: userId is column id,
 * chapAme is chap_name and subName is sub_name.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One chapter. sub_name is the id of its subject and may be null.
 */
@Keep
@Entity(tableName = "chapters")
public class Chapters {

    /**
     * Primary key; an insert with an existing id replaces that chapter.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int userId;
    @ColumnInfo(name = "chap_name")
    private String chapAme;
    /**
     * Integer rather than int, so a chapter without a subject stays null instead of 0.
     */
    @ColumnInfo(name = "sub_name")
    private Integer subName;

    public Chapters() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getChapAme() {
        return chapAme;
    }

    public void setChapAme(String chapAme) {
        this.chapAme = chapAme;
    }

    public Integer getSubName() {
        return subName;
    }

    public void setSubName(Integer subName) {
        this.subName = subName;
    }
}
