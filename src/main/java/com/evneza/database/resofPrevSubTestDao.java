/*
 * Reads a test's saved result by testid as LiveData, and stores a result with REPLACE so that a
 * clashing row is overwritten.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface resofPrevSubTestDao {

    @Query("SELECT * FROM resofprevsubtest WHERE testid = :testid")
    LiveData<ResOfPrevSubTest> getReulstOfPreviousTest(int testid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertResOfPrevSubTest(ResOfPrevSubTest resOfPrevSubTest);

}
