/*
 * Declares the Room queries over the mcqs table, which Room implements in generated code. Methods
 * that return a plain value or entity run at once on the calling thread. LiveData results re-run
 * and emit again whenever the mcqs table changes, and DataSource.Factory results feed paged lists.
 * The updates on status and fav are what move a question between the filtered sets that the other
 * queries read.
 */
package com.evneza.database;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface mcqsDao
{
    @Query("SELECT count(*) FROM mcqs")
    public int countTotal();

    /**
     * One random question, read on the calling thread.
     */
    @Query("SELECT * FROM mcqs ORDER BY RANDOM() LIMIT 1")
    public MCQS getOneMCQ();

    /**
     * REPLACE deletes any row that clashes on the key and then writes the new one, so inserting a
     * question that is already present overwrites it instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertMCQ(MCQS mcq);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void bulkupdateMCQ(List<MCQS> mcqs);

    @Query("SELECT count(*) FROM mcqs")
    long getMCQsCount();

    @Query("SELECT * FROM mcqs")
    LiveData<List<MCQS>> getAllMCQsSimple();
    @Query("SELECT * FROM mcqs")
    DataSource.Factory<Integer, MCQS> getAllMCQs();

    /**
     * The filter compares the chapter_name column with the given int.
     */
    @Query("SELECT * FROM mcqs WHERE chapter_name = :chapterid")
    public LiveData<List<MCQS>> getMCQSbyChapterID(int chapterid);

    @Query("SELECT * FROM mcqs WHERE id = :mcqid")
    public LiveData<MCQS> getMCQSbyID(int mcqid);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT question FROM mcqs WHERE id = :mcqid")
    public String getMCQSQuestionbyID(int mcqid);

    /**
     * Writes like this change what the filtered queries below return. status holds 0 not done, 1
     * wrong or 2 correct; fav holds the tags 21 know, 22 somewhat know and 23 don't know.
     */
    @Query("UPDATE mcqs SET status = :status WHERE id = :mcqid")
    public void changeStatusOfMCQ(int status, int mcqid);

    /**
     * The parameters come id first and value second, the reverse of changeStatusOfMCQ. Both are
     * int, so the compiler cannot catch swapped arguments.
     */
    @Query("UPDATE mcqs SET fav = :i_dont_know WHERE id = :mcqid")
    public void changeKnowDontKnowOfMCQ(int mcqid, int i_dont_know);

    @Query("SELECT * FROM mcqs WHERE status = 2")
    LiveData<List<MCQS>> getCorrectMCQsSimple();
    /**
     * Each filter comes both as a LiveData list for direct observation and as a paging factory.
     * The two methods of a pair share one WHERE clause and must be kept in step.
     */
    @Query("SELECT * FROM mcqs WHERE status = 2")
    DataSource.Factory<Integer, MCQS> getCorrectMCQs();

    @Query("SELECT * FROM mcqs WHERE status = 1")
    LiveData<List<MCQS>> getWrongMCQsSimple();
    @Query("SELECT * FROM mcqs WHERE status = 1")
    DataSource.Factory<Integer, MCQS> getWrongMCQs();

    @Query("SELECT * FROM mcqs WHERE fav = 21")
    LiveData<List<MCQS>> getKnowMCQsSimple();
    @Query("SELECT * FROM mcqs WHERE fav = 21")
    DataSource.Factory<Integer, MCQS> getKnowMCQs();

    @Query("SELECT * FROM mcqs WHERE fav = 22")
    LiveData<List<MCQS>> getSomewhatKnowMCQsSimple();
    @Query("SELECT * FROM mcqs WHERE fav = 22")
    DataSource.Factory<Integer, MCQS> getSomewhatKnowMCQs();

    @Query("SELECT * FROM mcqs WHERE fav = 23")
    LiveData<List<MCQS>> getDontKnowMCQsSimple();
    @Query("SELECT * FROM mcqs WHERE fav = 23")
    DataSource.Factory<Integer, MCQS> getDontKnowMCQs();

    @Query("SELECT * FROM mcqs WHERE status = 0")
    LiveData<List<MCQS>> getUnansweredMCQsSimple();
    @Query("SELECT * FROM mcqs WHERE status = 0")
    DataSource.Factory<Integer, MCQS> getUnansweredMCQs();

    /**
     * limit random questions of one subject or chapter, in the order TestActivity passes them.
     */
    @Query("SELECT * FROM mcqs WHERE subject = :subjectid ORDER BY RANDOM() LIMIT :limit")
    LiveData<List<MCQS>> getSubscribedTestMCQsSubject(int limit, int subjectid);

    /**
     * ORDER BY RANDOM() with LIMIT draws a fresh random set each time the query re-runs, so the
     * emitted list can change whenever the mcqs table is written.
     */
    @Query("SELECT * FROM mcqs WHERE chapter_name = :chaptercode ORDER BY RANDOM() LIMIT :limit")
    LiveData<List<MCQS>> getSubscribedTestMCQsChapter(int limit, int chaptercode);

    @Query("SELECT * FROM mcqs WHERE fav = 1")
    LiveData<List<MCQS>> getAllFAVMCQs();

    @Query("SELECT * FROM mcqs ORDER BY RANDOM() LIMIT :limit")
    LiveData<List<MCQS>> getRandomTestMCQs(int limit);

    @Query("SELECT * FROM mcqs")
    DataSource.Factory<Integer, MCQS> getAllMCQSPaged();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<MCQS> mcqs);
}
