/*
 * Exposes a paged list of forum question-and-answer items loaded through ForumDataSourceFactory.
 * The list is built once at construction, with pages of 5, a first load of 10 and no placeholders.
 * state, retry and invalidateDataSource all act on the data source currently held in the factory's
 * newsDataSourceLiveData. The CompositeDisposable is shared with the factory and disposed in
 * onCleared.
 */
package com.evneza.forum.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.evneza.feed.data.NetworkService
import com.evneza.feed.data.State
import com.evneza.forum.ForumQuestAnswers
import com.evneza.forum.data.ForumDataSource
import com.evneza.forum.data.ForumDataSourceFactory
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class ForumListViewModel : ViewModel() {

    private val networkService = NetworkService.getService()
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5

    private val newsDataSourceFactory = ForumDataSourceFactory(compositeDisposable, networkService)
    val newsList: LiveData<PagedList<ForumQuestAnswers>>

    /**
     * The custom getter builds a new switchMap LiveData on every read, so a caller should read it
     * once and keep observing that instance.
     */
    val state: LiveData<State>
        get() = Transformations.switchMap(newsDataSourceFactory.newsDataSourceLiveData, ForumDataSource::state)


    init {

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        newsList = LivePagedListBuilder(newsDataSourceFactory, config).build()
    }

    fun retry() {
        Timber.e("Retry Called")
        val listing = newsDataSourceFactory.newsDataSourceLiveData.value
        listing?.retry()
    }
    fun listIsEmpty(): Boolean {
        // A list that has not loaded yet (null) counts as empty.
        return newsList.value?.isEmpty() ?: true
    }

    fun invalidateDataSource(): Unit? {
        // Returns null when no source exists yet; otherwise invalidating makes
        // LivePagedListBuilder ask the factory for a fresh source and reload from the first page.
        return newsDataSourceFactory.newsDataSourceLiveData.value?.invalidate()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the shared container stops the requests that the factory's sources added to
        // it.
        compositeDisposable.dispose()
    }

}
