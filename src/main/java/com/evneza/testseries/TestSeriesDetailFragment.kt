/*
 * Shows the tests of one test series as a list whose row buttons open either an attempt screen or
 * a results screen. onCreate reads the fragment arguments: a JSON list of Detail under
 * ARG_ITEM_ID, a purchase flag and a series id. onCreateView hands these to the nested adapter.
 * For each row, the adapter picks the button and message from the live, attempted and purchased
 * flags, and checks internal storage for a saved attempt file. onResume rebinds all rows, so that
 * state is rebuilt after returning from another screen.
 */
package com.evneza.testseries

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evneza.activity.premium_tests.PremiumTestsAnswersActivity
import com.evneza.activity.premium_tests.PremiumTestsAttemptActivity
import com.evneza.mcq.R
import com.evneza.mcq.databinding.TestDetailBinding
import com.evneza.mcq.databinding.TestSeriesTestSingleItemBinding
import com.evneza.testseries.data.Detail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import timber.log.Timber

class TestSeriesDetailFragment : Fragment() {
    /**
     * Parsed from the ARG_ITEM_ID JSON in onCreate; onCreateView reads it, so the arguments must
     * carry that key before the view is built.
     */
    private lateinit var data: List<Detail>
    private var isPurchased: Boolean = false
    /**
     * Empty when the arguments lack "test_series_id"; the adapter treats an empty id as a reason
     * to go back instead of opening a test.
     */
    private lateinit var testSeriesID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ARG_ITEM_ID)) {
                isPurchased = it.getBoolean("is_purchased")

                // The template turns a stored null into the text "null" rather than keeping a
                // null.
                testSeriesID = if (it.containsKey("test_series_id")) {
                    "${it.getString("test_series_id")}"
                } else {
                    ""
                }

                Timber.e("Is Purchased ${it.getBoolean("is_purchased")}")
                val season = it.getString(ARG_ITEM_ID)
                // The anonymous TypeToken keeps the List<Detail> element type, which Gson needs to
                // build Detail objects instead of generic maps.
                data = Gson().fromJson(season, object : TypeToken<List<Detail>>() {}.type)
            }
        }
    }


    private var _binding: TestDetailBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = TestDetailBinding.inflate(inflater, container, false)
        val rootView = binding.root

        setupRecyclerView(binding.testDetailsRv)

        return rootView
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.adapter = SimpleItemRecyclerViewAdapter(data, this.isPurchased, requireActivity(), testSeriesID)
    }

    /**
     * Receives the hosting Activity rather than a Context because it starts activities, sets their
     * transitions, calls onBackPressed and reads filesDir.
     */
    class SimpleItemRecyclerViewAdapter(
        private val values: List<Detail>, private val purchased: Boolean, private val activity: Activity, private val testSeriesID: String

    ) :
        RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: TestSeriesTestSingleItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(TestSeriesTestSingleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = values[position]
            holder.binding.examDateTV.text = item.ed
            holder.binding.examMonthTV.text = item.em
            holder.binding.testTitleTV.text = item.ti
            holder.binding.noOfQTV.text = "${item.noq} Questions"
            holder.binding.timeTV.text = "${item.t} Minutes"
            // Holders are recycled and a click disables the button, so each bind re-enables it
            // before the branches decide its state.
            holder.binding.callToActionBtn.isEnabled = true


            var comment = ""

            // The il and ia flags are nullable, so comparing with true treats null as false: a
            // null il hides the button as not yet begun.
            if (item.il == true) { //Test is Live

                if (item.ia == true) { //Already Attempted
                    //Show Solution

                    holder.binding.callToActionBtn.setOnClickListener {
                        showResults(item)
                    }

                    holder.binding.callToActionBtn.text = "Results"
                    // Set explicitly because a recycled holder may have had the button hidden by
                    // an earlier bind.
                    holder.binding.callToActionBtn.visibility = View.VISIBLE

                    comment = "You have already attempted this test"

                } else { //Not attempted yet

                    // A saved attempt file means an unfinished attempt, so the label offers to
                    // resume it.
                    if (checkIfTestSeriesTestFileExists(this.testSeriesID, item.id)) {
                        holder.binding.callToActionBtn.text = "Resume test"
                    } else {
                        holder.binding.callToActionBtn.text = "Attempt test"
                    }

                    holder.binding.callToActionBtn.visibility = View.VISIBLE
                    holder.binding.callToActionBtn.setOnClickListener {
                        // Disabling the button and relabelling it at once keeps a second tap from
                        // launching the attempt screen again before it opens.
                        holder.binding.callToActionBtn.isEnabled = false
                        holder.binding.callToActionBtn.text = "Resume test"
                        startTest(item)
                    }

                    comment =
                        "Press the button below to attempt test.\nOnce you submit the test, you cannot reattempt it but you can view answer sheet unlimited times till Test Series is active."


                }

            } else { //Test not started yet
                holder.binding.callToActionBtn.visibility = View.GONE
                comment = "Test is yet to begin."
            }

            holder.binding.testComment.text = comment

            // Checked last so it overrides every branch above: without a purchase the button is
            // always hidden and the message replaced, whether or not the test is live.
            if (!purchased) {
                holder.binding.callToActionBtn.visibility = View.GONE
                holder.binding.testComment.text = "Subscribe test series to Unlock"
            }


        }

        private fun checkIfTestSeriesTestFileExists(testSeriesId: String, testID: String?): Boolean {
            val internalDir = activity.filesDir
            // For series "42" and test "7" this resolves to filesDir/TestSeries/42/7-attempt.json;
            // a null testID yields "null-attempt.json".
            val file = File(internalDir, "TestSeries/$testSeriesId/$testID-attempt.json")
            return file.exists()
        }

        private fun showResults(item: Detail) {
            // An empty series id cannot address the results, so the user is sent back instead.
            if (testSeriesID.length == 0) {
                activity.onBackPressed()
                return
            }
            val intent = Intent(activity, PremiumTestsAnswersActivity::class.java)
            intent.putExtra("testid", item.id)
            // Marks the results as a test-series result rather than a premium test, and asks the
            // answers screen for results mode.
            intent.putExtra("isItPremiumTest", false)

            intent.putExtra("testSeriesID", testSeriesID)

            intent.putExtra("isResults", true)

            activity.startActivity(intent)

            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        }


        private fun startTest(item: Detail) {

            if (testSeriesID.length == 0) {
                activity.onBackPressed()
                return
            }

            val intent = Intent(activity, PremiumTestsAttemptActivity::class.java)
            intent.putExtra("testid", item.id)
            // The duration t is passed along so the attempt screen can run the test for the listed
            // number of minutes.
            intent.putExtra("timeOfTest", item.t)
            intent.putExtra("test_series_id", testSeriesID)

            intent.putExtra("isTestSeriesTestAttempted", false)
            intent.putExtra("isItTestSeries", true)

            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        }


        override fun getItemCount() = values.size

    }

    override fun onResume() {
        super.onResume()
        // Rebinding every row reruns the attempt-file check and re-enables buttons, so a row reads
        // "Resume test" or "Attempt test" as it should after the attempt screen closes.
        _binding?.testDetailsRv?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the view hierarchy is not held past onDestroyView; binding must
        // not be read after this.
        _binding = null
    }

    companion object {
        /**
         * The fragment argument representing the item ID that this fragment
         * represents.
         */
        const val ARG_ITEM_ID = "item_id"
    }
}
