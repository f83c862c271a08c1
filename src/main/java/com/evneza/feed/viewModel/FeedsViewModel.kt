/*
 * Turns a query string into a paged stream of Feeds from NewsRepository. The stream is cached in
 * the view model's scope, so collectors share the pages already loaded while the view model lives.
 */
package com.evneza.feed.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evneza.feed.data.Feeds
import com.evneza.feed.data.NewsRepository
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

class FeedsViewModel(private val repository: NewsRepository) : ViewModel() {

    private var currentSearchResult: Flow<PagingData<Feeds>>? = null
    private var currentQueryValue: String? = null

    fun searchRepo(queryString: String): Flow<PagingData<Feeds>> {
        currentQueryValue = queryString
        // Each call builds and caches a new stream for the given query, replacing the previous
        // result rather than reusing it.
        val lastResult = repository.getSearchResultStream(queryString).cachedIn(viewModelScope)
        currentSearchResult = lastResult
        Timber.e(lastResult.toString())
        return lastResult
    }

}
