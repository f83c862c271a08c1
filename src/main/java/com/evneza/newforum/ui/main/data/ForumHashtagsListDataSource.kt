/*
 * Loads forum posts filtered by one hashtag page by page for the Paging library, numbering pages
 * from 1 and moving forward only. Each load posts LOADING, then DONE or ERROR, to the state
 * LiveData. On failure it stores the failed load as a Completable that retry() runs again on an IO
 * thread. All requests go into the caller's CompositeDisposable, so clearing it stops pending
 * loads.
 */
package com.evneza.newforum.ui.main.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.evneza.feed.data.State
import com.evneza.network.NewNetworkService

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class ForumHashtagsListDataSource(
    private val networkService: NewNetworkService,
    private val compositeDisposable: CompositeDisposable,
    private val hashtag: String
) : PageKeyedDataSource<Int, ForumListSubData>() {
    /**
     * Holds the last failed load and is set only in the error handlers, through setRetry.
     */
    private var retryCompletable: Completable? = null
    val state = MutableLiveData<State>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ForumListSubData>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getPostsWithHashtags(1, params.requestedLoadSize, hashtag)
                .subscribe(
                    { response: ForumListData ->
                        updateState(State.DONE)
                        // Page 1 passes no previous key, so Paging never asks for loadBefore; the
                        // next key 2 feeds the first loadAfter.
                        callback.onResult(response.data, null, 2)
                    },
                    { throwable: Throwable? ->
                        updateState(State.ERROR)
                        // Captures the same params and callback, so a retry completes the original
                        // request.
                        setRetry(Action { loadInitial(params, callback) })
                    }
                )
        )
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ForumListSubData>
    ) {
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ForumListSubData>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getPostsWithHashtags(params.key, params.requestedLoadSize, hashtag)
                .subscribe(
                    { response: ForumListData ->
                        updateState(State.DONE)
                        // A load with key 3 fetches page 3 and hands on 4 as the next key.
                        callback.onResult(response.data, params.key + 1)
                    },
                    { throwable: Throwable? ->
                        updateState(State.ERROR)
                        setRetry(Action { loadAfter(params, callback) })
                    }
                )
        )
    }

    internal fun updateState(state: State) {
        // postValue lets the network callbacks report state from any thread.
        this.state.postValue(state)
    }

    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.add(
                retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
        }
    }

    internal fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

}
