/*
 * Shows paged test entries in a RecyclerView list, diffing updates first by id and then by full
 * equality. setContext must be called before any view holder is created, because
 * onCreateViewHolder reads the lateinit context and would throw otherwise.
 */
package com.evneza.mocktests.ui

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.evneza.mocktests.model.AvailableTestsData

class AvailableTestsAdapter:
    PagingDataAdapter<AvailableTestsData, AvailableTestsViewHolder>(REPO_COMPARATOR) {
    /**
     * Assigned only by setContext and handed to every view holder that onCreateViewHolder makes.
     */
    private lateinit var mContext:Context
    companion object {
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<AvailableTestsData>() {
            override fun areItemsTheSame(oldItem: AvailableTestsData, newItem: AvailableTestsData): Boolean =
                oldItem.id == newItem.id

            // Equality over all ten data-class fields decides whether a row with the same id is
            // rebound.
            override fun areContentsTheSame(oldItem: AvailableTestsData, newItem: AvailableTestsData): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableTestsViewHolder {
        return AvailableTestsViewHolder.create(parent, mContext)
    }
    override fun onBindViewHolder(holder: AvailableTestsViewHolder, position: Int) {
        val repoItem = getItem(position)
        // Item is null for placeholders; nothing is bound then.
        repoItem?.let {
            holder.bind(it)
        }
    }
    fun setContext(context: Context){
        this.mContext = context
    }

}
