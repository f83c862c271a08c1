/*
 * Reads all subjects sorted by name as LiveData, counts them on the calling thread, and
 * bulk-inserts with REPLACE so rows with an existing id are overwritten.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface subjectsDao
{
    @Query("SELECT COUNT(*) FROM subjects")
    long getSubjectsCount();

    @Query("SELECT * FROM subjects ORDER BY subject ASC")
    LiveData<List<Subjects>> getAllSubjects();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<Subjects> subjects);
}
