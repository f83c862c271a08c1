/*
 * Feeds paged DiscussionModel items into a RecyclerView. Each holder is built by
 * DiscussionViewHolder.create with the adapter's current context and bound through getItem, and
 * null placeholders are skipped. REPO_COMPARATOR lets DiffUtil match items by their discussion
 * text and compare their contents with equals.
 */
package com.evneza.discussions.ui

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.evneza.discussions.data.DiscussionModel

/**
 * Adapter for the list of discussions.
 */
class DiscussionsAdapter(private var context: Context) : PagingDataAdapter<DiscussionModel, DiscussionViewHolder>(REPO_COMPARATOR) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscussionViewHolder {
        return DiscussionViewHolder.create(parent, context)
    }

    /**
     * Only holders created after this call get the new context; existing holders keep the one they
     * were built with.
     */
    fun setContext(mContext: Context) {
        this.context = mContext
    }

    override fun onBindViewHolder(holder: DiscussionViewHolder, position: Int) {
        val repoItem = getItem(position)
        if (repoItem != null) {
            holder.bind(repoItem)
        }
    }

    companion object {
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<DiscussionModel>() {
            // Two entries with identical discussion text count as the same item.
            override fun areItemsTheSame(oldItem: DiscussionModel, newItem: DiscussionModel): Boolean =
                    oldItem.discussion == newItem.discussion

            override fun areContentsTheSame(oldItem: DiscussionModel, newItem: DiscussionModel): Boolean =
                    oldItem == newItem
        }
    }
}
