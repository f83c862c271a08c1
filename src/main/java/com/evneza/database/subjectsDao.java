package com.evneza.database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface subjectsDao
{
    /**
     * Blocking call. Returns 0 for an empty table.
     */
    long getSubjectsCount();

    /**
     * Sorted by subject name, and refreshed whenever subjects changes.
     */
    LiveData<List<Subjects>> getAllSubjects();


    void bulkInsert(List<Subjects> subjects);
}
