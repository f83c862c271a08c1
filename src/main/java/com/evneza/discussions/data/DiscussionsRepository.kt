/*
 * Builds Paging 3 flows of discussion pages from the network service, one flow per query. Each
 * Pager calls its factory for a fresh paging source whenever the library needs one, such as on
 * first collection or after the previous source is invalidated.
 */
package com.evneza.discussions.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evneza.network.NewNetworkService

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

private const val NETWORK_PAGE_SIZE = 10

class DiscussionsRepository (private val service: NewNetworkService) {

    fun getDiscussionsForMcqsStream(query: String): Flow<PagingData<DiscussionModel>> {
        Timber.d("New query: $query")
        // Placeholders are off, so the list holds only loaded items. The page size of 10 is only a
        // load hint, while DiscussionsPagingSource steps its page number by one per page.
        return Pager(config = PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = false),
                pagingSourceFactory = { DiscussionsPagingSource(service,query) }).flow

    }

    fun getAllDiscussionsStream(query: String): Flow<PagingData<AllDiscussionsModel>> {
        Timber.d("New query: $query")
        return Pager(config = PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = false),
                pagingSourceFactory = { AllDiscussionsPagingSource(service,query) }).flow
    }

    companion object
}
