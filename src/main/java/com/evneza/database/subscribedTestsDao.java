package com.evneza.database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface subscribedTestsDao {

    LiveData<List<SubscribedTests>> getAllSubscribedTests();

    /**
     * Returns the row directly instead of LiveData, so it blocks the calling thread.
     */
    SubscribedTests getThisSubscribedTest(int testid);

    void insertSubscribedTests(SubscribedTests subscribedTests);

    /**
     * The argument order is the URL first, then testid. Swapping them still compiles, because the
     * types differ only for the first argument.
     */
    void updateTestImageURL(String testimageurl, int testid);

    void deleteAllSubscribedTests();

}
