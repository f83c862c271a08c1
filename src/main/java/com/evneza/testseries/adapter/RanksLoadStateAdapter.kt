package com.evneza.testseries.adapter

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.evneza.newforum.ui.main.adapter.ForumLoadStateViewHolder

/**
 * Header and footer of the paged ranks and test-series lists: a spinner while a page loads, the
 * error and a retry button when it fails. The row is the forum's load-state row
 * (forum_load_state_footer_view_item).
 */
class RanksLoadStateAdapter(
    private val retry: () -> Unit
) : LoadStateAdapter<ForumLoadStateViewHolder>() {

    override fun onBindViewHolder(holder: ForumLoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ForumLoadStateViewHolder {
        return ForumLoadStateViewHolder.create(parent, retry)
    }
}
