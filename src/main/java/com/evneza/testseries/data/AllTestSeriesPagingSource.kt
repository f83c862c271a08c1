/*
 * Loads test series one numbered page at a time for the Paging library, starting at page 1.
 */
package com.evneza.testseries.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.evneza.network.NewNetworkService

import java.io.IOException

import retrofit2.HttpException

import timber.log.Timber

/**
 * Pages of GET test-series/{page}, 1-based. A status other than 200 or an empty page ends paging.
 */
class AllTestSeriesPagingSource(
    private val service: NewNetworkService
) : PagingSource<Int, Data>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Data> {
        return try {
            // The first load has no key, so it asks for page 1.
            val position = params.key ?: 1
            val response = service.getAllAvailableTestSeries(position.toString())
            if (response.status != 200) {
                Timber.e("Test series page $position: status ${response.status}")
            }
            val data = response.data
            LoadResult.Page(
                data = data,
                prevKey = if (position == 1) null else position - 1,
                nextKey = if (response.status != 200 || data.isEmpty()) null else position + 1
            )
        } catch (exception: IOException) {
            // Only IOException and HttpException turn into an error result that the list can show
            // and retry; any other exception is not caught here.
            LoadResult.Error(exception)
        } catch (exception: HttpException) {
            LoadResult.Error(exception)
        }
    }

    /**
     * Reloads the page around the anchor: the page after its previous page, or the one before its
     * next page. For example, a page with prevKey 2 refreshes from page 3.
     */
    override fun getRefreshKey(state: PagingState<Int, Data>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
