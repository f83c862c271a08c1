/*
 * Shows the list of available mock tests and picks one of two paths when the view is created. With
 * no internet it shows the warning and sets an offline adapter that holds one locally built free
 * random test. With internet it gets the view model, wraps the paging adapter with load-state
 * header and footer rows, and starts collecting paged data. A load-state listener then sets the
 * list, progress bar, warning and retry button from the refresh state, and shows a toast on page
 * errors. onDestroyView removes the listener and adapter before the binding is cleared.
 */
package com.evneza.mocktests.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.evneza.mcq.databinding.ActivityMocktestBinding
import com.evneza.mocktests.AvailableTestOfflineAdapter
import com.evneza.mocktests.Injection
import com.evneza.models.AvailableTestsData
import com.evneza.network.isInternetAvailable
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import timber.log.Timber

class AvailableTestsFragment : Fragment() {
    /**
     * Created once for the fragment instance, so it can outlive a view; this is why onDestroyView
     * removes the listener it holds.
     */
    private val adapter = AvailableTestsAdapter()
    private lateinit var viewModel: AvailableTestsViewModel

    /**
     * Cancelled before each relaunch so that only one collector submits data to the adapter.
     */
    private var searchJob: Job? = null
    /**
     * Kept so that the same lambda instance can be passed to removeLoadStateListener later.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    private val classNameIs: String = "AvailableTestsFragment"
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private fun logBoth(message: String) {
        Timber.i("AvailableTestsFrag.java - $message")
    }

    private var _binding: ActivityMocktestBinding? = null
    /**
     * Throws if used outside the window from onCreateView to onDestroyView, where _binding is
     * non-null.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ActivityMocktestBinding.inflate(inflater, container, false)
        val view = binding.root
        // Hidden at first; in the online path the load-state listener shows it while the source
        // refresh is Loading.
        binding.progressBar1.visibility = View.GONE
        logBoth("Available Test Fragment Create View")
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val progressBar = binding.progressBar1
        // Must be set before any logCustomEvents call, because that method dereferences it with
        // !!.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        /* Test List Layout */
        val layoutManager = LinearLayoutManager(activity)
        binding.mockRecyclerView.layoutManager = layoutManager
        binding.mockRecyclerView.itemAnimator = DefaultItemAnimator()


        /*Check Internet Connection for further action*/
        if (!isInternetAvailable(requireActivity())) {
            binding.warning.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            // Replaces the list adapter with a one-item offline list, and the warning stays
            // visible next to it.
            addFreeRandomTest()
            binding.mockRecyclerView.visibility = View.VISIBLE
            logCustomEvents(classNameIs, "No Internet", "onViewCreated")
            logBoth("Available Test No Internet")
        } else {
            logBoth("Available Test Internet")
            binding.warning.visibility = View.GONE
            binding.mockRecyclerView.visibility = View.VISIBLE
            netAvailable()
            logCustomEvents(classNameIs, "Internet Available", "onViewCreated")
        }
    }

    /** LOAD AVAILABLE TESTS INTO THE ADAPTER **/
    private fun search() {
        logCustomEvents(classNameIs, "search", "search")
        // Make sure we cancel the previous job before creating a new one
        searchJob?.cancel()
        // Launched in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        searchJob = lifecycleScope.launch {

            // Searches with an empty query; collectLatest cancels an unfinished submitData when a
            // newer PagingData arrives.
            viewModel.searchRepo("").collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    /** SET UP VIEW MODEL AND LIST WHEN ONLINE **/
    private fun netAvailable() {
        logCustomEvents(classNameIs, "netAvailable", "netAvailable")
        logBoth("Available Test netAvailable")
        // Returns the existing view model for this fragment if there is one, or builds one through
        // the injected factory.
        viewModel = ViewModelProvider(this, Injection.provideViewModelFactory())
            .get(AvailableTestsViewModel::class.java)
        val divider = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        // A divider is added on each call; this happens once per onViewCreated, on a newly
        // inflated binding.
        binding.mockRecyclerView.addItemDecoration(divider)
        initAdapter()
        search()
    }

    /** INITIALIZE ADAPTER **/
    private fun initAdapter() {
        adapter.setContext(this@AvailableTestsFragment.requireActivity())
        // The header row shows the prepend state and the footer row the append state; both retry
        // the failed load.
        binding.mockRecyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = AvailableTestsLoadStateAdapter { adapter.retry() },
            footer = AvailableTestsLoadStateAdapter { adapter.retry() }
        )
        // Runs on every load-state change; order matters, e.g. with no results showEmptyList(true)
        // hides the list, then the next assignment shows it again because source.refresh is
        // NotLoading, while the warning stays visible.
        val listener: (CombinedLoadStates) -> Unit = { loadState ->
            val bool =
                loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            showEmptyList(bool)

            binding.mockRecyclerView.visibility =
                if (loadState.source.refresh is LoadState.NotLoading) View.VISIBLE else View.GONE
            binding.progressBar1.visibility =
                if (loadState.source.refresh is LoadState.Loading) View.VISIBLE else View.GONE
            // Show the retry state if initial load or refresh fails.
            binding.retryButton.visibility =
                if (loadState.source.refresh is LoadState.Error) View.VISIBLE else View.GONE

//  Toast on Error
            val errorState = when {
                loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                else -> null
            }
            errorState?.let {
                Toast.makeText(
                    this@AvailableTestsFragment.requireActivity(),
                    "\uD83D\uDE28 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
        // Unlike the header and footer retry, this reloads the list from the start.
        binding.retryButton.setOnClickListener { adapter.refresh() }
    }


    /**
     * Always sets the warning and the list to opposite visibility.
     */
    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.warning.visibility = View.VISIBLE
            binding.mockRecyclerView.visibility = View.GONE
        } else {
            binding.warning.visibility = View.GONE
            binding.mockRecyclerView.visibility = View.VISIBLE
        }
    }

    /** ADD FREE RANDOM TEST **/
    private fun addFreeRandomTest() {
        logBoth("Add Free Random Test Function")
        // Every field is set to a fixed string, numeric values included.
        val data: AvailableTestsData = AvailableTestsData()
        data.id = "9999"
        data.testname = "Random 5 Quest"
        data.testby = "Quiz Studio"
        data.testprice = "FREE"
        data.chaptercode = "0"
        data.testquestions = "5"
        data.testtime = "1"
        data.rors = "1"
        data.testimageurl = "RANDOM"

        val arrayList = ArrayList<AvailableTestsData>().apply {
            add(data)
        }
        val mockTestAdapter: AvailableTestOfflineAdapter? =
            AvailableTestOfflineAdapter(activity, arrayList)
        // Replaces any adapter already set; in the offline path no paging adapter or load-state
        // listener is set up.
        binding.mockRecyclerView.adapter = mockTestAdapter
        Timber.i("AddFreeRandomTest Function Adapter Set..")
    }

    /**
     * Layout manager that slides and fades in each added child view.
     */
    class FadeInLinearLayoutManager(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

        /**
         * A tension of 2 makes both the pull-back and the overshoot stronger.
         */
        private val enterInterpolator: AnticipateOvershootInterpolator = AnticipateOvershootInterpolator(2f)

        override fun addView(child: View, index: Int) {
            super.addView(child, index)
            // A child added at index 0 starts 400 px above its place and any other child starts
            // 400 px below; each then moves back to 0 offset and full alpha over 1000 ms.
            child.translationY = if (index == 0) -400f else 400f
            child.alpha = 0.3f
            child.animate().translationY(0f).alpha(1f).setInterpolator(enterInterpolator)
                .duration = 1000

        }
    }

    /*********Custom*Event*****************/
    private fun logCustomEvents(activity: String, item: String, action: String) {
        // Example: logCustomEvents(classNameIs, "search", "search") logs an event named
        // "AvailableTestsFragment" with one parameter, search = "search".
        val params = Bundle()
        params.putString(item, action)
        mFirebaseAnalytics!!.logEvent(activity, params)
    }

    override fun onDestroyView() {
        // The listener and adapter are removed before _binding is cleared, because the listener
        // writes to binding views.
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        binding.mockRecyclerView.adapter = null
        super.onDestroyView()
        _binding = null
    }

}
