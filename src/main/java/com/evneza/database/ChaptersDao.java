package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ChaptersDao {

    @Query("SELECT * FROM chapters")
    LiveData<List<Chapters>> getAllChapters();

    /**
     * Chapters hold the subject id, so the lower-cased subject name is looked up in subjects.
     */
    @Query("SELECT * FROM chapters WHERE sub_name IN (SELECT id FROM subjects WHERE lower(subject) = :lowerSubjectName)")
    LiveData<List<Chapters>> getAllChaptersForSubject(String lowerSubjectName);

    /**
     * Blocking. Returns null when no chapter has this id.
     */
    @Query("SELECT * FROM chapters WHERE id = :chapterID")
    Chapters getChapterNameFromID(int chapterID);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<Chapters> chapters);
}
