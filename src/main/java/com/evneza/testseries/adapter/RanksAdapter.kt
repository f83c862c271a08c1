/*
 * Feeds paged RanksData into a RecyclerView by creating a RanksViewHolder for each row and binding
 * each loaded item to it. DiffUtil uses rank as the item identity and full equality to detect
 * content changes.
 */
package com.evneza.testseries.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.evneza.testseries.data.RanksData

class RanksAdapter :
    PagingDataAdapter<RanksData, RanksViewHolder>(REPO_COMPARATOR) {
    override fun onBindViewHolder(holder: RanksViewHolder, position: Int) {
        val repoItem = getItem(position)
        // getItem can return null while paging placeholders are shown, and such rows are left
        // unbound.
        if (repoItem != null) {
            holder.bind(repoItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RanksViewHolder {
        return RanksViewHolder.create(parent)
    }

    companion object {
        private val REPO_COMPARATOR = object : DiffUtil.ItemCallback<RanksData>() {
            // Rows are matched by rank alone, so an entry that keeps its rank but changes score is
            // redrawn as a change rather than inserted as a new row.
            override fun areItemsTheSame(oldItem: RanksData, newItem: RanksData): Boolean =
                oldItem.rank == newItem.rank

            override fun areContentsTheSame(oldItem: RanksData, newItem: RanksData): Boolean =
                oldItem == newItem
        }
    }
}
