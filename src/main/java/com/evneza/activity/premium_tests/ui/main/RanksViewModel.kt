/*
 * Holds the paged ranking list for one test and exposes its load state. setTestID must be called
 * first, because it builds the data source factory and the LiveData of PagedList that getState,
 * retry and listIsEmpty read; calling any of them earlier throws
 * UninitializedPropertyAccessException. Network subscriptions share compositeDisposable, which is
 * disposed when the ViewModel is cleared.
 */
package com.evneza.activity.premium_tests.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.evneza.feed.data.NetworkService
import com.evneza.feed.data.RanksData
import com.evneza.feed.data.State

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class RanksViewModel : ViewModel() {

    private val networkService: NetworkService = NetworkService.getService()
    private val compositeDisposable = CompositeDisposable()
    private lateinit var ranksDataSourceFactory: RanksDataSourceFactory

    lateinit var newsList: LiveData<PagedList<RanksData>>
    private val pageSize = 5

    fun setTestID(mTestID: String) {
        ranksDataSourceFactory = RanksDataSourceFactory(compositeDisposable, networkService, mTestID)
        ranksDataSourceFactory.setTestID(mTestID)
            Timber.e("ranksDataSourceFactory: %s", mTestID)

        // With pageSize 5 this loads 10 items first and then 5 per page; with placeholders off,
        // the list only grows as pages arrive.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()

        newsList = LivePagedListBuilder(ranksDataSourceFactory, config).build()


    }

    /**
     * switchMap follows whichever data source the factory currently holds, so state keeps flowing
     * after a data source is replaced.
     */
    fun getState(): LiveData<State> = Transformations.switchMap<RanksDataSource,
            State>(ranksDataSourceFactory.ranksDataSourceLiveData, RanksDataSource::state)


    fun retry() {
        Timber.e("Retry Called")
        val listing = ranksDataSourceFactory.ranksDataSourceLiveData.value
        listing?.retry()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun listIsEmpty(): Boolean {
        // Returns true both while no list has been delivered yet (value is null) and when the list
        // is empty.
        return newsList.value?.isEmpty() ?: true
    }


}
