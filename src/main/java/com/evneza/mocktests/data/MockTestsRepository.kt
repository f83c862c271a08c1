package com.evneza.mocktests.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evneza.mocktests.model.AvailableTestsData
import com.evneza.network.NewNetworkService

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

private const val NETWORK_PAGE_SIZE = 10

/**
 * The paged list of the mock tests on offer, from GET tests/available/{page} of the v1 API.
 */
class MockTestsRepository(private val service: NewNetworkService) {

    /**
     * The list has no search on the server; the query only keys the view model's cache.
     */
    fun getAvailableTests(query: String): Flow<PagingData<AvailableTestsData>> {
        Timber.d("Available tests, query: $query")
        return Pager(
            config = PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { AvailableTestsPagingSource(service) }
        ).flow
    }
}
