/*
 * Exposes premium tests as paged LiveData built from a data source factory, together with a
 * network-state LiveData. The constructor builds one pipeline: the factory and the list builder
 * share one five-thread pool, and switchMap re-subscribes networkStateLiveData to each data source
 * the factory publishes. getPremiumTestsForce calls the factory's invalidate and hands back that
 * same LiveData, while getPremiumTests builds a separate pipeline on every call.
 */
package com.evneza.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.evneza.datasource.PremiumTestsDataSource;
import com.evneza.datasource.PremiumTestsDataSourceFactory;
import com.evneza.models.premiumTests.PremiumTestsDataModel;
import com.evneza.network.NetworkState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PremiumTestsViewModel extends ViewModel {
    private PremiumTestsDataSourceFactory factory;
    private final LiveData<NetworkState> networkStateLiveData;
    private final LiveData<PagedList<PremiumTestsDataModel>> premiumTestsResults;


    /**
     * The paging config enables placeholders, asks for 10 items as the hint for the first load,
     * and uses pages of 20 after that.
     */
    public PremiumTestsViewModel() {

        // One pool serves both the factory and the paged list's fetches, so at most five tasks
        // from either run at once.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        factory = new PremiumTestsDataSourceFactory(executor);
        //NetworkState
        networkStateLiveData = Transformations.switchMap(factory.getMutableLiveData(),
                PremiumTestsDataSource::getNetworkState);

        //pageSize
        PagedList.Config config = (new PagedList.Config
                .Builder())
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(10)
                .setPageSize(20).build();
        //PagedList
        premiumTestsResults = (new LivePagedListBuilder<>(factory, config))
                .setFetchExecutor(executor)
                .build();
    }


    /**
     * Returns the LiveData made in the constructor rather than a new one, so callers observe the
     * same object on every call; the null check guards only the factory field.
     */
    public LiveData<PagedList<PremiumTestsDataModel>> getPremiumTestsForce() {
        if (factory != null) {
            factory.invalidate();
        }
        return premiumTestsResults;
    }


    /**
     * Each call creates a new executor, factory and LiveData. The factory field, which
     * getPremiumTestsForce invalidates, and networkStateLiveData stay bound to the first factory.
     */
    public LiveData<PagedList<PremiumTestsDataModel>> getPremiumTests(){
        // Each call gets its own pool of five threads, shared by this call's factory and fetches,
        // and uses the same config values as the constructor.
        ExecutorService executor = Executors.newFixedThreadPool(5);
       PremiumTestsDataSourceFactory factory = new PremiumTestsDataSourceFactory(executor);
        //pageSize
        PagedList.Config config = (new PagedList.Config
                .Builder())
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(10)
                .setPageSize(20).build();
        //PagedList

       return (new LivePagedListBuilder<>(factory, config))
                .setFetchExecutor(executor)
                .build();
    }



    public LiveData<NetworkState> getNetworkStateLiveData() {
        return networkStateLiveData;
    }
}
