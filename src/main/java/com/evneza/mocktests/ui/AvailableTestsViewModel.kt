/*
 * Supplies paged available-test results for a query string and reuses the same flow while the
 * query is unchanged. Each new query fetches a fresh flow from the repository, and
 * cachedIn(viewModelScope) keeps its loaded pages for new collectors until the ViewModel is
 * cleared.
 */
package com.evneza.mocktests.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evneza.mocktests.data.MockTestsRepository
import com.evneza.mocktests.model.AvailableTestsData
import kotlinx.coroutines.flow.Flow

class AvailableTestsViewModel(private val repository: MockTestsRepository) : ViewModel() {

    private var currentQueryValue: String? = null

    private var currentSearchResult: Flow<PagingData<AvailableTestsData>>? = null

    fun searchRepo(queryString: String): Flow<PagingData<AvailableTestsData>> {
        val lastResult = currentSearchResult
        // Asking again for the same query, for example after the screen is recreated, returns the
        // cached flow instead of reloading from the first page.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        val newResult: Flow<PagingData<AvailableTestsData>> =
            repository.getAvailableTests(queryString)
                .cachedIn(viewModelScope)
        currentSearchResult = newResult
        return newResult
    }


}
