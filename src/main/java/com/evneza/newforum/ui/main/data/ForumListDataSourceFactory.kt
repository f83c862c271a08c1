/*
 * Creates a fresh ForumListDataSource whenever Paging needs one, such as after invalidation. It
 * posts each source to newsDataSourceLiveData so observers can reach the current source's state
 * and retry.
 */
package com.evneza.newforum.ui.main.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.evneza.network.NewNetworkService

import io.reactivex.disposables.CompositeDisposable

class ForumListDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val networkService: NewNetworkService
) : DataSource.Factory<Int, ForumListSubData>() {
    val newsDataSourceLiveData = MutableLiveData<ForumListDataSource>()

    override fun create(): DataSource<Int, ForumListSubData> {
        val forumListDataSource = ForumListDataSource(networkService, compositeDisposable)
        // postValue works when create runs on a background thread.
        newsDataSourceLiveData.postValue(forumListDataSource)
        return forumListDataSource
    }
}
