package com.evneza.feed.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.evneza.network.NewNetworkService
import java.io.IOException
import retrofit2.HttpException

class FeedsDataSource(private val service: NewNetworkService, private val query: String) :
    PagingSource<Int, Feeds>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Feeds> {
        //current page key, starting at 1
        val page = params.key ?: 1

        // An empty page sets nextKey to null, ending forward loading; page 1 has no prevKey. Other
        // exception types propagate out of load.
        return try {
            //load from network (ie suspend call)
            val netWorkData = service.getNewNews(query, page, params.loadSize)

            //convert network data to LoadResult
            LoadResult.Page(
                data = netWorkData.feedsResponse,
                prevKey = if (page != 1) page - 1 else null,
                nextKey = if (netWorkData.feedsResponse.isEmpty()) null else page + 1
            )
        } catch (exception: IOException) {
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            LoadResult.Error(exception)
        }
    }


    /**
     * Recovers the closest page's own key: prevKey 2 gives 3, or on page 1 nextKey 2 gives 1. Null
     * makes load start at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Feeds>): Int? {
        val anchorPosition = state.anchorPosition ?: return null

        // We need to get the previous key (or next key if previous is null) of the page
        // that was closest to the most recently accessed index.
        // Anchor position is the most recently accessed index
        return state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
            ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
    }
}
