/*
 * Caches one paged discussion stream per query. Calling searchRepo again with the same query
 * returns the previous Flow; any other query asks the repository for a new stream and keeps it
 * instead. cachedIn(viewModelScope) shares loaded pages among collectors and keeps them until the
 * ViewModel is cleared.
 */
package com.evneza.discussions.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evneza.discussions.data.DiscussionModel
import com.evneza.discussions.data.DiscussionsRepository

import kotlinx.coroutines.flow.Flow

/**
 * ViewModel that gets discussions for a query from the [DiscussionsRepository].
 */
class SearchDiscussionsViewModel(private val repository: DiscussionsRepository) : ViewModel() {
    private var currentQueryValue: String? = null

    private var currentSearchResult: Flow<PagingData<DiscussionModel>>? = null

    fun searchRepo(queryString: String): Flow<PagingData<DiscussionModel>> {
        val lastResult = currentSearchResult
        // Only the latest query is remembered, so searching A, then B, then A again builds a new
        // stream for A.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        val newResult: Flow<PagingData<DiscussionModel>> = repository.getDiscussionsForMcqsStream(queryString).cachedIn(viewModelScope)
        currentSearchResult = newResult
        return newResult
    }
}
