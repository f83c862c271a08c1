package com.evneza.database;

import androidx.lifecycle.LiveData;

public interface resofPrevSubTestDao {

    /**
     * Emits null when no result is stored for testid. Observers must handle that.
     */
    LiveData<ResOfPrevSubTest> getReulstOfPreviousTest(int testid);

    void insertResOfPrevSubTest(ResOfPrevSubTest resOfPrevSubTest);

}
