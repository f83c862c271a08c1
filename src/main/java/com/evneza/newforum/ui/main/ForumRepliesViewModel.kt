/*
 * Pages the replies to one post, chosen by getRepliesToPostID. That call builds the factory and
 * forumRepliesList, and state, retry and listIsEmpty depend on both. Calling any of them first
 * throws on the lateinit fields; invalidateDataSource is the only member that checks. Calling
 * again with another postID replaces both objects, so observers must re-subscribe. One
 * CompositeDisposable serves every factory and is disposed in onCleared.
 */
package com.evneza.newforum.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.evneza.feed.data.State
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.evneza.newforum.ui.main.data.ForumRepliesDataSource
import com.evneza.newforum.ui.main.data.ForumRepliesDataSourceFactory
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class ForumRepliesViewModel : ViewModel() {

    private val networkService = NewNetworkService.getService()
    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 5

    private lateinit var forumRepliesDataSourceFactory: ForumRepliesDataSourceFactory
    lateinit var forumRepliesList: LiveData<PagedList<ForumListSubData>>

    /**
     * A new switchMap is built on every read; it follows whichever source the current factory
     * holds.
     */
    val state: LiveData<State>
        get() = Transformations.switchMap(
            forumRepliesDataSourceFactory.newsDataSourceLiveData,
            ForumRepliesDataSource::state
        )

    fun retry() {
        Timber.e("Retry Called")
        val listing = forumRepliesDataSourceFactory.newsDataSourceLiveData.value
        listing?.retry()
    }

    fun listIsEmpty(): Boolean {
        // Null means nothing has loaded yet, which counts as empty.
        return forumRepliesList.value?.isEmpty() ?: true
    }

    fun invalidateDataSource() {
        // Before getRepliesToPostID this does nothing instead of throwing.
        if (this::forumRepliesDataSourceFactory.isInitialized) {
            forumRepliesDataSourceFactory.newsDataSourceLiveData.value?.invalidate()
        }


    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * The paging setup is the same as in the other lists: pageSize 5 gives an initial load hint of
     * 10, and placeholders are off.
     */
    fun getRepliesToPostID(postID: String) {
        forumRepliesDataSourceFactory =
            ForumRepliesDataSourceFactory(compositeDisposable, networkService, postID)

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        forumRepliesList = LivePagedListBuilder(forumRepliesDataSourceFactory, config).build()
    }

}
