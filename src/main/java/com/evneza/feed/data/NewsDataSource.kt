/*
 * Integer page-keyed Paging source for news feeds. loadInitial requests page 1 and hands back 2 as
 * the next key. Each loadAfter requests its key and passes key plus one onward. Progress is
 * published through state as LOADING, then DONE or ERROR. On failure, the failed call is saved so
 * retry can replay it on the io scheduler. Subscriptions go into the CompositeDisposable passed in
 * by the caller, which owns their disposal.
 */
package com.evneza.feed.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.evneza.network.NewNetworkService

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class NewsDataSource(
    private val networkService: NewNetworkService,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, Feeds>() {

    // keep a function reference for the retry event
    private var retryCompletable: Completable? = null

    val state = MutableLiveData<State>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Feeds>
    ) {
        updateState(State.LOADING)
        // No subscribeOn is applied here, so the thread the result arrives on depends on the
        // Single from getNews.
        compositeDisposable.add(
            networkService.getNews(
                1, params.requestedLoadSize)
                .subscribe(
                    { result ->
                        updateState(State.DONE)
                        // A null previous key means the list never pages backward; 2 is the key
                        // for the next loadAfter.
                        callback.onResult(result.feeds, null, 2)
                    },
                    {
                        updateState(State.ERROR)
                        // The retry replays the same params and callback, so a successful retry
                        // completes the original load.
                        setRetry(Action { loadInitial(params, callback) })
                    }
                )
        )
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Feeds>
    ) {
        updateState(State.LOADING)
        compositeDisposable.add(
            networkService.getNews(
                params.key, params.requestedLoadSize)
                .subscribe(
                    { result ->
                        updateState(State.DONE)
                        // Example: when page 3 loads, 4 becomes the next key.
                        callback.onResult(result.feeds, params.key + 1)
                    },
                    {
                        updateState(State.ERROR)
                        setRetry(Action { loadAfter(params, callback) })
                    }
                )
        )
    }



    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Feeds>) {
        // ignored, since we only ever append to our initial load
    }

    /**
     * Update the state
     */
    fun updateState(state: State) {
        // postValue allows updates from any thread. Several posts made before the main thread runs
        // deliver only the last value.
        this.state.postValue(state)
    }

    /**
     * Keep a reference to the retry event
     */
    fun setRetry(action: Action?) {
        // Passing null clears any pending retry.
        this.retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

    /**
     * Retry any failed request.
     */
    fun retry() {
        // Without a stored failure, retry does nothing.
        if (retryCompletable != null) {
            compositeDisposable.add(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe())
        }
    }

}
