/*
 * Keeps the paging flow for the latest query, cached in the ViewModel, so the UI can collect it
 * again without reloading pages.
 */
package com.evneza.discussions.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evneza.discussions.data.AllDiscussionsModel
import com.evneza.discussions.data.DiscussionsRepository

import kotlinx.coroutines.flow.Flow

class AllDiscussionsViewModel(private val repository: DiscussionsRepository) : ViewModel() {
    private var currentQueryValue: String? = null

    private var currentSearchResult: Flow<PagingData<AllDiscussionsModel>>? = null
    fun searchRepo(queryString: String): Flow<PagingData<AllDiscussionsModel>> {
        val lastResult = currentSearchResult
        // Repeating the last query returns the same flow. A different query replaces it, so going
        // from query A to B and back to A builds a new flow for A.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        // cachedIn shares the loaded pages among collectors and keeps them until viewModelScope is
        // cancelled.
        val newResult: Flow<PagingData<AllDiscussionsModel>> = repository.getAllDiscussionsStream(queryString)
                .cachedIn(viewModelScope)
        currentSearchResult = newResult
        return newResult
    }
}
