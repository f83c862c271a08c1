/*
 * Loads the unfiltered forum post list for the Paging library, one page per request, starting at
 * page 1 and only appending later pages. Each request reports LOADING, then DONE or ERROR, through
 * the state LiveData. A failed request is kept as a Completable that retry() re-runs on an IO
 * thread, with its results observed on the main thread. All subscriptions go into the shared
 * CompositeDisposable, and its owner decides when they are cancelled.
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

class ForumListDataSource(
    private val networkService: NewNetworkService,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, ForumListSubData>() {
    /**
     * Null until a load fails; after that it holds the most recent failed load.
     */
    private var retryCompletable: Completable? = null
    val state = MutableLiveData<State>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ForumListSubData>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getPosts(1, params.requestedLoadSize)
                .subscribe(
                    { response: ForumListData ->
                        updateState(State.DONE)
                        // A null previous key stops Paging from calling loadBefore; key 2 is the
                        // page after the first.
                        callback.onResult(response.data, null, 2)
                    },
                    { throwable: Throwable? ->
                        updateState(State.ERROR)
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
            networkService.getPosts(params.key, params.requestedLoadSize)
                .subscribe(
                    { response: ForumListData ->
                        updateState(State.DONE)
                        // Keys step by one: key 5 requests page 5 and passes 6 as the next key.
                        callback.onResult(response.data, params.key + 1)
                    },
                    { throwable: Throwable? ->
                        updateState(State.ERROR)
                        // The stored action reuses params and callback, so a successful retry
                        // delivers into the original page request.
                        setRetry(Action { loadAfter(params, callback) })
                    }
                )
        )
    }

    internal fun updateState(state: State) {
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
