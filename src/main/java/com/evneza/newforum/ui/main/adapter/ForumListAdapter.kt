/*
 * Feeds paged forum posts to a RecyclerView: PagingDataAdapter diffs incoming pages with the
 * comparator below, each row holder is created with the stored tint colour, and every loaded item
 * is bound. Call setColorControlNormal before rows are created, because the colour is read only
 * when a holder is made.
 */
package com.evneza.newforum.ui.main.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.evneza.newforum.ui.main.data.ForumListSubData
import timber.log.Timber

class ForumListAdapter : PagingDataAdapter<ForumListSubData, ForumListViewHolder>(REPO_COMPARATOR) {

    companion object {
        /**
         * Two posts are the same row when their ids match, and that row is redrawn only when
         * equals reports a change.
         */
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<ForumListSubData>() {
            override fun areItemsTheSame(oldItem: ForumListSubData, newItem: ForumListSubData): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ForumListSubData, newItem: ForumListSubData): Boolean {
                return oldItem == newItem
            }
        }
    }

    private var colorControlNormal: Int = 0

    fun setColorControlNormal(colorControlNormal: Int) {
        this.colorControlNormal = colorControlNormal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumListViewHolder {
        Timber.e( "onCreateViewHolder")
        return ForumListViewHolder.create(parent, colorControlNormal)
    }

    override fun onBindViewHolder(holder: ForumListViewHolder, position: Int) {
        // getItem returns null for placeholders that have not loaded yet, and those rows are left
        // unbound.
        val forumSubData = getItem(position)
        if (forumSubData != null) {
            holder.bind(forumSubData)
        }
    }
}
