/*
 * Caches one paging flow per query string so repeated requests with the same query, such as after
 * view recreation, reuse the stream and its loaded pages. A new query replaces the cached flow.
 */
package com.evneza.newforum.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.evneza.newforum.ui.main.data.ForumRepository
import kotlinx.coroutines.flow.Flow

/**
 * ViewModel for the [ForumListFragment] screen.
 * The ViewModel works with the [ForumRepository] to get the data.
 */
class ForumListViewModel( private val repository: ForumRepository) : ViewModel() {

    private var currentQueryValue: String? = null

    private var currentSearchResult: Flow<PagingData<ForumListSubData>>? = null

    fun searchRepo(queryString: String): Flow<PagingData<ForumListSubData>> {
        val lastResult = currentSearchResult
        // Returns the cached flow only when the query matches and a flow exists; a first call with
        // "" still builds a stream, because the stored query starts as null.
        if (queryString == currentQueryValue && lastResult != null) {
            return lastResult
        }
        currentQueryValue = queryString
        val newResult: Flow<PagingData<ForumListSubData>> =
            repository.getForumListStream(queryString)
                .cachedIn(viewModelScope)
        currentSearchResult = newResult
        return newResult
    }
}
