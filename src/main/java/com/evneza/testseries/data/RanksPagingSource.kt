/*
 * Loads ranks page by page for the Paging library. Each page number is sent with the query to the
 * network service, and the reply's ranks list becomes one page. Network and HTTP failures are
 * returned as error results instead of being thrown.
 */
package com.evneza.testseries.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.evneza.network.NewNetworkService

import java.io.IOException

import retrofit2.HttpException

class RanksPagingSource(
    private val service: NewNetworkService,
    private val query: String
) : PagingSource<Int, RanksData>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RanksData> {
        return try {
            // The first load has no key, so paging starts at page 1.
            val position = params.key ?: 1
            val response = service.getRanksOfTestSeries(query, position.toString())
            val returnData = response.ranks.data

            // Page 1 has no previous key, and an empty page ends paging; for example, page 3 links
            // to pages 2 and 4.
            LoadResult.Page(
                data = returnData,
                prevKey = if (position == 1) null else position - 1,
                nextKey = if (returnData.isEmpty()) null else position + 1
            )
        } catch (exception: IOException) {
            LoadResult.Error(exception)
        } catch (exception: HttpException) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, RanksData>): Int? {
        // A refresh restarts at the page nearest the anchor, taken as prevKey plus one or, on page
        // 1, nextKey minus one.
        return state.anchorPosition?.let { anchorPosition ->

            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
