/*
 * Paging factory that builds a new NewsDataSource on each create call, all sharing one network
 * service and disposable container. Each source is published through newsDataSourceLiveData so
 * observers can follow its state and call retry.
 */
package com.evneza.feed.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.evneza.network.NewNetworkService

import io.reactivex.disposables.CompositeDisposable

class NewsDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val networkService: NewNetworkService) : DataSource.Factory<Int,Feeds>() {

    val newsDataSourceLiveData = MutableLiveData<NewsDataSource>()

    override fun create(): DataSource<Int, Feeds> {
        val newsDataSource= NewsDataSource(networkService, compositeDisposable)
        // postValue lets create be called from any thread.
        newsDataSourceLiveData.postValue(newsDataSource)
        return newsDataSource
    }
}
