package com.evneza.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evneza.datasource.AllDiscussionsDataSource;
import com.evneza.datasource.AllDiscussionsDataSourceFactory;
import com.evneza.models.discussions.AllDiscussionsModelData;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Using DataSoureceFactory & MutableLiveDATa
public class AllDiscussionsViewModel extends ViewModel {
    private PagedList.Config pageConfig;
    private LiveData<PagedList<AllDiscussionsModelData>> discussionsResult;
    private Executor executor;
    private AllDiscussionsDataSourceFactory factory;
    /**
     * The constructor is private, so instances are made only through
     * AllDiscussionsCustomViewModel. LoadData builds the factory and page config again, reusing
     * the executor, and creates the paged LiveData from them.
     */
    private AllDiscussionsViewModel(){
        executor = Executors.newFixedThreadPool(2);
        factory = new AllDiscussionsDataSourceFactory((ExecutorService) executor);
        Transformations.switchMap(factory.getMutableLiveData(),
                AllDiscussionsDataSource::getNetworkState);
        // Declare Page Config to set some parameter for pagination
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Enables placeholders for null items of PagedList.
        builder.setEnablePlaceholders(true);
        // Defines how many items to load when first load occurs.
        builder.setInitialLoadSizeHint(10);
        // Defines the number of items loaded at once from the DataSource.
        builder.setPageSize(20);
        pageConfig = builder.build();
        LoadData();
    }
    public void LoadData(){
        // All calls share one two-thread pool, which serves both the data source factory and
        // the page fetches.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        factory = new AllDiscussionsDataSourceFactory((ExecutorService) executor);
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(true);
        builder.setInitialLoadSizeHint(10);
        builder.setPageSize(20);
        pageConfig = builder.build();
        // Paged list settings: placeholders on, a first load hint of 10 items, then pages of 20,
        // keyed by Integer.
        LivePagedListBuilder<Integer, AllDiscussionsModelData> livepageBuilder =
                new LivePagedListBuilder<>(factory, pageConfig);
        // set Executor for Data Fetch
        livepageBuilder.setFetchExecutor(executor);
        // LiveData in our case is from Paginations to Loading data from datasource
        discussionsResult = (LiveData<PagedList<AllDiscussionsModelData>>) livepageBuilder.build();
    }
    /**
     * Returns the LiveData from the latest LoadData call. Observers attached to an earlier one do
     * not see the data from later calls.
     */
    public LiveData<PagedList<AllDiscussionsModelData>> getDiscussions() {
        return discussionsResult; }

    @Override
    protected void onCleared() {
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    public static class AllDiscussionsCustomViewModel extends ViewModelProvider.NewInstanceFactory {
        public AllDiscussionsCustomViewModel(String mParam) { }
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always returns an AllDiscussionsViewModel whatever modelClass is, so the unchecked
            // cast holds only when that class is requested.
            return (T) new AllDiscussionsViewModel(); }
    }
}
