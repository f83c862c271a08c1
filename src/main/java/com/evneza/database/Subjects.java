/*
 * Room entity for the subjects table, pairing a generated id with a name in column "subject",
 * which ChaptersDao compares lower-cased to find a subject's chapters.
 */
package com.evneza.database;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Keep
@Entity(tableName = "subjects")
public class Subjects {

    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "subject")
    private String subName;

    /**
     * Room builds rows through the two-argument constructor, not this one.
     */
    @Ignore
    public Subjects() {
    }

    public Subjects(int id, String subName) {
        this.id = id;
        this.subName = subName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
