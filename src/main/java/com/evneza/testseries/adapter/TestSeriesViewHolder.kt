/*
 * Binds one test series to its list card and routes taps by purchase state. An unpurchased series
 * opens TestSeriesDetailsActivity and has its stored folder under filesDir/TestSeries removed. A
 * purchased series opens TestSeriesPurchasedActivity and finishes the current screen. In both
 * cases the whole item is serialized with Gson and passed along with its ts_id, price text and
 * purchase flag.
 */
package com.evneza.testseries.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evneza.mcq.R
import com.evneza.mcq.databinding.TestSeriesListSingleBinding
import com.evneza.testseries.TestSeriesDetailsActivity
import com.evneza.testseries.TestSeriesPurchasedActivity
import com.evneza.testseries.data.Data
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import timber.log.Timber
import java.io.File

class TestSeriesViewHolder(
    private val binding: TestSeriesListSingleBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(news: Data) {

        Timber.e("TestSeriesViewHolder: ${news.tn}")
        binding.testSeriesNameTV.text = news.tn
        // The price goes through "₹ %s/-", so a pr of 499 shows as "₹ 499/-", and the same string
        // is passed on as the "price" extra.
        val price = String.format("₹ %s/-", news.pr)
        binding.priceTV.text = price
        binding.durationTV.text = news.d
        // A tt of 20 reads "Total 20 tests".
        binding.totalTestsTV.text = String.format("Total %s tests", news.tt)

        Picasso.get().load(news.u)
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.error500x500grey)
            .into(binding.imgNewsBanner)

        binding.imgNewsBanner.visibility = View.VISIBLE

        if (!news.isP) {
            binding.callToActionBtn.text = itemView.context.getString(R.string.details)

            // Drop any stored files of a series that is not purchased
            deleteFilesIfExists(news.ts_id)

            // The JSON is built once per bind and captured by the click listener, so it is not
            // rebuilt on each tap.
            val gson = Gson()
            val json: String = gson.toJson(news)

            // Both branches reassign the listener, so a recycled holder never keeps the other
            // branch's destination.
            binding.callToActionBtn.setOnClickListener {
                val intent = Intent(it.context, TestSeriesDetailsActivity::class.java)
                intent.putExtra("item_id", json)
                intent.putExtra("is_purchased", news.isP)
                intent.putExtra("toolbar", news.tn)
                intent.putExtra("price", price)
                intent.putExtra("test_series_id", news.ts_id)

                // The hosting context is cast to Activity for the slide animation, so these rows
                // must live inside an Activity.
                it.context.startActivity(intent)
                (it.context as Activity).overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )

            }
        } else {
            binding.callToActionBtn.text = itemView.context.getString(R.string.subscribed)

            val gson = Gson()
            val json: String = gson.toJson(news)

            binding.callToActionBtn.setOnClickListener {
                val intent = Intent(it.context, TestSeriesPurchasedActivity::class.java)
                intent.putExtra("item_id", json)
                intent.putExtra("is_purchased", news.isP)
                intent.putExtra("toolbar", news.tn)
                intent.putExtra("price", price)
                intent.putExtra("test_series_id", news.ts_id)

                it.context.startActivity(intent)
                (it.context as Activity).overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )
                (it.context as Activity).finish()
            }
        }
    }


    private fun deleteFilesIfExists(chapterName: String?) {
        // With a null id the template yields "TestSeries/null", and deleteRecursively removes the
        // folder and everything below it.
        val pathName = "TestSeries/$chapterName"
        val fileID: File = File(itemView.context.filesDir, pathName)
        if (fileID.exists()) {
            fileID.deleteRecursively()
        }
    }

    companion object {
        fun create(parent: ViewGroup): TestSeriesViewHolder {
            val view = TestSeriesListSingleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TestSeriesViewHolder(view)
        }
    }
}
