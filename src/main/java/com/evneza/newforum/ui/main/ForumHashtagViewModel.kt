/*
 * Keeps one paged hashtag search per view model. searchRepo hands back the stored flow when the
 * query repeats. Otherwise it fetches a new flow from the repository, caches it in viewModelScope
 * and stores it with its query.
 */
package com.evneza.newforum.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evneza.newforum.ui.main.data.ForumListSubData
import com.evneza.newforum.ui.main.data.ForumRepository

import kotlinx.coroutines.flow.Flow

class ForumHashtagViewModel(private val repository: ForumRepository): ViewModel() {
    private var currentQueryValue: String? = null
    private var currentSearchResult: Flow<PagingData<ForumListSubData>>? = null
    fun searchRepo(
        queryString: String
    ): Flow<PagingData<ForumListSubData>> {
        val lastResult = currentSearchResult
        // The stored flow already holds its cached pages, so asking again for the same hashtag
        // does not go back to the repository.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        val newResult: Flow<PagingData<ForumListSubData>> = repository.getForumHashtagList(queryString).cachedIn(viewModelScope)
        currentSearchResult = newResult
        return newResult
    }
}
