/*
 * Acts as the process-wide access point to the app database's DAOs for the ViewModels. Most
 * methods just forward to a DAO and return its LiveData, so each call starts a fresh query.
 * getPagedMCQs differs: it returns one paged stream built in the constructor. getOneMCQ also
 * differs: it reads on the disk executor into a shared MutableLiveData. Filter codes map to MCQ
 * queries in two parallel switches, one paged and one plain, and these have to stay in step.
 */
package com.evneza.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.database.ResOfPrevSubTest;
import com.evneza.database.Subjects;
import com.evneza.database.Tests;

import java.util.List;

import timber.log.Timber;

/**
 * Singleton repository giving access to the local database.
 * */
public class DataRepository {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile DataRepository sInstance;

    private final AppDatabase mDatabase;

    private final LiveData<PagedList<MCQS>> mPagedMCQs;
    /**
     * All getOneMCQ callers share this object. Every call posts into it, so observers from an
     * earlier call also receive later results.
     */
    private final MutableLiveData<MCQS> sinleMCQ;
    private PagedList.Config pagedListConfig;

    private DataRepository(final AppDatabase database) {
        mDatabase = database;
        MediatorLiveData<List<Chapters>> observableChapters = new MediatorLiveData<>();
        MediatorLiveData<List<Subjects>> observableSubjects = new MediatorLiveData<>();


        sinleMCQ = new MutableLiveData<>();

        // Observable for all chapters
        observableChapters.addSource(database.chaptersDao().getAllChapters(),
                chapters -> observableChapters.postValue(chapters));

        // Observable for all subjects
        observableSubjects.addSource(database.subjectsDao().getAllSubjects(),

                newSubjects -> observableSubjects.postValue(newSubjects));



        // Pages hold 20 rows, and the next page loads when access comes within 10 items of the
        // loaded end. With placeholders on, the list reports its full size and holds null for rows
        // not yet loaded, so adapters must accept null items.
        pagedListConfig = new PagedList.Config.Builder().setEnablePlaceholders(true)
                .setPrefetchDistance(10).setPageSize(20).build();

        // Built once, so every caller of getPagedMCQs shares this one paged stream.
        mPagedMCQs = new LivePagedListBuilder<>(database.mcqsDao().getAllMCQSPaged(), pagedListConfig).build();


    }

    /**
     * The database argument is used only by the call that creates the instance. Later calls return
     * the existing instance, whatever database they pass.
     */
    public static DataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    LiveData<List<Chapters>> getChaptersInSubjectBySubjectName(final String productId) {

        // The name is lowercased before the query, so "Physics" is sent as "physics". A null name
        // throws NullPointerException.
        return mDatabase.chaptersDao().getAllChaptersForSubject(productId.toLowerCase());
    }

    LiveData<List<MCQS>> getMCQsFromThisChapter(final int chapterID) {
        return mDatabase.mcqsDao().getMCQSbyChapterID(chapterID);
    }

    LiveData<MCQS> getMCQbyID(final int id) {
        return mDatabase.mcqsDao().getMCQSbyID(id);
    }


    /**
     * Codes 0, 1, 2, 21, 22 and 23 each pick a specific DAO source. Any other value, such as -1 or
     * 3, falls to getAllMCQs. Each call builds a new paged LiveData with the shared config.
     */
    LiveData<PagedList<MCQS>> getFilteredPagedMCQs(int filter) {
        switch (filter) {
            //unanswered
            case 0:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getUnansweredMCQs(),
                        pagedListConfig).build();

            case 1:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getWrongMCQs(),
                        pagedListConfig).build();

            case 2:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getCorrectMCQs(),
                        pagedListConfig).build();
            case 21:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getKnowMCQs(),
                        pagedListConfig).build();
            case 22:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getSomewhatKnowMCQs(),
                        pagedListConfig).build();
            case 23:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getDontKnowMCQs(),
                        pagedListConfig).build();
            // any other filter: all
            default:
                return new LivePagedListBuilder<>(mDatabase.mcqsDao().getAllMCQs(),
                        pagedListConfig).build();
        }

    }

    /**
     * This must keep the same codes as getFilteredPagedMCQs, because AllMCQsVM drives both from
     * one filter value. Here the DAO lists are returned without paging.
     */
    LiveData<List<MCQS>> getFilteredPagedMCQsSimple(int filter) {
        switch (filter) {
            //unanswered
            case 0:
                return mDatabase.mcqsDao().getUnansweredMCQsSimple();

            case 1:
                return mDatabase.mcqsDao().getWrongMCQsSimple();

            case 2:
                return mDatabase.mcqsDao().getCorrectMCQsSimple();
            case 21:
                return mDatabase.mcqsDao().getKnowMCQsSimple();
            case 22:
                return mDatabase.mcqsDao().getSomewhatKnowMCQsSimple();
            case 23:
                return mDatabase.mcqsDao().getDontKnowMCQsSimple();
            // any other filter: all
            default:
                return mDatabase.mcqsDao().getAllMCQsSimple();
        }

    }


    LiveData<List<MCQS>> getRandomTestMCQs(int param) {
        return mDatabase.mcqsDao().getRandomTestMCQs(param);
    }

    /**
     * The limit comes first; AllMCQsVMWithTwoParams passes its first parameter here.
     */
    LiveData<List<MCQS>> getSubscribedTestMCQsChapter(int limit, int chapterID) {
        return mDatabase.mcqsDao().getSubscribedTestMCQsChapter(limit, chapterID);
    }

    LiveData<List<MCQS>> getSubscribedTestMCQsSubject(int limit, int subjectID) {
        return mDatabase.mcqsDao().getSubscribedTestMCQsSubject(limit, subjectID);
    }

    LiveData<List<Subjects>> getAllSubjects() {
        return mDatabase.subjectsDao().getAllSubjects();
    }

    LiveData<List<Articles>> getArticlesFromThisChapter(final int chapterID) {
        Timber.i("getArticlesFromThisChapter %s", chapterID);
        return mDatabase.articlesDao().getArticlesbyChapterID(chapterID);
    }

    LiveData<ResOfPrevSubTest> getResultOfPreviousTest(final int chapterID) {
        return mDatabase.resofPrevSubTestDao().getReulstOfPreviousTest(chapterID);
    }

    LiveData<List<Tests>> getRandomTestsSCore() {
        return mDatabase.testsDao().getTest();
    }

    LiveData<PagedList<MCQS>> getPagedMCQs() {
        return mPagedMCQs;
    }

    public MutableLiveData<MCQS> getOneMCQ() {

        // The DAO call returns an MCQS directly, so it runs on the disk executor and posts the
        // result back. The returned LiveData holds the previous result, or nothing, until that
        // read finishes.
        AppExecutors.getInstance().diskIO().execute(() -> {
            sinleMCQ.postValue(mDatabase.mcqsDao().getOneMCQ());

        });

        return sinleMCQ;

    }

    public LiveData<List<Articles>> getAllArticles() {
        return mDatabase.articlesDao().getAllArticles();
    }
}
