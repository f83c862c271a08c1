/*
 * Loads discussions for Paging one page number at a time, passing the number as a string to
 * getAllDiscussions and deriving the neighbouring keys from it. Network and HTTP failures become
 * LoadResult.Error instead of being thrown.
 */
package com.evneza.discussions.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.evneza.network.NewNetworkService

import java.io.IOException

import retrofit2.HttpException

import timber.log.Timber

class AllDiscussionsPagingSource(
    private val service: NewNetworkService,
    private val query: String
) : PagingSource<Int, AllDiscussionsModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AllDiscussionsModel> {


        return try {
            // Pages are 1-based, so the first load has no key and starts at page 1.
            val position = params.key ?: 1
            val response = service.getAllDiscussions(position.toString())

            val data = if (response.status != 200) {
                Timber.e("Response Status is not 200")
                response.data
            } else {
                response.data
            }

            // A failed response never offers a next page
            val nextKey = if (response.status != 200 || data.isEmpty()) {
                null
            } else {
                position + 1
            }

            // Page 1 has no previous page, and page 3 points back to 2.
            LoadResult.Page(
                data = data,
                prevKey = if (position == 1) null else position - 1,
                nextKey = nextKey
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }

    }

    override fun getRefreshKey(state: PagingState<Int, AllDiscussionsModel>): Int? {
        // Gets the page at the anchor from a nearby page's keys: prevKey 2 gives 3, and otherwise
        // nextKey 4 gives 3. With no anchor it returns null.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
