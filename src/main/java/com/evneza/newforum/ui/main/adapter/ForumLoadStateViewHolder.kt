/*
 * A footer row that shows the paging load state. bind shows the progress bar while loading, and
 * the error text with a retry button after an error. It hides all three for any other state. The
 * retry callback is attached once, at construction, so rebinding never re-registers it.
 */
package com.evneza.newforum.ui.main.adapter

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ForumLoadStateFooterViewItemBinding
import android.view.LayoutInflater

class ForumLoadStateViewHolder(
    private val binding: ForumLoadStateFooterViewItemBinding,
    retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.retryButton.setOnClickListener { retry.invoke() }
    }

    fun bind(loadState: LoadState) {
        // The message is written only for Error. In other states it keeps its old text, but the
        // visibility lines below hide it.
        if (loadState is LoadState.Error) {
            binding.errorMsg.text = loadState.error.localizedMessage
        }
        binding.progressBar.isVisible = loadState is LoadState.Loading
        binding.retryButton.isVisible = loadState is LoadState.Error
        binding.errorMsg.isVisible = loadState is LoadState.Error
    }

    companion object {
        /**
         * Inflates the layout by id with attachToRoot false, since RecyclerView attaches rows
         * itself, and then binds the generated binding to that view.
         */
        fun create(parent: ViewGroup, retry: () -> Unit): ForumLoadStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.forum_load_state_footer_view_item, parent, false)
            val binding = ForumLoadStateFooterViewItemBinding.bind(view)
            return ForumLoadStateViewHolder(binding, retry)
        }
    }
}
