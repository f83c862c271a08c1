/*
 * Builds the two pages of a ViewPager2. Each page is a new DemoObjectFragment whose arguments hold
 * one list taken from the test JSON, as JSON text, along with the purchase flag and the test
 * series ID.
 */
package com.evneza.testseries

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evneza.testseries.data.Data
import com.google.gson.Gson
import timber.log.Timber

class DemoCollectionAdapter(
    activity: TestSeriesPurchasedActivity,
    private val testData: String?,
    private val purchased:Boolean,
    private val testSeriesID:String?
) :
    FragmentStateAdapter(activity){

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        Timber.e("new Create fragment")
        val gson= Gson()
        // testData is parsed again every time a page is created, and its tf and pt parts are
        // turned back into JSON strings.
        val data=  gson.fromJson(testData, Data::class.java)
        val pt=gson.toJson(data.pt)
        val tf=gson.toJson(data.tf)

        val fragment=DemoObjectFragment()
        val bundle=Bundle()
        // Page 0 gets the tf list and page 1 gets the pt list.
        if (position==0){
            bundle.putString("item_id",tf)
        }else{
            bundle.putString("item_id",pt)
        }
        bundle.putBoolean("is_purchased",purchased)
        bundle.putString("test_series_id",testSeriesID)
        fragment.arguments=bundle
        return fragment
    }
}
