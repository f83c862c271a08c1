/*
 * Feeds paged Data items into TestSeriesViewHolder rows. DiffUtil treats items with the same ts_id
 * as one row and redraws that row only when equality reports a content change.
 */
package com.evneza.testseries.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.evneza.testseries.data.Data

class TestSeriesAdapter :
    PagingDataAdapter<Data, TestSeriesViewHolder>(REPO_COMPARATOR) {
    override fun onBindViewHolder(holder: TestSeriesViewHolder, position: Int) {
        val repoItem = getItem(position)
        // getItem can return null while paging placeholders are shown, and those rows are left
        // unbound.
        if (repoItem != null) {
            holder.bind(repoItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestSeriesViewHolder {
        return TestSeriesViewHolder.create(parent)
    }

    companion object {
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean =
                oldItem.ts_id == newItem.ts_id

            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean =
                oldItem == newItem
        }
    }
}
