/*
 * Builds the fragment for each page of a ViewPager2 from a list of tab titles, where the title at
 * a position chooses both the fragment type and the question list it receives. The caller supplies
 * the titles and the already split lists, and the page count is the title count. "Mark Sheet" gets
 * the counts map, "Rank" gets the test flag and ID, and every other title gets a
 * PlaceholderFragment with the matching list.
 */
package com.evneza.activity.premium_tests.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evneza.activity.premium_tests.ui.marksheet.MarksheetFragment
import com.evneza.models.premiumTests.PremiumTestsQuestionPaperModel
import com.evneza.testseries.RanksFragment

/**
 * A [FragmentStateAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(
    fm: FragmentActivity,
    isPremiumTest: Boolean,
    testID: String?,
    hashMap: HashMap<Int, Int>,
    correctTab: List<PremiumTestsQuestionPaperModel>?,
    mWrongTab: ArrayList<PremiumTestsQuestionPaperModel>,
    mSeenTab: ArrayList<PremiumTestsQuestionPaperModel>,
    mUnseenTab: ArrayList<PremiumTestsQuestionPaperModel>,
    mAnsweredTab: ArrayList<PremiumTestsQuestionPaperModel>,
    mUnansweredTab: ArrayList<PremiumTestsQuestionPaperModel>,
    arrayNames: ArrayList<String>
) : FragmentStateAdapter(fm) {

    private val isPremiumTest = isPremiumTest
    private val testID = testID
    private val correctTab = correctTab
    private val wrongTab = mWrongTab
    private val seenTab = mSeenTab
    private val unseenTab = mUnseenTab
    private val answeredTab = mAnsweredTab

    private val unansweredTab= mUnansweredTab

    /**
     * Counts keyed by small integers, passed whole to MarksheetFragment, which reads keys 0 to 5.
     */
    private val mHashMap = hashMap
    private val arrayName=arrayNames


    /**
     * Chooses by title text rather than by position, so tabs can come in any order; the section
     * number is position + 1, so position 0 titled "Wrong" gives section 1 showing wrongTab.
     */
    override fun createFragment(position: Int): Fragment {
        // A title not matched here falls through to the unanswered list.
        when(arrayName[position]) {
            "Mark Sheet" ->
                return MarksheetFragment.newInstance(mHashMap)

            "Correct" ->
                return PlaceholderFragment.newInstance(position + 1, correctTab)

            "Wrong" ->
                return PlaceholderFragment.newInstance(position + 1, wrongTab)

            "Seen" ->
                return PlaceholderFragment.newInstance(position + 1, seenTab)

            "Unseen" ->
                return PlaceholderFragment.newInstance(position + 1, unseenTab)

            "Answered" ->
                return PlaceholderFragment.newInstance(position + 1, answeredTab)

            "Unanswered" ->
                return PlaceholderFragment.newInstance(position + 1, unansweredTab)

            "Rank" ->
                return RanksFragment.newInstance(this.isPremiumTest, this.testID)

            else -> return PlaceholderFragment.newInstance(position + 1, unansweredTab)

        }
    }

    /**
     * One page per title, so every position createFragment receives has a title to read.
     */
    override fun getItemCount(): Int {
        return arrayName.size
    }
}
