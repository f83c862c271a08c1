package com.evneza.newforum.ui.main.adapter

import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/**
 * Header or footer row of the forum lists: progress while a page loads, the error and a retry
 * button when it fails.
 */
class ForumLoadStateAdapter(private val retry: () -> Unit) :
    LoadStateAdapter<ForumLoadStateViewHolder>() {

    override fun onBindViewHolder(holder: ForumLoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ForumLoadStateViewHolder {
        return ForumLoadStateViewHolder.create(parent, retry)
    }
}
