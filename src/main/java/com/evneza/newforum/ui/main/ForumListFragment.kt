/*
 * Shows a paged list of forum posts with a bottom banner ad, a loading spinner, a retry button and
 * an error text driven by Paging load states. onCreateView inflates the binding and starts the ad
 * unless the app is ad-free; onViewCreated then gets the fragment-scoped ForumListViewModel, wires
 * the adapter and its load-state listener, and only then starts collecting the paging flow. The
 * adapter is a field, so it lives as long as the fragment, while the binding lives only as long as
 * the view. onDestroyView undoes the wiring in reverse, and onResume triggers a refresh when an
 * application-wide flag is set.
 */
package com.evneza.newforum.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.evneza.activity.MyApplication
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ForumFragmentBinding
import com.evneza.misc.getColorControlNormal
import com.evneza.network.ConnectionLiveData
import com.evneza.newforum.ForumActivity
import com.evneza.newforum.ui.main.adapter.ForumListAdapter
import com.evneza.newforum.ui.main.adapter.ForumLoadStateAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Shows the paged list of forum posts.
 * Displays an error with a retry button if the initial load failed or append failed.
 */
class ForumListFragment : Fragment() {

    companion object {

        fun newInstance(): ForumListFragment {
            return ForumListFragment()
        }
    }

    /**
     * Created once per fragment instance and reused across view recreations, which is why
     * onDestroyView must detach it from the RecyclerView and remove its load-state listener.
     */
    val adapter = ForumListAdapter()

    private fun logBoth(log : String) {
        Timber.i("ForumListFragment: $log")
    }

    /**
     * Holds the running collection so a repeated search() cancels the earlier collector instead of
     * leaving two collectors submitting to the same adapter.
     */
    private var searchJob : Job? =  null
    /**
     * Kept so onDestroyView removes this exact lambda; without it, each new view would add another
     * listener to the long-lived adapter that still touches an old binding.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    private lateinit var viewModel: ForumListViewModel


    private var _binding: ForumFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private fun search() {
        // Make sure we cancel the previous job before creating a new one
        searchJob?.cancel()
        // The job runs in the fragment's lifecycleScope, not the view's, so search() cancels the
        // previous one itself each time onViewCreated runs.
        searchJob = lifecycleScope.launch {
            // The query is always the same, so the ViewModel returns its cached flow instead of
            // building a new paging stream; update() reloads through adapter.refresh().
            viewModel.searchRepo("").collectLatest {
                Timber.e("Adapter is being set")
                // submitData suspends while this PagingData generation is live; collectLatest
                // cancels it when a newer generation arrives.
                adapter.submitData(it)
                Timber.e("Data got is ${adapter.itemCount}")
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        _binding = ForumFragmentBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root

        (activity as AppCompatActivity).supportActionBar?.title = "Forum"
        // Ad-free users get the ad view removed from layout (GONE) and a toast instead of an ad
        // request.
        if(!MyApplication.isAdFree()){
            startNativeExpressAdview()
            logBoth("Application not adFree")
        }else{
            binding.nativeBottomadView.visibility = View.GONE
            Toast.makeText(requireActivity(),R.string.no_ads_text_message,Toast.LENGTH_SHORT).show()
        }

        return root
    }

    private fun startNativeExpressAdview() {
        logBoth("startNativeExpressAdview")
        val adRequest: AdRequest = AdRequest.Builder().build()
        binding.nativeBottomadView.loadAd(adRequest)
        binding.nativeBottomadView.adListener = object : AdListener() {

            override fun onAdFailedToLoad(p0: LoadAdError) {
                super.onAdFailedToLoad(p0)
                // INVISIBLE rather than GONE keeps the ad's space in the layout after a failed
                // load.
                binding.nativeBottomadView.visibility = View.INVISIBLE
                logBoth("onAdFailedToLoad: $p0")
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                binding.nativeBottomadView.visibility = View.VISIBLE
                logBoth("onAdLoaded")
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.e("onActivityCreated is being set")
        ConnectionLiveData(requireContext()).observe(viewLifecycleOwner) {
            it?.let { isConnected ->
            }
        }

        val linearLayoutManager = LinearLayoutManager(activity)
        binding.forumRecyclerView.layoutManager = linearLayoutManager

        // Scoping to this fragment keeps the ViewModel, and with it the cached paging flow, across
        // view recreation and configuration changes.
        viewModel = ViewModelProvider(this,Injection.provideViewModelFactory())
            .get(ForumListViewModel::class.java)

        // Runs before search() so the adapter and load-state listener are attached before the
        // first page is submitted.
        initAdapter()

        search()
        binding.floatingActionButton.setOnClickListener {
            (activity as ForumActivity).showNewPostFragment()
        }

        binding.showAgain.setOnClickListener{
            // retry() re-runs only the loads that ended in error; it does not start a fresh
            // refresh.
            adapter.retry()
        }
    }

    private fun initAdapter() {
        Timber.e("initAdapter is being set")
        adapter.setColorControlNormal(requireActivity().getColorControlNormal())
        // The header follows prepend load state and the footer follows append state, each offering
        // the same retry action.
        binding.forumRecyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = ForumLoadStateAdapter { adapter.retry() },
            footer = ForumLoadStateAdapter { adapter.retry() }
        )

        val listener: (CombinedLoadStates) -> Unit = { loadState ->
            Timber.e("addLoadStateListener is being set $loadState")
            val isListEmpty = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            // show empty list
            Timber.e("This is $isListEmpty")
            Timber.e("Count is ${adapter.itemCount}")
            showEmptyList(isListEmpty)
            binding.forumRecyclerView.isVisible = loadState.source.refresh is LoadState.NotLoading
            binding.progressBar1.isVisible = loadState.source.refresh is LoadState.Loading
            binding.showAgain.isVisible = loadState.source.refresh is LoadState.Error
            // Toast on any error, regardless of whether it came from RemoteMediator or PagingSource
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            errorState?.let {
                // Uses the first error found, checking source append, source prepend, then
                // combined append and prepend; it fires on every load-state change in which such
                // an error is still present.
                Toast.makeText(
                    requireActivity(),
                    "\uD83D\uDE28 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
    }
    override fun onDestroyView() {
        // Removes the listener while the binding it captures is still valid.
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        // The ad view is torn down before _binding is cleared, since both calls go through
        // binding.
        binding.nativeBottomadView.removeAllViews()
        binding.nativeBottomadView.destroy()
        if(binding.forumRecyclerView.adapter!=null){
            // Because the adapter outlives the view, the RecyclerView is detached from it so the
            // destroyed view tree is not kept reachable through it.
            binding.forumRecyclerView.adapter = null
        }
        super.onDestroyView()
        // Cleared after super so binding is usable throughout teardown; any access after this
        // throws.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar?.title = "Forum"
        // Reloads only when the application flag asks for it (a post was just submitted), and
        // clears the flag so the next resume does not reload again.
        if (MyApplication.shouldForumRefresh()) {
            MyApplication.setForumRefresh(false)
            update()
        }

    }
    fun update(){
        // The view model hands back its cached flow for the same query, so the adapter is asked
        // to load again from the server.
        adapter.refresh()
    }

    /**
     * The true branch shows a generic error string, not an empty-list message, and hides the list;
     * false shows the list and hides the text.
     */
    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.errorTextview.visibility = View.VISIBLE
            binding.errorTextview.text =
                    resources.getString(R.string.error_occurred_please_try_again_later)
            binding.forumRecyclerView.visibility = View.GONE
        } else {
            binding.errorTextview.visibility = View.GONE
            binding.forumRecyclerView.visibility = View.VISIBLE
        }
    }
}
