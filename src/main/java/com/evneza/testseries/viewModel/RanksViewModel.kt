/*
 * Serves the ranks paging stream for a query. The stream is cached in the view model scope, so its
 * collectors share loaded pages for as long as the view model lives.
 */
package com.evneza.testseries.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evneza.testseries.data.AllTestSeriesRepository
import com.evneza.testseries.data.RanksData

import kotlinx.coroutines.flow.Flow

class RanksViewModel(
    private val repository: AllTestSeriesRepository,
) : ViewModel() {
    private var currentQueryValue: String? = null
    private var currentSearchResult: Flow<PagingData<RanksData>>? = null

    fun searchRepo(queryString: String): Flow<PagingData<RanksData>> {
        val lastResult = currentSearchResult
        // The same query returns the stored flow without reloading, while a new query builds a
        // fresh stream that replaces it.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        return repository.getRanks(queryString).cachedIn(viewModelScope).also {
            currentSearchResult = it
        }
    }
}
