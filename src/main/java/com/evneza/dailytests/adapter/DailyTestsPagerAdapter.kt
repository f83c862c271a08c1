/*
 * Supplies the two pages of a ViewPager2 hosted by an activity. Position 0 builds DailyTestsRank
 * and any other position builds PreviousTests, with getItemCount fixing the count at 2.
 */
package com.evneza.dailytests.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evneza.dailytests.DailyTestsRank
import com.evneza.dailytests.PreviousTests

class DailyTestsPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            DailyTestsRank()
        } else {
            PreviousTests()
        }
    }
    override fun getItemCount(): Int {
        return 2
    }
}
