/*
 * Builds a paged list of discussions for a single question id. The private constructor is reached
 * only through DiscussionsCustomViewModel, which passes the id it was given. The constructor
 * creates a five-thread pool and a page config with placeholders, an initial load of 10 and pages
 * of 20, then calls LoadData, which makes a data source factory for the id and a LiveData of paged
 * lists fetched on that pool. onCleared shuts the pool down.
 */
package com.evneza.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evneza.datasource.DiscussionsDataSource;
import com.evneza.datasource.DiscussionsDataSourceFactory;
import com.evneza.models.DiscussionsModelData;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

// USing DataSouecrce Factory and MutableLIveDAta
public class DiscussionsViewModel extends ViewModel {
    private final PagedList.Config pageConfig;
    private LiveData<PagedList<DiscussionsModelData>> discussionsResult;
    private final Executor executor;
    private DiscussionsDataSourceFactory factory;
    private DiscussionsViewModel(String questionId){
        Timber.i("Getting this Question Id: DiscussionsViewModel %s", questionId);
        executor = Executors.newFixedThreadPool(5);
        factory = new DiscussionsDataSourceFactory(executor, questionId);
        Transformations.switchMap(factory.getMutableLiveData(),
                DiscussionsDataSource::getNetworkState);
        // Declare Page Config to set some parameter for pagination
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(true);
        builder.setInitialLoadSizeHint(10);
        builder.setPageSize(20);
        pageConfig = builder.build();
        LoadData(questionId);
    }
    /**
     * Each call replaces both the factory and discussionsResult, so observers of an earlier
     * getDiscussions result keep the old list; callers must fetch getDiscussions again after
     * calling this.
     */
    public void LoadData(String questionId){
        factory = new DiscussionsDataSourceFactory(executor, questionId);
        LivePagedListBuilder<Integer, DiscussionsModelData> livepageBuilder =
                new LivePagedListBuilder<>(factory, pageConfig);
        // set Executor for Data Fetch
        livepageBuilder.setFetchExecutor(executor);
        // LiveData in our case is from Paginations to Loading data from datasource
        discussionsResult = livepageBuilder.build();
    }
    public LiveData<PagedList<DiscussionsModelData>> getDiscussions() {
        return discussionsResult; }

    @Override
    protected void onCleared() {
        // After shutdown the pool rejects new tasks, so LoadData must not be called once the
        // ViewModel is cleared.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    public static class DiscussionsCustomViewModel extends ViewModelProvider.NewInstanceFactory {
        private final String mParam;
        public DiscussionsCustomViewModel(String mParam) {
            this.mParam= mParam;
        }
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The unchecked cast returns a DiscussionsViewModel for whatever class is requested,
            // built for the id stored in mParam.
            return (T) new DiscussionsViewModel(mParam); }
    }
}
