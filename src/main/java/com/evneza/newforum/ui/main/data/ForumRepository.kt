package com.evneza.newforum.ui.main.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evneza.network.NewNetworkService

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

private const val NETWORK_PAGE_SIZE = 10

/**
 * Paged forum streams over the v1 API: posts, posts/hashtags and the replies to a post. Each
 * refresh builds a fresh [ForumPagingSource], as Pager requires.
 */
class ForumRepository(private val service: NewNetworkService) {

    /** The pages [fetch] loads. */
    private fun stream(fetch: suspend (page: Int, pageSize: Int) -> ForumListData): Flow<PagingData<ForumListSubData>> =
        Pager(
            config = PagingConfig(
                pageSize = NETWORK_PAGE_SIZE,
                initialLoadSize = NETWORK_PAGE_SIZE,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { ForumPagingSource(NETWORK_PAGE_SIZE, fetch) }
        ).flow

    /** All top-level posts; the query is not sent (GET posts takes only page and pageSize). */
    fun getForumListStream(query: String): Flow<PagingData<ForumListSubData>> {
        Timber.d("Forum list, query: $query")
        return stream { page, size -> service.getPosts(page, size) }
    }

    /** Posts carrying #[hashtag] (given without the '#'). */
    fun getForumHashtagList(hashtag: String): Flow<PagingData<ForumListSubData>> {
        Timber.d("Forum hashtag: $hashtag")
        return stream { page, size -> service.getPostsWithHashtags(page, size, hashtag) }
    }

    /** The replies to the post with id [postId]. */
    fun getForumRepliesList(postId: String): Flow<PagingData<ForumListSubData>> {
        Timber.d("Forum replies of: $postId")
        return stream { page, size -> service.getPostsReplies(postId, page, size) }
    }
}
