/*
 * Declares access to the tests table: replacing bulk insert, adding stats into row 1, and
 * observing row 1 as LiveData.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface testsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void bulkInsert(List<Tests> randomTest);

    /**
     * Adds each argument onto row 1's running totals and bumps total_tests by one.
     */
    @Query("UPDATE tests SET total_answered = total_answered + :tAnswered,total_marks = total_marks + :tMarks,total_score = total_score + :tScore,total_tests = total_tests + 1 WHERE id = 1")
    public void updateTestsStats(int tAnswered,int tMarks,int tScore);

    @Query("SELECT * FROM tests WHERE id = 1")
    LiveData<List<Tests>> getTest();


}
