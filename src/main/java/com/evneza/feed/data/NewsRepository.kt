/*
 * Builds a paged stream of Feeds for a search query. Each Pager creates a fresh FeedsDataSource
 * over the shared network service.
 */
package com.evneza.feed.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evneza.network.NewNetworkService

import kotlinx.coroutines.flow.Flow

class NewsRepository(private val service: NewNetworkService) {

    /**
     * Every call returns a new Pager flow that loads pages of 10 items, with no null placeholders
     * for items not yet loaded.
     */
    fun getSearchResultStream(query: String): Flow<PagingData<Feeds>> {
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = { FeedsDataSource(service, query) }
        ).flow
    }

    companion object
}
