package com.evneza.testseries.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evneza.network.NewNetworkService

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

private const val NETWORK_PAGE_SIZE = 10

/**
 * The paged streams of the test-series screens, both from the v1 API: the test series on offer
 * (test-series/{page}) and the ranks of one test (test-series/rank/{testId}/{page}).
 */
class AllTestSeriesRepository(private val service: NewNetworkService) {

    /**
     * The list has no search on the server; the query only keys the view model's cache.
     */
    fun getSearchResultStream(query: String): Flow<PagingData<Data>> {
        Timber.d("Test series, query: $query")
        return Pager(
            config = PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { AllTestSeriesPagingSource(service) }
        ).flow
    }

    /**
     * query is the id of the test whose ranks are listed.
     */
    fun getRanks(query: String): Flow<PagingData<RanksData>> {
        Timber.d("Ranks of test: $query")
        return Pager(
            config = PagingConfig(pageSize = NETWORK_PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { RanksPagingSource(service, query) }
        ).flow
    }
}
