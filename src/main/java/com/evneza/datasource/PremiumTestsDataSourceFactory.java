/*
 * Paging asks this factory for a new premium-tests data source each time it needs one, and the
 * factory remembers the latest one. It publishes that source through LiveData so observers can
 * reach its network state. invalidate forwards to the latest source, which makes Paging call
 * create again.
 */
package com.evneza.datasource;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import java.util.concurrent.Executor;

public class PremiumTestsDataSourceFactory extends DataSource.Factory {

    private PremiumTestsDataSource moviesDataSource;
    private final MutableLiveData<PremiumTestsDataSource> mutableLiveData;
    private final Executor executor;

    public PremiumTestsDataSourceFactory(Executor executor) {
        this.executor = executor;
        mutableLiveData = new MutableLiveData<>();
    }

    @NonNull
    @Override
    public DataSource create() {
        moviesDataSource = new PremiumTestsDataSource(executor);
        mutableLiveData.postValue(moviesDataSource);
        return moviesDataSource;
    }

    public MutableLiveData<PremiumTestsDataSource> getMutableLiveData() {
        return mutableLiveData;
    }


    public void invalidate() {
        if (moviesDataSource != null) {
            moviesDataSource.invalidate();
        }
    }
}
