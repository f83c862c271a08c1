/*
 * Binds one paging load-state row for the header or footer. It shows a progress bar while loading,
 * and an error message with a retry button on error. In any other state it shows nothing. create
 * inflates the row layout and builds the holder, and the retry action is attached once in init.
 */
package com.evneza.mocktests.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import com.evneza.mcq.R
import com.evneza.mcq.databinding.ForumLoadStateFooterViewItemBinding

class AvailableTestsLoadStateViewHolder(
        private val binding: ForumLoadStateFooterViewItemBinding,
        retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The retry action is fixed when the holder is built and is not changed by bind.
        binding.retryButton.setOnClickListener { retry.invoke() }
    }

    fun bind(loadState: LoadState) {
        val isError = loadState is LoadState.Error
        if (isError) {
            // Text is only set on Error; in other states any old text stays but is hidden by the
            // visibility line below.
            binding.errorMsg.text = (loadState as LoadState.Error).error.localizedMessage
        }
        // NotLoading hides the progress bar, retry button and message all at once.
        binding.progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
        binding.retryButton.visibility = if (isError) View.VISIBLE else View.GONE
        binding.errorMsg.visibility = if (isError) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup, retry: () -> Unit): AvailableTestsLoadStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.forum_load_state_footer_view_item, parent, false)
            val binding = ForumLoadStateFooterViewItemBinding.bind(view)
            return AvailableTestsLoadStateViewHolder(binding, retry)
        }
    }
}
