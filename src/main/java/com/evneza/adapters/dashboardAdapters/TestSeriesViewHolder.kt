/*
 * Fills one dashboard card from a TestSeriesModel and forwards button taps to the adapter's
 * ItemClickListener. bind sets the heading and button text, falling back to string resources when
 * blank. It shows or hides the two optional sub lines, and hides the whole card for a null model.
 * If the model carries rts, bind first deletes that folder under the app's TestSeries directory.
 */
package com.evneza.adapters.dashboardAdapters

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.evneza.mcq.R
import com.evneza.models.Dashboard.TestSeriesModel

import java.io.File

import timber.log.Timber

internal class TestSeriesViewHolder(itemView: View, private val mItemClickListener: DashboardRVAdapter.ItemClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val heading: TextView = itemView.findViewById(R.id.heading)
    private val subheading: TextView = itemView.findViewById(R.id.subheading)
    private val button: Button = itemView.findViewById(R.id.button)
    private val subSubHeading: TextView = itemView.findViewById(R.id.subSubHeading)
    private val testSeriesCardView: CardView = itemView.findViewById(R.id.testSeriesCardView)

    /**
     * True only for a non-null, non-empty string; whitespace counts as content, so " " passes.
     */
    private fun checkString(s: String?): Boolean {
        return s != null && s.isNotEmpty()
    }

    /**
     * The view is ignored: every tap sends the fixed arguments 58, null, null to the listener.
     */
    override fun onClick(v: View?) {
        mItemClickListener.onCardViewClick(58, null, null)
    }

    fun bind(model: TestSeriesModel?) {
        Timber.i("Binding TestSeriesViewHolder")
        if (model != null) {
            if(checkString(model.rts)) {
                // Remove the locally stored test series folder
                val baseFolder = File(itemView.context.filesDir, "TestSeries").canonicalFile
                val folder = File(baseFolder, model.rts!!).canonicalFile
                // Deletion only happens strictly inside the base folder: rts "../x" resolves
                // outside it, and "." resolves to the base itself, which lacks the trailing
                // separator; both are skipped.
                if(folder.path.startsWith(baseFolder.path + File.separator) && folder.exists()) {
                    folder.deleteRecursively()
                }
            }
            if (checkString(model.h)) {
                heading.text = model.h
            } else {
                heading.setText(R.string.check_out_test_series)
            }
            // VISIBLE is set explicitly because a recycled holder may have been hidden by an
            // earlier bind.
            if (checkString(model.sh)) {
                subheading.text = model.sh
                subheading.visibility = View.VISIBLE
            } else {
                subheading.visibility = View.GONE
            }
            if (checkString(model.ssh)) {
                subSubHeading.text = model.ssh
                subSubHeading.visibility = View.VISIBLE
            } else {
                subSubHeading.visibility = View.GONE
            }
            if (checkString(model.bt)) {
                button.text = model.bt
            } else {
                button.setText(R.string.details)
            }
        } else {
            testSeriesCardView.visibility = View.GONE
        }
        // Attached in both branches, even when the card is hidden.
        button.setOnClickListener(this)
    }

}
