package com.evneza.mocktests.ui

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/**
 * Header and footer of a paged list: a spinner while a page loads, the error and a retry button
 * when it fails.
 */
class AvailableTestsLoadStateAdapter(
    private val retry: () -> Unit
) : LoadStateAdapter<AvailableTestsLoadStateViewHolder>() {

    override fun onBindViewHolder(holder: AvailableTestsLoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): AvailableTestsLoadStateViewHolder {
        return AvailableTestsLoadStateViewHolder.create(parent, retry)
    }
}
