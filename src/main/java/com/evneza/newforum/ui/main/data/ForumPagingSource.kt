package com.evneza.newforum.ui.main.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import java.io.IOException

import retrofit2.HttpException

import timber.log.Timber

/**
 * One page-numbered stream of forum posts (the post list, the posts with a hashtag or the replies
 * to a post): [fetch] gets page N (from 1) of the given size as a [ForumListData].
 */
class ForumPagingSource(
    private val pageSize: Int,
    private val fetch: suspend (page: Int, pageSize: Int) -> ForumListData
) : PagingSource<Int, ForumListSubData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ForumListSubData> {
        val page = params.key ?: 1
        return try {
            // The page size is the same for every request, so page N always starts after
            // (N - 1) * pageSize items, whatever size Paging asks for.
            val response = fetch(page, pageSize)
            if (response.status != 200) {
                Timber.e("ForumPagingSource: status %s on page %s", response.status, page)
            }
            val data = response.data
            LoadResult.Page(
                data = data,
                prevKey = if (page == 1) null else page - 1,
                // A short or empty page, or a status other than 200, is the last one.
                nextKey = if (response.status != 200 || data.size < pageSize) null else page + 1
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ForumListSubData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
