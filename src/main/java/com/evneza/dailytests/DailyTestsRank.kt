/*
 * Shows a ranked list of daily test results in a RecyclerView, with a shimmer placeholder until
 * either data or an error state arrives. On view creation it checks connectivity: with no internet
 * it goes straight to the no-internet error view, otherwise it observes a progress LiveData and a
 * ranks LiveData from two ViewModels scoped to this fragment. Progress codes and empty rank lists
 * both pass through callback, which toggles the error image, the message, the progress bar and the
 * shimmer, while a non-empty list goes to generateRV. An intent extra makes onResume reattach the
 * observers, and a saved first-visible row is restored when the list is built.
 */
package com.evneza.dailytests

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evneza.dailytests.viewmodels.DailyTestRankViewModel
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions.PROGRESS_EMPTY_RESULT
import com.evneza.misc.MiscFunctions.PROGRESS_FAILED
import com.evneza.misc.MiscFunctions.PROGRESS_NO_INTERNET
import com.evneza.misc.MiscFunctions.PROGRESS_SUCCESSFULL
import com.evneza.misc.MiscFunctions.PROGRESS_UNDEFINED
import com.evneza.models.rapidfire.Datum
import com.evneza.network.isInternetAvailable
import com.evneza.rapidfire.adapter.RapidFireListRVAdapter
import com.evneza.viewmodel.ProgressViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import timber.log.Timber

class DailyTestsRank : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var model: DailyTestRankViewModel
    private lateinit var observer: Observer<List<Datum>>
    /**
     * Keeps the bundle from onViewCreated so generateRV, which runs later from an observer, can
     * read the saved "RVPos" scroll position.
     */
    private var bndl: Bundle? = null
    /**
     * When true, onResume attaches both observers again, including after onViewCreated has already
     * done so and even when onViewCreated found no internet.
     */
    private var shouldIRefresh = false
    private lateinit var rootView: View
    private var parentShimmerLayout: ShimmerFrameLayout? = null
    private var erroMessgaeTV: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_daily_tests_rank, container, false)

        // The default of false is overwritten only when the activity's intent carries the
        // "shouldIRefresh" extra.
        with(activity?.intent) {
            val bool = this?.hasExtra("shouldIRefresh")!!
            if (bool) shouldIRefresh = this?.getBooleanExtra("shouldIRefresh", false)!!
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bndl = savedInstanceState
        recyclerView = rootView.findViewById(R.id.ranksRecyclerview)
        parentShimmerLayout = rootView.findViewById(R.id.parentShimmerLayout)
        parentShimmerLayout?.visibility = View.VISIBLE
        parentShimmerLayout?.startShimmer()
        erroMessgaeTV = rootView.findViewById(R.id.ErrorMessage)
        if (isInternetAvailable(requireActivity())) {
            initProgressViewModel()
            initViewModel()
        } else {

            callback(PROGRESS_NO_INTERNET.toInt())
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // findFirstVisibleItemPosition returns -1 when no row is visible, and a missing layout
        // manager falls back to 0; coerceAtLeast then stores -1 as 0, so the later
        // scrollToPosition never gets a negative index.
        val firstVisible =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        outState.putInt("RVPos", firstVisible.coerceAtLeast(0))
    }

    override fun onResume() {
        super.onResume()
        if (shouldIRefresh) {
            initProgressViewModel()
            initViewModel()
        }
    }

    private fun initProgressViewModel() {
        val progressModel = ViewModelProvider(this).get(ProgressViewModel::class.java)
        // Clearing first keeps a single observer when this runs from both onViewCreated and
        // onResume.
        progressModel.status.removeObservers(viewLifecycleOwner)
        progressModel.status.observe(viewLifecycleOwner) {
            // A null status is mapped to PROGRESS_UNDEFINED and passed on rather than dropped.
            if (it == null) callback(PROGRESS_UNDEFINED.toInt())
            else callback(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun callback(progressStatus: Int) {
        Timber.i("This is the progressStatus $progressStatus")
        // The when has no else branch, so any code other than the four handled ones leaves every
        // view as it is.
        when (progressStatus) {

            // Success only hides the loading and error views; the list itself is made visible by
            // generateRV.
            PROGRESS_SUCCESSFULL -> {
                rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.GONE
                erroMessgaeTV?.visibility = View.GONE
                rootView.findViewById<View>(R.id.progressBar3).visibility = View.GONE
                parentShimmerLayout?.visibility = View.GONE
            }
            PROGRESS_EMPTY_RESULT -> {
                parentShimmerLayout?.visibility = View.GONE
                recyclerView.visibility = View.GONE
                rootView.findViewById<View>(R.id.progressBar3).visibility = View.GONE
                rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.GONE
                rootView.findViewById<View>(R.id.ErrorMessage)
                erroMessgaeTV?.text = "No Toppers found till now. Be the first one to attempt."
                erroMessgaeTV?.visibility = View.VISIBLE
            }

            PROGRESS_FAILED -> {
                parentShimmerLayout?.visibility = View.GONE
                recyclerView.visibility = View.GONE
                rootView.findViewById<View>(R.id.progressBar3).visibility = View.GONE
                rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.VISIBLE
                erroMessgaeTV?.text = "Some error occurred while trying to connect to the server."
                erroMessgaeTV?.visibility = View.VISIBLE
            }

            PROGRESS_NO_INTERNET -> {
                parentShimmerLayout?.visibility = View.GONE
                recyclerView.visibility = View.GONE
                rootView.findViewById<View>(R.id.progressBar3).visibility = View.GONE
                rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.VISIBLE
                val tv: TextView = rootView.findViewById(R.id.ErrorMessage)
                tv.text = "No Internet Available. Please connect to Internet and try again."
                tv.visibility = View.VISIBLE
            }
        }
    }

    private fun initViewModel() {
        model = ViewModelProvider(this).get(DailyTestRankViewModel::class.java)
        // A null list and an empty list are treated alike, as the empty-result state.
        observer = Observer {
            if (it == null || it.isEmpty()) {
                Timber.i("Nothing Found when trying to get Daily Test Toppers.")
                callback(PROGRESS_EMPTY_RESULT.toInt())
            } else {
                generateRV(it)
            }
        }
        // Removing earlier observers avoids duplicate callbacks when initViewModel runs again from
        // onResume.
        model.getRanks().removeObservers(viewLifecycleOwner)
        model.getRanks().observe(viewLifecycleOwner, observer)
    }

    private fun generateRV(topperList: List<Datum>) {
        rootView.findViewById<View>(R.id.progressBar3).visibility = View.GONE
        rootView.findViewById<View>(R.id.ErrorImageView).visibility = View.GONE
        erroMessgaeTV?.visibility = View.GONE
        // Each non-empty list gets a fresh layout manager and adapter, so no state from a previous
        // adapter is kept.
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        val rapidFireRVAdapter =
            RapidFireListRVAdapter(topperList, requireActivity())
        rapidFireRVAdapter.updateList(topperList)
        recyclerView.adapter = rapidFireRVAdapter
        recyclerView.visibility = View.VISIBLE
        // The saved position is applied only when the fragment was recreated with state; for
        // example, a saved RVPos of 7 scrolls so that row 7 is shown.
        bndl?.let { recyclerView.scrollToPosition(it.getInt("RVPos", 0)) }
        parentShimmerLayout?.visibility = View.GONE
        // Detaches after the first non-empty list, so later emissions are ignored until
        // initViewModel observes again; empty results do not detach, so the observer waits for
        // data.
        model.getRanks().removeObserver(observer)
    }
}
