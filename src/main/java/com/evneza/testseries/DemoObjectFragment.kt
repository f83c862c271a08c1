/*
 * Shows a list of Detail entries in a RecyclerView, rebuilding the list from a JSON string in the
 * fragment's arguments. onViewCreated reads the purchase flag, the series ID and the JSON.
 * setupRecyclerView then passes the parsed list to
 * TestSeriesDetailFragment.SimpleItemRecyclerViewAdapter together with the host activity. It must
 * run only after data and testSeriesID are assigned, because both are lateinit.
 */
package com.evneza.testseries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evneza.mcq.R
import com.evneza.testseries.data.Detail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber

class DemoObjectFragment : Fragment() {
    private var isPurchased: Boolean=false
    private lateinit var testSeriesID: String
    private lateinit var data:List<Detail>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragment = inflater.inflate(
            R.layout.test_detail, container, false)
        return fragment
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter =
            requireActivity().let {
                TestSeriesDetailFragment.SimpleItemRecyclerViewAdapter(data,isPurchased,it,testSeriesID)
            }
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?) {
        arguments?.let {
            // Without "item_id", nothing is read and the RecyclerView is never given an adapter.
            if(it.containsKey("item_id")) {
                
                isPurchased=it.getBoolean("is_purchased")
                // A missing "test_series_id" key gives an empty string, but a key holding null
                // gives the text "null" through toString().
                testSeriesID="${
                    if(it.containsKey("test_series_id")){
                        it.getString("test_series_id").toString()}else{""}}"
                Timber.e("IsPurchased ${it.getBoolean("is_purchased")} with test series ID: $testSeriesID")
                val item:String? = it.getString("item_id")
                Timber.e("IsPurchased $item with test series ID: $testSeriesID")
                // The TypeToken keeps the List<Detail> element type, so Gson creates Detail
                // objects for each list entry.
                data= Gson().fromJson(
                    item,
                    object : TypeToken<List<Detail>>(){}.type
                )

                val rvDetails:RecyclerView=view.findViewById(R.id.test_details_rv)
                setupRecyclerView(rvDetails)

            }
        }
    }
}
