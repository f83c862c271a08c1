/*
 * Gathers MCQs, articles and the previous test result for the int passed in through the Factory,
 * and adds a filter-driven MCQ feed. The chapter-bound queries are created once in the
 * constructor. filterModel pushes a code into modelFilter, and two switchMap chains then move to
 * the matching paged or plain repository query each time that code changes. Until filterModel is
 * first called, the two filtered streams emit nothing, because modelFilter starts without a value.
 */
package com.evneza.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.evneza.activity.MyApplication;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.database.ResOfPrevSubTest;
import com.evneza.database.Tests;

import java.util.List;

import timber.log.Timber;

public class AllMCQsVM extends AndroidViewModel {

    /**
     * The same int serves as the chapter ID for the chapter queries and as the MCQ ID in
     * getMCQbyID.
     */
    private final int mParam;
    private final DataRepository mDataRepository;
    private final LiveData<List<MCQS>> mObservableMCQs;
    private final LiveData<PagedList<MCQS>> mPagedMCQs;

    private final LiveData<ResOfPrevSubTest> mLastTestResult;


    private final LiveData<List<Articles>> mObservableArticles;

    // Current filter; changing it switches the filtered MCQ sources below.
    private final MutableLiveData<Integer> modelFilter = new MutableLiveData<>();

    private final LiveData<PagedList<MCQS>> pagedListLiveData;
    private final LiveData<List<MCQS>> modelLiveData;



    private AllMCQsVM(@NonNull Application application,
                      final DataRepository repository, final int param ) {
        super(application);
        mParam = param;
        mDataRepository = repository;
        mLastTestResult = repository.getResultOfPreviousTest(param);

        mObservableArticles = repository.getArticlesFromThisChapter(param);

        mObservableMCQs = repository.getMCQsFromThisChapter(param);

        // Each new filter value drops the previous paged source and observes the one
        // getFilteredPagedMCQs builds. For example, posting 1 selects getWrongMCQs, and posting 5
        // falls to the default of all MCQs.
        pagedListLiveData = Transformations.switchMap(modelFilter, integer -> {

                Timber.e("Getting Data MCQs from %s", integer);
                return mDataRepository.getFilteredPagedMCQs(integer);});


        // This is the same switch returning an unpaged list. Both chains read one filter source,
        // so they follow the same code.
        modelLiveData = Transformations.switchMap(modelFilter, integer -> {

                Timber.e("Getting Data MCQs from %s", integer);
                return mDataRepository.getFilteredPagedMCQsSimple(integer);});


        // This is the repository's single unfiltered paged stream, shared by every instance and
        // not tied to the chapter.
        mPagedMCQs = repository.getPagedMCQs();

    }

    public LiveData<PagedList<MCQS>> getPagedModelLiveData() {
        return pagedListLiveData;
    }

    public LiveData<List<MCQS>> getModelLiveData() {
        return modelLiveData;
    }

    public void filterModel(int filterState){

        // postValue delivers on the main thread, so this can be called from any thread. If several
        // calls come before dispatch, only the last value is applied.
        modelFilter.postValue(filterState);
    }

    /**
     * Each call builds a new query and returns a new LiveData, so observers should keep the one
     * they receive.
     */
    public LiveData<MCQS> getMCQbyID() {
        return mDataRepository.getMCQbyID(mParam);
    }


    public LiveData<List<MCQS>> getObservableMCQByChapter() {
        return mObservableMCQs;
    }

    public LiveData<List<Articles>> getObservableArticleByChapter() {
        return mObservableArticles;
    }


    /**
     * Like getMCQbyID, this returns a new LiveData from a fresh query on each call.
     */
    public LiveData<List<MCQS>> getRandomTestMCQs() {
        return mDataRepository.getRandomTestMCQs(mParam);
    }

    public LiveData<List<Tests>> getRandomTestScore() {
        return mDataRepository.getRandomTestsSCore();
    }

    public LiveData<ResOfPrevSubTest> getLastTestResult() {
        return mLastTestResult;
    }

    public LiveData<PagedList<MCQS>> getPagedMCQs() {
        return mPagedMCQs;
    }

    /**
     * Factory that passes the chapter ID and the repository into the ViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final int mchapterID;

        private final DataRepository mRepository;



        public Factory(@NonNull Application application, int chapterID) {
            mApplication = application;
            mchapterID = chapterID;

            // This cast needs the Application to be MyApplication.
            mRepository = ((MyApplication) application).getRepository();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new AllMCQsVM(mApplication, mRepository,  mchapterID);
        }
    }

}
