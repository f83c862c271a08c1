/*
 * Footer row for a paged list that shows a progress bar while loading and a tappable error text
 * after a failure. create inflates the footer layout and wires the error text to the retry
 * callback once; bind then toggles both views from the current State. A null or DONE state hides
 * both.
 */
package com.evneza.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evneza.feed.data.State
import com.evneza.mcq.R

class ListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view){


    fun bind(state: State?) {
        // INVISIBLE, not GONE, keeps the footer's height fixed while the views are hidden.
        itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                if (state == State.LOADING) View.VISIBLE else View.INVISIBLE

        itemView.findViewById<TextView>(R.id.txt_error).visibility = if (state == State.ERROR) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        fun create(retry: () -> Unit, parent: ViewGroup): ListFooterViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_footer, parent, false)

            // The listener is attached once here rather than in bind, so rebinding never stacks
            // listeners.
            view.findViewById<TextView>(R.id.txt_error).setOnClickListener { retry.invoke() }
            return ListFooterViewHolder(view)
        }
    }

}
