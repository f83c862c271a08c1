/*
 * Pages forum posts for a single hashtag. Nothing is built at construction, so getHashtagPosts
 * must run first. Until it does, state, retry, invalidateDataSource and listIsEmpty throw
 * UninitializedPropertyAccessException on the lateinit fields. Each call replaces both the factory
 * and hashtagPosts, so observers of an earlier instance keep the old hashtag's list. All factories
 * share one CompositeDisposable, which is disposed in onCleared.
 */
package com.evneza.newforum.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.evneza.feed.data.State
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ui.main.data.ForumHashtagsListDataSource
import com.evneza.newforum.ui.main.data.ForumHashtagsListDataSourceFactory
import com.evneza.newforum.ui.main.data.ForumListSubData
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class ForumHashtagsListViewModel : ViewModel() {

    private val networkService = NewNetworkService.getService()
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5


    private lateinit var newsDataSourceFactory : ForumHashtagsListDataSourceFactory
    lateinit var hashtagPosts: LiveData<PagedList<ForumListSubData>>


    /**
     * The config gives pages of 5 and a first load of 5 * 2 = 10, without placeholders.
     */
    fun getHashtagPosts(hashtag : String){
        newsDataSourceFactory = ForumHashtagsListDataSourceFactory(compositeDisposable, networkService, hashtag)
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        // Assigns a new LiveData, so the UI must observe hashtagPosts again after every call.
        hashtagPosts = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }


    /**
     * Reads the lateinit factory, so it throws before getHashtagPosts; each read also returns a
     * new switchMap instance.
     */
    val state: LiveData<State>
        get() = Transformations.switchMap(
            newsDataSourceFactory.newsDataSourceLiveData,
            ForumHashtagsListDataSource::state
        )

    fun retry() {
        Timber.e("Retry Called")
        val listing = newsDataSourceFactory.newsDataSourceLiveData.value
        listing?.retry()
    }

    fun listIsEmpty(): Boolean {
        return hashtagPosts.value?.isEmpty() ?: true
    }

    /**
     * There is no isInitialized check here, so this throws if getHashtagPosts has not run; after
     * that it returns null when no source has been created yet.
     */
    fun invalidateDataSource(): Unit? {
        return newsDataSourceFactory.newsDataSourceLiveData.value?.invalidate()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


}
