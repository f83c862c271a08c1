/*
 * Feeds paged AllDiscussionsModel items into rows. Holders receive the context and click listener
 * that are current when they are created, and null items are skipped at bind time.
 */
package com.evneza.discussions.ui

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.evneza.discussions.data.AllDiscussionsModel

class AllDiscussionsAdapter (context: Context): PagingDataAdapter<AllDiscussionsModel, AllDiscussionViewHolder>(REPO_COMPARATOR) {
    private var mItemClickListener: ItemClickListener? = null
    private var mContext = context

    interface ItemClickListener {
        fun onCardViewClick(position: Int,mcqId: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllDiscussionViewHolder {
        return AllDiscussionViewHolder.create(parent,mContext,mItemClickListener)
    }

    /**
     * Call this before rows are created, because existing holders keep the listener they were
     * given.
     */
    fun setOnClickListener(itemClickListener: ItemClickListener?) {
        mItemClickListener = itemClickListener
    }

    /**
     * Only holders created after this call use the new context.
     */
    fun setContext(context: Context) {
        mContext = context
    }

    override fun onBindViewHolder(holder: AllDiscussionViewHolder, position: Int) {
        val repoItem = getItem(position)
        // Note that item can be null.
        if(repoItem != null)
            holder.bind(repoItem)
    }

    companion object {
        /**
         * Two items count as the same row when their discussion text matches. Contents are
         * compared with ==, so the model's equals decides whether a row is rebound.
         */
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<AllDiscussionsModel>() {
            override fun areItemsTheSame(oldItem: AllDiscussionsModel, newItem: AllDiscussionsModel): Boolean =
                    oldItem.discussion == newItem.discussion

            override fun areContentsTheSame(oldItem: AllDiscussionsModel, newItem: AllDiscussionsModel): Boolean =
                    oldItem == newItem
        }
    }

}
