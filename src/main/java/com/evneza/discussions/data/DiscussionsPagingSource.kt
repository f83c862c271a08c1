package com.evneza.discussions.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.evneza.network.NewNetworkService

import java.io.IOException

import retrofit2.HttpException

import timber.log.Timber

private const val DISCUSSIONS_STARTING_PAGE_INDEX = 1

class DiscussionsPagingSource(private val service: NewNetworkService, private val query: String) :
        PagingSource<Int, DiscussionModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DiscussionModel> {
        // Pages are numbered from 1; the key is null on the first load, so it falls back to page
        // 1.
        val position = params.key ?: DISCUSSIONS_STARTING_PAGE_INDEX

        // Start refresh at page 1 if undefined.
        val nextPageNumber = position
        try {
            val response = service.getDiscussionsForMCQs(query, nextPageNumber.toString())
            val status = response.status
            val discussions: List<DiscussionModel>
            val nextKey: Int?
            if (status != 200) {
                // A non-200 status still shows whatever data came back, but the null nextKey stops
                // further appends after this page.
                Timber.e("Response Status is not 200")
                discussions = response.data.data
                nextKey = null
            } else {
                discussions = response.data.data
                // An empty page ends the list, so paging stops there.
                nextKey = if (discussions.isEmpty()) {
                    null
                } else {
                    nextPageNumber + 1
                }
            }
            // Example: page 3 gives prevKey 2 and nextKey 4. Page 1 gets no prevKey, so nothing is
            // prepended before it.
            return LoadResult.Page(
                    data = discussions,
                    prevKey = if (nextPageNumber == DISCUSSIONS_STARTING_PAGE_INDEX) null else nextPageNumber - 1,
                    nextKey = nextKey
            )
        } catch (exception: IOException) {
            // Only IO and HTTP failures become an error result that Paging can show and retry;
            // other exceptions propagate.
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        }

    }

    override fun getRefreshKey(state: PagingState<Int, DiscussionModel>): Int? {
        // Try to find the page key of the closest page to anchorPosition, from
        // either the prevKey or the nextKey, but you need to handle nullability
        // here:
        //  * prevKey == null -> anchorPage is the first page.
        //  * nextKey == null -> anchorPage is the last page.
        //  * both prevKey and nextKey null -> anchorPage is the initial page, so
        //    just return null.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // This rebuilds the anchor page's own key from a neighbour. Example: prevKey 2 or
            // nextKey 4 both give 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
