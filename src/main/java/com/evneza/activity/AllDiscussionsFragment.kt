/*
 * Shows a paged list of discussions in a RecyclerView, with a shimmer placeholder while it loads
 * and error placeholders when the device is offline or loading fails. onCreateView builds the list
 * and its adapter. onViewCreated checks connectivity and, when online, calls initViewModel, which
 * routes progress codes to callback and hands the first paged list to the adapter. The scroll
 * position lives in currentVisiblePosition: it is saved in onPause and onSaveInstanceState, then
 * restored in onViewStateRestored and again by insertObserver once enough items are inserted.
 * Tapping a card opens DiscussionsFragment on top, and the sort menu item runs initViewModel
 * again.
 */
package com.evneza.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evneza.adapters.Discussions.AllDiscussionsAdapter
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.evneza.models.discussions.AllDiscussionsModelData
import com.evneza.network.isInternetAvailable
import com.evneza.viewmodel.AllDiscussionsViewModel
import com.evneza.viewmodel.ProgressViewModel
import com.facebook.shimmer.ShimmerFrameLayout

import timber.log.Timber

/**
 * The adapter calls onCardViewClick on this fragment through
 * AllDiscussionsAdapter.ItemClickListener.
 */
class AllDiscussionsFragment : Fragment(), AllDiscussionsAdapter.ItemClickListener {

    /**
     * Index of the first completely visible row, or -1 when no row is fully visible. It is a Long
     * so it can go straight into the bundle with putLong.
     */
    private var currentVisiblePosition: Long = 0

    private var onlineAdapter: AllDiscussionsAdapter? = null
    /**
     * Registered on onlineAdapter by initViewModel, and unregistered before each new registration
     * and in onDestroyView, so the adapter never holds more than one.
     */
    private var insertObserver: RecyclerView.AdapterDataObserver? = null
    /**
     * Set once the saved position has been scrolled to. Nothing here sets it back to false, so the
     * restore runs at most once per fragment instance.
     */
    private var didItScrollToOriginalPosition = false
    private lateinit var rootView: View

    //View Components
    private lateinit var allDiscussionsRV: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var progressBar: ProgressBar
    private lateinit var notificationMenuItem: MenuItem
    private lateinit var parentShimmerLayout: ShimmerFrameLayout
    private lateinit var errorMessage: TextView
    private lateinit var errorImageView: ImageView

    //Saving the position of the recyclerview

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentVisiblePosition =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition().toLong()
        // Stored under the key POS, which onViewStateRestored reads back.
        outState.putLong("POS", currentVisiblePosition)
        Timber.i("Position is onSaveInstanceState  $currentVisiblePosition")
    }

    override fun onPause() {
        super.onPause()
        // Only the field is updated here. insertObserver reads it the next time items are
        // inserted.
        currentVisiblePosition =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition().toLong()
        Timber.i("Position is onPause $currentVisiblePosition")

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // getLong returns 0 when POS is absent. Because the list may still be empty at this
            // point, insertObserver repeats the scroll once items arrive.
            currentVisiblePosition = savedInstanceState.getLong("POS")
            allDiscussionsRV.scrollToPosition(currentVisiblePosition.toInt())
            Timber.i("Position is onViewStateRestored $currentVisiblePosition")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
            R.layout.fragment_all_discussions, container, false
        )
        parentShimmerLayout = rootView.findViewById(R.id.parentShimmerLayout)
        // The shimmer runs until insertObserver sees a non-empty insert, or until a placeholder or
        // a null list hides it.
        parentShimmerLayout.startShimmer()
        Timber.e("Shimmer Started")


        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        allDiscussionsRV = rootView.findViewById(R.id.allDiscussionsRV)
        linearLayoutManager = LinearLayoutManager(activity)
        allDiscussionsRV.layoutManager = linearLayoutManager
        allDiscussionsRV.itemAnimator = DefaultItemAnimator()
        onlineAdapter = AllDiscussionsAdapter()
        onlineAdapter!!.setContext(requireActivity())
        onlineAdapter?.setOnClickListener(this)
        progressBar = rootView.findViewById(R.id.progressBar)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both error views start hidden. Only showCustomPlaceholder and showFailed make the
        // message visible.
        errorImageView = rootView.findViewById(R.id.ErrorImageView)
        errorMessage = rootView.findViewById(R.id.ErrorMessage)
        errorImageView.visibility = View.GONE
        errorMessage.visibility = View.GONE

        //            Show error Placeholder if no internet
        activity?.let {
            // When offline, no view model is started and the placeholder stays up. The sort menu
            // item can retry later.
            if (isInternetAvailable(it)) {
                parentShimmerLayout.visibility = View.VISIBLE
                Timber.i("AllDiscussions: Shimmer is shown")
                initViewModel()
            } else showCustomPlaceholder()
        }
    }


    /**
     * Runs from onViewCreated and from the sort menu item. Each call observes progress and
     * discussions again and registers a fresh insertObserver.
     */
    private fun initViewModel() {

        //            Starting Progress bar
        progressBar.visibility = ProgressBar.VISIBLE

        val progressViewModel = ViewModelProvider(this)[ProgressViewModel::class.java]
        // Clearing the old observers first means repeated calls leave only one progress observer
        // on the view lifecycle.
        progressViewModel.status.removeObservers(viewLifecycleOwner)
        progressViewModel.status.observe(viewLifecycleOwner,
            {
                // A null status counts as PROGRESS_UNDEFINED, which shows the no-internet
                // placeholder.
                if (it != null) {
                    callback(it)
                } else {
                    callback(MiscFunctions.PROGRESS_UNDEFINED)
                }
            })
        // ViewModelProvider keeps one AllDiscussionsViewModel per fragment, so the factory and its
        // " " argument only matter on the first call.
        val allDiscussionsViewModel =
            ViewModelProvider(this, AllDiscussionsViewModel.AllDiscussionsCustomViewModel(" "))[AllDiscussionsViewModel::class.java]

        // A one-shot observer: it removes itself after its first value, so the adapter gets a new
        // list only when initViewModel runs again.
        val disObserver = object : Observer<PagedList<AllDiscussionsModelData>> {
            override fun onChanged(discussion: PagedList<AllDiscussionsModelData>?) {

                if (discussion != null) {
                    if (onlineAdapter != null) {
                        onlineAdapter?.submitList(discussion)
                    } else {
                        onlineAdapter = AllDiscussionsAdapter()
                        onlineAdapter!!.setContext(requireActivity())
                        onlineAdapter?.setOnClickListener(this@AllDiscussionsFragment)
                        onlineAdapter?.submitList(discussion)
                    }

                    // Only the progress bar is hidden here. The shimmer stays until insertObserver
                    // sees rows.
                    progressBar.visibility = ProgressBar.GONE

                } else {
                    // A null list shows the no-internet placeholder and hides the shimmer.
                    callback(MiscFunctions.PROGRESS_UNDEFINED)
                    parentShimmerLayout.visibility = View.GONE
                    Timber.i("AllDiscussions: Shimmer is gone FAILED")
                }
                allDiscussionsViewModel.discussions.removeObserver(this)

            }
        }

        //scrolls to the desired position after reloading the activity
        insertObserver?.let { onlineAdapter?.unregisterAdapterDataObserver(it) }
        // Example: with a saved position of 12, a first page at start 0 with 10 items gives 0 + 10
        // = 10, which is not above 12, so no scroll happens. A second page at start 10 with 10
        // items gives 20 > 12, so the list scrolls row 12 to the top and sets the flag.
        insertObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(itemPositionStart: Int, itemCount: Int) {
                Timber.i("Item P count is $itemPositionStart")
                if (!didItScrollToOriginalPosition) {
                    // Restores the saved scroll once, and only when the saved position is 1 or
                    // more and the inserted range covers it. A position of 0 needs no
                    // scroll, and -1 (no item fully visible) is skipped here.
                    if (1 <= currentVisiblePosition.toInt() && itemPositionStart + itemCount > currentVisiblePosition.toInt()) {
                        linearLayoutManager.scrollToPositionWithOffset(
                            currentVisiblePosition.toInt(),
                            0
                        )
                        Timber.i("Item P Position is onItemRangeInserted $currentVisiblePosition")
                        didItScrollToOriginalPosition = true
                    }
                }
                // The first non-empty insert hides the shimmer, even if the position has not been
                // restored yet.
                if (itemCount > 0) {
                    parentShimmerLayout.visibility = View.GONE
                    Timber.i("Shimmer is gone itemCount more tan 0")
                }
            }
        }
        // Kept only when registered, so that only a registered observer is unregistered.
        if (onlineAdapter != null) onlineAdapter!!.registerAdapterDataObserver(insertObserver!!)
        else insertObserver = null
        // discussions is observed after LoadData. LiveData hands a newly active observer its
        // current value, so disObserver also receives a list that was already set.
        allDiscussionsViewModel.LoadData()

        allDiscussionsViewModel.discussions.observe(viewLifecycleOwner, disObserver)

        //Attach the adapter to the list
        allDiscussionsRV.adapter = onlineAdapter

    }

    /**
     * Maps the codes from ProgressViewModel to screen states. Any other code is ignored.
     */
    private fun callback(progressCode: Int) {
        Timber.i("AllDisuc the callback is $progressCode")
        when (progressCode) {
            MiscFunctions.PROGRESS_LOADING -> showHideErrorPlaceholder(ProgressBar.VISIBLE)
            MiscFunctions.PROGRESS_FAILED -> showFailed()
            MiscFunctions.PROGRESS_SUCCESSFULL -> showHideErrorPlaceholder(ProgressBar.GONE)
            MiscFunctions.PROGRESS_UNDEFINED -> showCustomPlaceholder()

        }
    }

    private fun showCustomPlaceholder() {
        showHideErrorPlaceholder(ProgressBar.GONE)
        errorImageView.visibility = View.VISIBLE
        errorMessage.text = getString(R.string.no_internet_discussions)
        errorMessage.visibility = View.VISIBLE
        parentShimmerLayout.visibility = View.GONE
        Timber.i("Parent Shimmer is gone")


    }

    /**
     * Unlike showCustomPlaceholder, this changes only the progress bar and the message, leaving
     * the shimmer and error image as they are.
     */
    private fun showFailed() {
        progressBar.visibility = View.GONE
        errorMessage.text = getString(R.string.failed_request_discussions)
        errorMessage.visibility = View.VISIBLE

    }

    /**
     * Despite the name, only the progress bar's visibility is set.
     */
    private fun showHideErrorPlaceholder(visibility: Int) {
        progressBar.visibility = visibility
    }

    override fun onCardViewClick(position: Int, mcqId: String) {
        val bundle = Bundle()
        // DiscussionsFragment receives the tapped item's id under the key McqID.
        bundle.putString("McqID", mcqId)
        Timber.i("This is the mcqId: %s", mcqId)
        val fragment: Fragment = DiscussionsFragment()
        fragment.arguments = bundle
        activity?.let {
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
            // add, rather than replace, keeps this fragment and its view underneath. With
            // addToBackStack, Back removes only the new fragment.
            transaction.add(R.id.main_frameLayout, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The notifications item is hidden both on creation and each time the menu is prepared, so
        // nothing shows it while this fragment is active.
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        notificationMenuItem = menu.findItem(R.id.notifications)
        notificationMenuItem.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The sort item reloads the list when online and shows a toast when offline. The event
        // counts as handled either way.
        if (id == R.id.disc_sort_item) {
            if (!isInternetAvailable(requireActivity())) {
                if (activity != null)
                    Toast.makeText(
                        activity,
                        "Please connect to Internet.",
                        Toast.LENGTH_SHORT
                    ).show()
            } else {
                //Reloading the discussions
               initViewModel()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onDestroyView() {
        // The adapter field outlives the view, so its observer is removed here. Nulling the field
        // stops initViewModel from unregistering the same observer again.
        insertObserver?.let { onlineAdapter?.unregisterAdapterDataObserver(it) }
        insertObserver = null
        super.onDestroyView()
    }

}
