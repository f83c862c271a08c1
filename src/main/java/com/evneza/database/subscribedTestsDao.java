/*
 * Declares the queries on subscribedtests: LiveData of all tests with the highest id first, a
 * blocking lookup by id that returns null when the row is absent, a REPLACE insert, an image URL
 * update, and a delete of every row.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface subscribedTestsDao {

    @Query("SELECT * FROM subscribedtests ORDER BY id DESC")
    LiveData<List<SubscribedTests>> getAllSubscribedTests();

    @Query("SELECT * FROM subscribedtests WHERE id = :testid ")
    SubscribedTests getThisSubscribedTest(int testid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubscribedTests(SubscribedTests subscribedTests);

    @Query("UPDATE subscribedtests SET testimageurl = :testimageurl WHERE id = :testid")
    void updateTestImageURL(String testimageurl, int testid);

    @Query("DELETE from subscribedtests")
    void deleteAllSubscribedTests();

}
