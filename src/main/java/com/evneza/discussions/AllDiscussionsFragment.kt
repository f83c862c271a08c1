/*
 * Shows a paged list of discussions in a RecyclerView, with a shimmer placeholder, a progress bar
 * and an offline message. onCreateView inflates the binding and attaches the layout manager.
 * onViewCreated then either shows the offline placeholder or calls initViewModel. initViewModel
 * builds the view model and adapter, registers a load-state listener that toggles shimmer and
 * spinner, and calls reload to stream pages into the adapter. The scroll position is saved in
 * onPause and onSaveInstanceState and restored in onViewStateRestored, and tapping a card stacks a
 * DiscussionsFragment on top.
 */
package com.evneza.discussions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.evneza.discussions.ui.AllDiscussionsAdapter
import com.evneza.discussions.ui.AllDiscussionsViewModel
import com.evneza.mcq.R
import com.evneza.mcq.databinding.FragmentAllDiscussionsBinding
import com.evneza.network.isInternetAvailable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implements the adapter's ItemClickListener so that card taps in the list reach onCardViewClick.
 */
class AllDiscussionsFragment : Fragment(), AllDiscussionsAdapter.ItemClickListener
{

    // Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
    // window, so asynchronous callbacks check this field first.
    private var _binding: FragmentAllDiscussionsBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: AllDiscussionsViewModel
    lateinit var adapter: AllDiscussionsAdapter
    // Holds the index of the first fully visible row. findFirstCompletelyVisibleItemPosition gives
    // -1 when no row is fully visible, and that value is stored as is.
    private var currentVisiblePosition: Long = 0
    // Keeps only one paging collection alive; reload cancels the previous job before launching a
    // new one.
    private var searchJob: Job? = null
    // Assigned in onCreateView; onPause and onSaveInstanceState read it, so they rely on the view
    // having been created.
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var notificationMenuItem: MenuItem


    // for restoring RV position
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentVisiblePosition =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition().toLong()
        outState.putLong("POS", currentVisiblePosition)
        Timber.i("Position is onSaveInstanceState  $currentVisiblePosition")
    }

    override fun onPause() {
        super.onPause()
        currentVisiblePosition =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition().toLong()
        Timber.i("Position is onPause $currentVisiblePosition")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null result means there was no saved bundle; a bundle without the key yields 0, which
        // scrolls to the top.
        val saved = savedInstanceState?.getLong("POS")
        if (saved != null) {
            currentVisiblePosition = saved
            binding.allDiscussionsRV.scrollToPosition(currentVisiblePosition.toInt())
            Timber.i("Position is onViewStateRestored $currentVisiblePosition")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The notifications item is hidden here and again in onPrepareOptionsMenu, so it stays
        // hidden each time the menu is prepared.
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // While offline, only a toast is shown and the current list is kept; while online,
            // initViewModel rebuilds the adapter and restarts loading. Both paths consume the
            // click by returning true.
            R.id.refreshh -> {
                if (!requireActivity().isInternetAvailable()) {
                    if (activity != null) {
                        Toast.makeText(
                            activity,
                            "Please connect to Internet.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    initViewModel()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // view itself.
        _binding = FragmentAllDiscussionsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The shimmer runs until the load-state listener, reload or showCustomPlaceholder sets it
        // to GONE.
        binding.parentShimmerLayout.startShimmer()
        Timber.e("Shimmer Started")
        setHasOptionsMenu(true)

        linearLayoutManager = LinearLayoutManager(activity)
        binding.allDiscussionsRV.layoutManager = linearLayoutManager
        binding.allDiscussionsRV.itemAnimator = DefaultItemAnimator()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The error views start hidden and are shown only by showCustomPlaceholder.
        binding.ErrorImageView.visibility = View.GONE
        binding.ErrorMessage.visibility = View.GONE

        // Nothing loads and no placeholder is shown while activity is null.
        if (activity != null) {
            if (requireActivity().isInternetAvailable()) {
                binding.parentShimmerLayout.visibility = View.VISIBLE
                Timber.i("AllDiscussions: Shimmer is shown")
                initViewModel()  //Initializing the Viewmodel.
            } else {
                showCustomPlaceholder()
            }
        }
    }

    private fun initViewModel() {
        binding.progressBar.visibility = View.VISIBLE
        val viewModelFactory = Injection.provideViewModelFactory()
        // With this fragment as owner, the provider returns the same view model on later calls and
        // uses the factory only on the first one, so a refresh reuses it.
        viewModel =
            ViewModelProvider(this, viewModelFactory)[AllDiscussionsViewModel::class.java]
        // A new adapter is created on every call, so a refresh replaces the RecyclerView's adapter
        // and its listeners.
        adapter = AllDiscussionsAdapter(requireActivity())
        adapter.setContext(requireActivity())
        adapter.setOnClickListener(this@AllDiscussionsFragment)

        binding.allDiscussionsRV.adapter = adapter
        // Example: if the source refresh is Loading with 0 items, the spinner shows and the
        // shimmer stays. If the refresh is NotLoading with 5 items, both the shimmer and the
        // spinner are hidden.
        adapter.addLoadStateListener { loadState ->
            // Load states can still arrive after the view is destroyed; there is nothing to update then.
            if (_binding == null) return@addLoadStateListener
            if (adapter.itemCount > 0) {
                binding.parentShimmerLayout.visibility = View.GONE
                Timber.e("Shimmer is now GONE")

            } else if (adapter.itemCount == 0) {
                Timber.e("No Discussions Found")

            }

            // The list counts as empty only after the combined refresh has finished with no rows,
            // not while it is still loading.
            val isListEmpty =
                loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            // show empty list
            if (isListEmpty) {
                Timber.e("isListEmpty True")
                binding.parentShimmerLayout.visibility = View.GONE
            } else {
                Timber.e("isListEmpty False")
            }
            // Hide the spinner once the source refresh has finished.
            if (loadState.source.refresh is LoadState.NotLoading) {
                binding.progressBar.visibility = View.GONE
                Timber.e("isNotLoading True")

                // Data is not currently loading.
                if (adapter.itemCount == 0) {
                    binding.parentShimmerLayout.visibility = View.GONE
                }
            }

            // Show loading spinner during initial load or refresh.
            if (loadState.source.refresh is LoadState.Loading) {
                binding.progressBar.visibility = View.VISIBLE
                Timber.e("isLoading True")

            }

            if (loadState.source.refresh is LoadState.Error) {
                Timber.e("isError True")

            }

            // Report the first append or prepend error.
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            errorState?.let {
                Toast.makeText(
                    requireActivity(),
                    "\uD83D\uDE28 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
                Timber.e("Error: ${it.error} ")
            }
        }

        binding.apply {
            allDiscussionsRV.adapter = adapter
        }
        // Must run after the adapter and listener are attached, so the first pages and load states
        // reach them.
        reload()
    }

    private fun reload() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // collectLatest cancels the block for an older PagingData when a newer one arrives.
            // submitData suspends while that generation is active.
            viewModel.searchRepo("").collectLatest { data ->
                adapter.submitData(data)
                // submitData returns when the stream ends, which happens as the fragment is
                // destroyed (view model cleared) after its view is already gone.
                if (_binding == null) return@collectLatest
                binding.progressBar.visibility = View.GONE
                if (adapter.itemCount == 0) {
                    Timber.i("onlineAdapter No discussions Found.")
                    Timber.e("Shimmer Ended")
                } else if (adapter.itemCount > 0) {
                    binding.parentShimmerLayout.visibility = View.GONE
                    Timber.e("Shimmer Ended")
                    Timber.i("Shimmer is gone itemCount more tan 0")
                }
                // Runs whatever the item count, so the shimmer ends once data has been submitted.
                binding.parentShimmerLayout.visibility = View.GONE
            }
        }
    }


    // Used when there is no connection at first load; it hides the spinner and shimmer and shows
    // the error image and text instead.
    private fun showCustomPlaceholder() {
        showHideErrorPlaceholder()
        binding.ErrorImageView.visibility = View.VISIBLE
        binding.ErrorMessage.text = getString(R.string.no_internet_discussions)
        binding.ErrorMessage.visibility = View.VISIBLE
        binding.parentShimmerLayout.visibility = View.GONE
        Timber.i("Parent Shimmer is gone")
    }

    private fun showHideErrorPlaceholder() {
        binding.progressBar.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; the load-state listener and the reload coroutine check for
        // null because they can outlive the view.
        _binding = null
    }

    override fun onCardViewClick(position: Int, mcqId: String?) {
        val bundle = Bundle()
        // The id travels under the key "McqID" and may be null, since onCardViewClick accepts a
        // nullable id.
        bundle.putString("McqID", mcqId)
        Timber.i("This is the mcqId: %s", mcqId)
        val searchDiscussionsFragment = DiscussionsFragment()
        searchDiscussionsFragment.arguments = bundle
        // No transaction is made once activity is null.
        activity ?: return
        // add, not replace, keeps this fragment under the new one, and addToBackStack lets Back
        // remove the discussion screen again.
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            .add(R.id.abt_frame, searchDiscussionsFragment)
            .addToBackStack(null)
            .commit()
    }


}
