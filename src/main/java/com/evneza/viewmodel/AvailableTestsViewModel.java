package com.evneza.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evneza.datasource.AvailableTestsDataSource;
import com.evneza.datasource.AvailableTestsDataSourceFactory;
import com.evneza.models.AvailableTestsData;
import com.evneza.network.NetworkState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Using DataSouerce & PagedListAdapter
public class AvailableTestsViewModel extends ViewModel {
    private final LiveData<PagedList<AvailableTestsData>> availableTestsResults;
    private final LiveData<NetworkState> networkStateLiveData;
    private final ExecutorService executor;
    /**
     * The public no-argument constructor lets the default ViewModelProvider factory create this
     * class.
     */
    public AvailableTestsViewModel(){
        // Executors Thread Pool
        executor = Executors.newFixedThreadPool(5);
        // One five-thread pool serves both the data sources and the page fetches. Network state
        // follows whichever data source the factory publishes last, so observers move to the new
        // source after an invalidation.
        AvailableTestsDataSourceFactory factory = new AvailableTestsDataSourceFactory(executor);
        // Network state of the current data source
        networkStateLiveData = Transformations.switchMap(factory.getMutableLiveData(),
                AvailableTestsDataSource::getNetworkState);
        // Declare Page Config to set some parameter for pagination
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Enables placeholders for null items of PagedList.
        builder.setEnablePlaceholders(true);
        // Defines how many items to load when first load occurs.
        builder.setInitialLoadSizeHint(10);
        // Defines the number of items loaded at once from the DataSource.
        builder.setPageSize(20);
        PagedList.Config pageConfig = builder.build();
        // Keys are Strings. The first load hints 10 items and later pages hold 20.
        LivePagedListBuilder<String, AvailableTestsData> livepageBuilder =
                new LivePagedListBuilder<>(factory, pageConfig);
        // set Executor for Data Fetch
        livepageBuilder.setFetchExecutor(executor);
        // LiveData in our case is from Paginations to Loading data from datasource
        availableTestsResults = livepageBuilder.build();
    }
    // Observe this Data
    public LiveData<PagedList<AvailableTestsData>> getAvailableTests() {
        // The same LiveData instance is returned for the whole life of the ViewModel.
        return availableTestsResults;
    }
    // Network State Returned
    public LiveData<NetworkState> getNetworkStateLiveData() {
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }
}
