/*
 * Serves the test series search stream for a query, cached in the view model scope so that pages
 * already loaded are shared and kept while the view model lives.
 */
package com.evneza.testseries.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evneza.testseries.data.AllTestSeriesRepository
import com.evneza.testseries.data.Data

import kotlinx.coroutines.flow.Flow

class TestSeriesViewModel(
    private val repository: AllTestSeriesRepository,
) : ViewModel() {
    private var currentQueryValue: String? = null
    private var currentSearchResult: Flow<PagingData<Data>>? = null

    fun searchRepo(queryString: String): Flow<PagingData<Data>> {
        val lastResult = currentSearchResult
        // A repeated query reuses the stored flow, while a different query starts a new stream and
        // overwrites both stored values.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        return repository.getSearchResultStream(queryString).cachedIn(viewModelScope).also {
            currentSearchResult = it
        }
    }
}
