/*
 * Shows the posts tagged with the hashtag from the "McqID" argument as a paged list, with a bottom
 * ad unless the app is ad free. onViewCreated gets the view model, sets up the adapter with
 * load-state header, footer and listener, then starts a search. onResume sets the title and
 * searches again. Each search cancels the previous collecting job and passes every PagingData to
 * the adapter. The load-state listener switches the list, spinner, retry button and empty message,
 * and onDestroyView undoes that wiring before it clears the binding.
 */
package com.evneza.newforum.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.evneza.newforum.ui.main.adapter.ForumListAdapter
import com.evneza.newforum.ui.main.adapter.ForumLoadStateAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import timber.log.Timber

class ForumHashtagsListFragment : Fragment() {

    private lateinit var viewModel: ForumHashtagViewModel
    private var searchJob: Job? = null
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    private fun logBoth(msg : String) {
        Timber.i("ForumHashtagsListFragment: $msg")
    }

    companion object {
    }

    private var requestedHashtag : String = ""

    private var _binding: ForumFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    fun update() {
        search()
    }

    private fun search() {
        // search runs from onViewCreated and again from onResume, so cancelling first keeps a
        // single collector feeding the adapter. For an unchanged hashtag the view model returns
        // the same cached flow.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            viewModel.searchRepo(requestedHashtag).collectLatest { pagedData ->
                Timber.e("Adapter is being set")
                adapter.submitData(pagedData)
                Timber.e("Data got is ${adapter.itemCount}")
            }
        }
    }

    /**
     * The adapter belongs to the fragment, not the view, so it outlives view recreation; this is
     * why its listener and RecyclerView link are removed in onDestroyView.
     */
    val adapter = ForumListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ForumFragmentBinding.inflate(inflater, container, false)
        (getActivity() as AppCompatActivity).supportActionBar
        ?.setTitle("Forum")

        // Ad-free users get the ad view collapsed with GONE and a toast instead of an ad request.
        if(!MyApplication.isAdFree()) {
            startNativeExpressAdview()
            logBoth("Application not adfree")
        } else {
            binding.nativeBottomadView.visibility = View.GONE
            Toast.makeText(requireActivity(),R.string.no_ads_text_message, Toast.LENGTH_SHORT).show()
        }

        return binding.root
    }
    private fun startNativeExpressAdview() {
        logBoth("startNativeExpressAdview")
        val adRequest = AdRequest.Builder().build()
        binding.nativeBottomadView.loadAd(adRequest)
        // A failed load hides the ad with INVISIBLE, which keeps its layout space, while a
        // successful load makes it visible.
        binding.nativeBottomadView.adListener = object: AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                super.onAdFailedToLoad(errorCode)
                binding.nativeBottomadView.visibility = View.INVISIBLE
                logBoth("onAdFailedToLoad: $errorCode")
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                binding.nativeBottomadView.visibility = View.VISIBLE
                logBoth("onAdLoaded")
            }
        }
    }


    /* Configure the view once initialized: show the posts carrying the hashtag
    passed in the "McqID" argument. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, Injection.provideViewModelFactory())
            .get(ForumHashtagViewModel::class.java)
        // Without the argument no adapter is attached and no search starts here, although onResume
        // still calls update.
        arguments?.getString("McqID")?.let {
            requestedHashtag = it
            initAdapter()
            search()
            val layoutManager = LinearLayoutManager(getActivity())
            binding.forumRecyclerView.layoutManager = layoutManager
            // The retry button shows only when the refresh fails (see the listener), and it asks
            // the adapter to reload.
            binding.showAgain.setOnClickListener { adapter.retry() }
            binding.floatingActionButton.visibility = View.GONE
        }
    }
    private fun initAdapter() {
        Timber.e("initAdapter is being set")
        adapter.setColorControlNormal(requireActivity().getColorControlNormal())
        binding.forumRecyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = ForumLoadStateAdapter { adapter.retry() },
            footer = ForumLoadStateAdapter { adapter.retry() }
        )
        // Runs on each load-state change. isListEmpty is true when the combined refresh has
        // finished and the adapter holds zero items, which shows the error text. The recycler
        // visibility that showEmptyList sets is then overwritten from source.refresh in the next
        // step.
        val listener: (CombinedLoadStates) -> Unit = { loadState ->
            Timber.e("addLoadStateListener is being set $loadState")
            var isListEmpty = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            Timber.e("This is $isListEmpty")
            Timber.e("Count is ${adapter.itemCount}")
            // show empty list
            showEmptyList(isListEmpty)
            // Only show the list if refresh succeeds.
            binding.forumRecyclerView.isVisible = loadState.source.refresh is LoadState.NotLoading
            // Show loading spinner during initial load or refresh.
            binding.progressBar1.isVisible = loadState.source.refresh is LoadState.Loading
            // Show the retry state if initial load or refresh fails.
            binding.showAgain.isVisible = loadState.source.refresh is LoadState.Error
            // Toast on any error, regardless of whether it came from RemoteMediator or PagingSource
            val errorState = when {
                // The first match wins, checking source append, source prepend, combined append
                // and combined prepend in that order, so each callback shows at most one toast.
                loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                else -> null
            }
            errorState?.let {
                // This fires on every callback while an error state persists, so the same error
                // can toast more than once.
                Toast.makeText(
                    requireActivity(),
                    "😨 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Kept so onDestroyView can remove exactly this listener from the long-lived adapter.
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
    }

    override fun onDestroyView() {
        // Without removal the listener would stay on the adapter after the view is gone and would
        // touch the cleared binding.
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        binding.nativeBottomadView.removeAllViews()
        binding.nativeBottomadView.destroy()
        // Detaching removes the RecyclerView's reference to the adapter, which survives the view.
        if (binding.forumRecyclerView.adapter != null) {
            binding.forumRecyclerView.adapter = null
        }

        super.onDestroyView()

        // Cleared after super so the steps above can still reach the views.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        (getActivity() as AppCompatActivity).supportActionBar
        ?.setTitle("Posts with #$requestedHashtag")
        // A repeat search with the same hashtag reuses the view model's cached flow rather than
        // reloading.
        update()
    }

    /**
     * The empty state reuses the generic error string, and the recycler is hidden while that text
     * shows.
     */
    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.errorTextview.visibility = View.VISIBLE
            binding.errorTextview.text = resources.getString(R.string.error_occurred_please_try_again_later)
            binding.forumRecyclerView.visibility = View.GONE
        } else {
            binding.errorTextview.visibility = View.GONE
            binding.forumRecyclerView.visibility = View.VISIBLE
        }
    }

}
