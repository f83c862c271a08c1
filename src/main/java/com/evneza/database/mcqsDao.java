package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import java.util.List;

/**
 * Most queries come in two forms: a LiveData of the whole list (the ...Simple methods) and a
 * DataSource.Factory for paged loading. Pick the factory for long lists.
 */
public interface mcqsDao
{
    public int countTotal();

    public MCQS getOneMCQ();

    public void insertMCQ(MCQS mcq);
    public void bulkupdateMCQ(List<MCQS> mcqs);

    long getMCQsCount();

    LiveData<List<MCQS>> getAllMCQsSimple();
    DataSource.Factory<Integer, MCQS> getAllMCQs();

    /**
     * The LiveData methods emit again whenever the underlying data changes.
     */
    public LiveData<List<MCQS>> getMCQSbyChapterID(int chapterid);

    public LiveData<MCQS> getMCQSbyID(int mcqid);

    public String getMCQSQuestionbyID(int mcqid);

    /**
     * Writes like this change what the filtered queries below return.
     */
    public void changeStatusOfMCQ(int mcqid, int status);

    public void changeKnowDontKnowOfMCQ(int mcqid, int i_dont_know);

    LiveData<List<MCQS>> getCorrectMCQsSimple();
    DataSource.Factory<Integer, MCQS> getCorrectMCQs();

    LiveData<List<MCQS>> getWrongMCQsSimple();
    DataSource.Factory<Integer, MCQS> getWrongMCQs();

    LiveData<List<MCQS>> getKnowMCQsSimple();
    DataSource.Factory<Integer, MCQS> getKnowMCQs();

    LiveData<List<MCQS>> getSomewhatKnowMCQsSimple();
    DataSource.Factory<Integer, MCQS> getSomewhatKnowMCQs();

    LiveData<List<MCQS>> getDontKnowMCQsSimple();
    DataSource.Factory<Integer, MCQS> getDontKnowMCQs();

    LiveData<List<MCQS>> getUnansweredMCQsSimple();
    DataSource.Factory<Integer, MCQS> getUnansweredMCQs();

    LiveData<List<MCQS>> getSubscribedTestMCQsSubject(int subjectid, int testcode);

    LiveData<List<MCQS>> getSubscribedTestMCQsChapter(int chaptercode, int testcode);

    LiveData<List<MCQS>> getAllFAVMCQs();

    LiveData<List<MCQS>> getRandomTestMCQs(int limit);

    DataSource.Factory<Integer, MCQS> getAllMCQSPaged();

    void bulkInsert(List<MCQS> mcqs);
}
