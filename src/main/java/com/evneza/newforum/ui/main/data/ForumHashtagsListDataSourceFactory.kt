/*
 * Builds a new hashtag-filtered data source each time Paging asks for one, giving each the same
 * hashtag, service and disposable set. It publishes each source so observers can follow its state
 * and call retry.
 */
package com.evneza.newforum.ui.main.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.evneza.network.NewNetworkService

import io.reactivex.disposables.CompositeDisposable

class ForumHashtagsListDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val networkService: NewNetworkService,
    private val hashtag: String
) : DataSource.Factory<Int, ForumListSubData>() {
    val newsDataSourceLiveData = MutableLiveData<ForumHashtagsListDataSource>()

    override fun create(): DataSource<Int, ForumListSubData> {
        val forumListDataSource =
            ForumHashtagsListDataSource(networkService, compositeDisposable, hashtag)
        // postValue lets create run off the main thread.
        newsDataSourceLiveData.postValue(forumListDataSource)
        return forumListDataSource
    }
}
