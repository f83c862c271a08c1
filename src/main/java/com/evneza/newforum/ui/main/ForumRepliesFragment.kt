/*
 * Shows one forum post at the top of the screen and a paged list of its replies below it. The post
 * comes either from a JSON "forumPost" argument or, when the fragment is opened with no "McqID"
 * argument, from a network fetch keyed by "ForumMentionPostID" in the activity intent. The reply
 * key ends up in requestedHashtag. search() passes it to the view model and streams the resulting
 * pages into a single ForumListAdapter. A load-state listener toggles the list, spinner, retry
 * button and error text. Clicks on the post are forwarded to ForumActivity, and onDestroyView
 * releases the ad, adapter, listener and subscriptions before the binding is dropped.
 */
package com.evneza.newforum.ui.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.evneza.activity.MyApplication
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ForumRepliesFragmentBinding
import com.evneza.misc.MiscFunctions
import com.evneza.misc.getColorControlNormal
import com.evneza.misc.menuIconWithText
import com.evneza.network.NewNetworkService
import com.evneza.newforum.ForumActivity
import com.evneza.newforum.ui.main.adapter.ForumListAdapter
import com.evneza.newforum.ui.main.adapter.ForumLoadStateAdapter
import com.evneza.newforum.ui.main.data.ForumListSubData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.gson.Gson
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.github.armcha.autolink.MODE_HASHTAG
import io.github.armcha.autolink.MODE_MENTION
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The fragment takes no constructor arguments, so the post and reply key travel in the arguments
 * bundle or the activity intent.
 */
class ForumRepliesFragment : Fragment() {

    companion object {
        fun newInstance() = ForumRepliesFragment()
    }

    /**
     * This is non-null only between onCreateView and onDestroyView. The binding getter's !! throws
     * outside that window.
     */
    private var _binding: ForumRepliesFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Adds the fragment's name as a prefix to every message and logs it at info level through
     * Timber.
     */
    private fun logBoth(s: String) = Timber.i("ForumRepliesFragment: $s")

    private lateinit var mViewModel: ForumRepliesListViewModel
    /**
     * Holds the coroutine that is collecting pages, so a new search() can cancel it first and only
     * one stream feeds the adapter.
     */
    private var searchJob: Job? = null
    /**
     * Created once per fragment instance, so it outlives any single view. That is why
     * onDestroyView detaches it from the RecyclerView.
     */
    private val adapter = ForumListAdapter()
    /**
     * The exact lambda is kept so the same instance can be removed in initAdapter and
     * onDestroyView. Otherwise a second call would stack a duplicate listener on the long-lived
     * adapter.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    /**
     * Collects the single-post network subscription. onDestroyView clears it so no result reaches
     * a destroyed binding, and the container stays usable if the view is created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays empty until a post is parsed or fetched. Until then setToolbar renders "Replies to @'s
     * Post".
     */
    private var userHandle = ""

    /**
     * Key handed to searchRepo. An empty value means no reply list was requested, and onResume
     * relies on that to skip refreshing.
     */
    private var requestedHashtag: String = ""

    private fun search() {
        // Make sure we cancel the previous job before creating a new one
        searchJob?.cancel()
        // Launched in the fragment's lifecycleScope, so collection runs until the next search()
        // cancels it or the fragment itself is destroyed. collectLatest drops work on an older
        // PagingData as soon as a newer one arrives.
        searchJob = lifecycleScope.launch {
            mViewModel.searchRepo(requestedHashtag).collectLatest {
                Timber.e("Adapter is being set")
                adapter.submitData(it)
                Timber.e("Data got is ${adapter.itemCount}")
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = ForumRepliesFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root
        (activity as AppCompatActivity).supportActionBar?.setTitle("Replies to Post")
        // The ad is requested only for users who are not ad-free. Ad-free users get the banner
        // removed from layout plus a short toast.
        if (!MyApplication.isAdFree()) {

            startNativeExpressAdview()
            logBoth("Application not ad-free")
        } else {
            binding.adView.visibility = View.GONE
            Toast.makeText(requireActivity(), R.string.no_ads_text_message, Toast.LENGTH_SHORT)
                    .show()
        }
        return root
    }

    /**
     * Loads a banner ad into the layout's adView. If loading fails the view becomes INVISIBLE,
     * which keeps its space in the layout, and a successful load makes it VISIBLE.
     */
    private fun startNativeExpressAdview() {
        logBoth("startNativeExpressAdview")
        val adRequest = AdRequest.Builder().build()

        binding.adView.loadAd(adRequest)
        binding.adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                super.onAdFailedToLoad(errorCode)
                binding.adView.visibility = View.INVISIBLE
                logBoth("onAdFailedToLoad: $errorCode")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                binding.adView.visibility = View.VISIBLE
                logBoth("onAdLoaded")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logBoth("onActivityCreated")
        // The provider is scoped to this fragment, so the same ForumRepliesListViewModel instance
        // is returned after a configuration change.
        mViewModel =
                ViewModelProvider(this, Injection.provideViewModelFactory()).get(
                        ForumRepliesListViewModel::class.java
                )

        val linearHashTagLayoutManager = LinearLayoutManager(activity)
        binding.forumRecyclerView.layoutManager = linearHashTagLayoutManager
        // The bare adapter is attached first. initAdapter later swaps in a wrapped version with
        // load-state rows, but only when a reply list is actually requested.
        binding.forumRecyclerView.adapter = adapter


        // Check if the main post has been passed as JSON
        arguments?.getString("forumPost")?.let { data ->
            logBoth("KEY_FORUM_POST")

            // Gson fills a ForumListSubData from the argument string. Malformed JSON throws here,
            // before any view is populated.
            val mForumData = Gson().fromJson(
                    data,
                    ForumListSubData::class.java
            )
            userHandle = mForumData.handle
            populateMainPost(mForumData)
            binding.mainPost.root.visibility = View.VISIBLE
        }
        // With a "McqID" the reply list starts straight away. Without one, the elvis branch shows
        // the no-internet text, which the mention path below may replace.
        arguments?.getString("McqID")?.let {
            requestedHashtag = it
            logBoth("MiscFunctions.MCQ_ID")
            initAdapter()
            search()
        }
                ?: run {
                    // This message can be superseded: if the mention path starts a list,
                    // showEmptyList(false) on the first non-empty load hides this text again.
                    logBoth("bundle is null")
                    binding.errorTextview.text =
                            resources.getString(R.string.no_internet_available)
                    binding.errorTextview.visibility = View.VISIBLE
                }

        // Only for the fragment opened without arguments (the mention notification): the post ID
        // in the activity intent fetches the main post from the network and lists that post's
        // replies. A post opened later from this screen carries its own "McqID" and keeps it.
        if (arguments?.getString("McqID") == null && requireActivity().intent.extras != null &&
                requireActivity().intent.extras!!.containsKey(
                        "ForumMentionPostID"
                )
        ) {
            // The key can exist with a null value, so the result is still handled as nullable.
            val data = requireActivity().intent.extras!!
                    .getString("ForumMentionPostID")
            data?.let {
                logBoth("Got KEY_FORUM_MENTION_POST_ID as: $it")
                requestedHashtag = it
                // The post fetch and the reply paging run in parallel. The header fills in
                // whenever the network call returns, independent of the list.
                getSinglePostItem(it)
                initAdapter()
                search()
            }
        }
    }

    /**
     * Wraps the paging adapter with retry-capable header and footer rows and installs a single
     * load-state listener that drives the screen's visibility.
     */
    private fun initAdapter() {
        Timber.e("initAdapter is being set")
        adapter.setColorControlNormal(requireActivity().getColorControlNormal())
        // withLoadStateHeaderAndFooter returns a ConcatAdapter. Both retry lambdas call retry() on
        // the inner paging adapter, which re-attempts the failed load.
        binding.forumRecyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
                header = ForumLoadStateAdapter { adapter.retry() },
                footer = ForumLoadStateAdapter { adapter.retry() }
        )
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        // Empty means the combined refresh has settled with zero items. List, spinner and retry
        // button follow the source refresh instead. For example, source refresh Loading shows
        // progressBar1 and hides the list and showAgain, and Error shows only showAgain.
        loadStateListener = { loadState: CombinedLoadStates ->
            Timber.e("addLoadStateListener is being set $loadState")
            // show empty list
            val isListEmpty = loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0
            // Only show empty list if the isListEmpty is true
            Timber.e("This is $isListEmpty")
            Timber.e("Count is ${adapter.itemCount}")
            showEmptyList(isListEmpty)
            // Only show the list if refresh succeeds.
            binding.forumRecyclerView.isVisible = loadState.source.refresh is LoadState.NotLoading
            // Show loading spinner during initial load or refresh
            binding.progressBar1.isVisible = loadState.source.refresh is LoadState.Loading
            // Show "showAgain" button if initial load or refresh fails.
            binding.showAgain.isVisible = loadState.source.refresh is LoadState.Error
            // Toast on any error, regardless of whether it came from RemoteMediator or PagingSource
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            errorState?.let {
                // The first error found among source append, source prepend, combined append and
                // combined prepend is toasted. The toast repeats on every listener callback while
                // that error state remains.
                Toast.makeText(
                        requireActivity(),
                        "\uD83D\uDE28 Wooops ${it.error}",
                        Toast.LENGTH_LONG
                ).show()
            }
        }
        // The listener is added only after any old one was removed above, so at most one is
        // attached at a time.
        loadStateListener?.let { adapter.addLoadStateListener(it) }
    }

    /**
     * Fetches one post by ID on an IO thread and delivers the result on the main thread. Status
     * 200 fills the header, 204 only toasts, and any other status is silently ignored.
     */
    private fun getSinglePostItem(it: String) {
        logBoth("getSinglePostItem")
        val service =
                NewNetworkService.getService()
        // The disposable is registered so that onDestroyView can cancel an in-flight request.
        disposables.add(service.getSinglePost(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ mForumListModel ->
                    if (mForumListModel.status == 200) {
                        // The post is taken as the first element of the response's data list.
                        val mForumData = mForumListModel.data[0]
                        userHandle = mForumData.handle
                        // The title is refreshed here because the handle was unknown when onResume
                        // last ran.
                        setToolbar()
                        populateMainPost(mForumData)
                        binding.mainPost.root.visibility =
                                View.VISIBLE
                    } else if (mForumListModel.status == 204) {
                        Toast.makeText(
                                requireActivity(),
                                "Either post was deleted or not found!",
                                Toast.LENGTH_LONG
                        ).show()
                    }
                }) {
                    // On a network failure the header stays hidden, so only the reply list remains
                    // on screen.
                    binding.mainPost.root.visibility =
                            View.GONE
                    Toast.makeText(
                            requireActivity(),
                            "Network error occurred!! Try again later!",
                            Toast.LENGTH_LONG
                    ).show()
                })
    }


    /**
     * Binds every header view from mForumData and wires its clicks. The like and follow handlers
     * change mForumData in place, so later clicks see the updated values.
     */
    @SuppressLint("SetTextI18n")
    private fun populateMainPost(mForumData: ForumListSubData) {


        // Check if we have the img
        logBoth("populateMainPost")

        // The dummy avatar URL is built from the display name. fit() scales it to the ImageView's
        // bounds. On failure Picasso sets the error drawable and then calls onError, which
        // replaces it with the person icon.
        if (mForumData.img == "na") {
            // We don't have an image yet
            val dummyUrl = MiscFunctions.generateDummyUrl(
                    mForumData.name
            )
            Picasso.get().load(dummyUrl)
                    .error(R.drawable.error500x500grey)
                    .placeholder(R.drawable.ic_account)
                    .fit().into(
                            binding.mainPost.userImage,
                            object : Callback {
                                override fun onSuccess() {}
                                override fun onError(e: Exception) {
                                    binding.mainPost.userImage.setImageResource(
                                            R.drawable.ic_person_black_48dp
                                    )
                                }
                            }
                    )
        } else {
            // A real avatar URL is loaded without fit(), so Picasso decodes it at its natural size
            // before the ImageView scales it.
            Picasso.get().load(mForumData.img)
                    .placeholder(R.drawable.ic_account)
                    .error(R.drawable.error500x500grey)
                    .into(
                            binding.mainPost.userImage,
                            object : Callback {
                                override fun onSuccess() {}
                                override fun onError(e: Exception) {
                                    binding.mainPost.userImage.setImageResource(
                                            R.drawable.ic_person_black_48dp
                                    )
                                }
                            }
                    )
        }

        // The avatar, display name and handle all open the same profile through showUserProfile.
        binding.mainPost.userImage.setOnClickListener {
            showUserProfile(mForumData)
        }

        // Set the submission's name and handle
        binding.mainPost.userNameTV.text = mForumData.name
        binding.mainPost.userHandleTv.text = "@${mForumData.handle}"

        binding.mainPost.userNameTV.setOnClickListener {
            showUserProfile(mForumData)

        }
        binding.mainPost.userHandleTv.setOnClickListener {
            showUserProfile(mForumData)

        }

        // The attached image is shown only when the field is non-null. Otherwise it is GONE, so it
        // takes no space.
        if (mForumData.images != null) {
            binding.mainPost.image.visibility = View.VISIBLE
            Picasso.get().load(mForumData.images)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.error500x500grey)
                    .into(binding.mainPost.image)

        } else {
            binding.mainPost.image.visibility = View.GONE
        }

        binding.mainPost.dateTime.text = mForumData.created

        // Body of the submission
        binding.mainPost.userMessage.addAutoLinkMode(
                MODE_HASHTAG,
                MODE_MENTION
        )
        // Hashtag and mention taps are forwarded with the mode's name and the tapped text, and
        // only when hosted by ForumActivity.
        binding.mainPost.userMessage.onAutoLinkClick {
            if (context is ForumActivity) {
                (context as ForumActivity).onAutoLinkTextViewClicked(
                        it.mode.modeName,
                        mForumData,
                        it.originalText
                )
            }
        }
        binding.mainPost.userMessage.text = mForumData.body


        // This local copy is captured by the click listener and flips on each tap, so the heart
        // toggles correctly without rebinding.
        var isLiked = mForumData.isLiked
        if (isLiked) {
            binding.mainPost.heartIV.setColorFilter(Color.RED)
            binding.mainPost.heartIV.setImageResource(
                    R.drawable.ic_baseline_favorite_24
            )
        } else {
            binding.mainPost.heartIV.setColorFilter(requireActivity().getColorControlNormal())
            binding.mainPost.heartIV.setImageResource(
                    R.drawable.ic_favorite_border_black_24dp
            )
        }
        binding.mainPost.heartIV.setOnClickListener {
            if (isLiked) {
                // Action 2 removes the like
                if (context is ForumActivity) {
                    (context as ForumActivity).onItemClicked(
                            2,
                            mForumData.id
                    )
                }
                binding.mainPost.heartIV.setColorFilter(requireActivity().getColorControlNormal())
                binding.mainPost.heartIV.setImageResource(
                        R.drawable.ic_favorite_border_black_24dp
                )
                mForumData.isLiked = false
                // The like count is a string, so it is parsed, decremented and stored back. For
                // example, "5" becomes "4". A non-numeric value would throw NumberFormatException
                // here.
                mForumData.likes = (Integer.parseInt(mForumData.likes)
                        .minus(1)).toString()
            } else {
                // Action 1 likes the post
                if (context is ForumActivity) {
                    (context as ForumActivity).onItemClicked(
                            1,
                            mForumData.id
                    )
                }

                binding.mainPost.heartIV.setImageResource(
                        R.drawable.ic_baseline_favorite_24
                )
                binding.mainPost.heartIV.setColorFilter(Color.RED)
                mForumData.isLiked = true
                // This mirrors the unlike branch: "5" becomes "6".
                mForumData.likes = (Integer.parseInt(mForumData.likes)
                        .plus(1)).toString()
            }
            // The flip comes after both branches so the next tap takes the opposite path.
            isLiked = !isLiked
        }
        binding.mainPost.likesReplies.text =
                "${mForumData.likes} likes · ${mForumData.replies} replies"

        // The reply button hands the whole post to ForumActivity so the reply screen has its
        // context.
        binding.mainPost.replyIV.setOnClickListener {
            if (context is ForumActivity) {
                (context as ForumActivity).showReplyFragment(
                        mForumData
                )
            }
        }

        // The menu is rebuilt on every tap, so the Follow/Unfollow label always reflects the
        // current isFollowing. Item 2 is handled here, and items 1 and 3 are forwarded with the
        // post's handle and ID.
        binding.mainPost.overFlowImage.setOnClickListener { view ->
            val popupMenu = PopupMenu(requireContext(), view)
            popupMenu.setOnMenuItemClickListener { item ->

                // When we hit Follow/Unfollow
                if (item.itemId == 2) {
                    ForumActivity.followUserWithHandle(
                            mForumData.handle
                    ) { isFollowed ->
                        when (isFollowed) {
                            // The callback code 1011 marks the user as followed and 1012 as
                            // unfollowed. Any other code leaves isFollowing unchanged and shows
                            // nothing.
                            1011 -> {
                                mForumData.isFollowing = true
                                Toast.makeText(
                                        context,
                                        "Followed",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                            1012 -> {
                                mForumData.isFollowing = false

                                Toast.makeText(
                                        context,
                                        "Un-Followed",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else if (context is ForumActivity) {
                    // Other than Follow
                    (context as ForumActivity).onPopupItemClicked(
                            item.itemId,
                            mForumData.handle,
                            mForumData.id
                    )
                }
                // Returning true marks the click as consumed.
                true
            }
            // If the drawable lookup returns null, the ?. makes the title passed to add null as
            // well.
            popupMenu.menu.add(
                    Menu.NONE,
                    1, 1,
                    AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_flag_black_24dp
                    )?.menuIconWithText("Report Post", 1)
            )
            // Both branches use item ID 2 and only the label differs, so the click handler above
            // needs a single branch for follow and unfollow.
            if (!mForumData.isFollowing) {
                popupMenu.menu.add(
                        Menu.NONE,
                        2,
                        2,
                        AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_baseline_person_add_24
                        )?.menuIconWithText(
                                "Follow ${mForumData.name}",
                                2
                        )
                )
            } else {
                popupMenu.menu.add(
                        Menu.NONE,
                        2,
                        2,
                        AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_baseline_person_add_24
                        )?.menuIconWithText(
                                "Unfollow ${mForumData.name}",
                                2
                        )
                )
            }

            popupMenu.menu.add(
                    Menu.NONE, 3, 3,
                    AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_flag_black_24dp
                    )?.menuIconWithText(
                            "Report ${mForumData.name}",
                            3
                    )
            )
            // This shows the popup anchored to the overflow icon that was tapped.
            popupMenu.show()

        }
    }

    /**
     * Opens a profile by reusing the mention-link path, passing "Mention" as the mode and the
     * post's handle as the text.
     */
    private fun showUserProfile(mForumData: ForumListSubData) {
        logBoth("showUserProfile")
        if (context is ForumActivity) {
            (context as ForumActivity).onAutoLinkTextViewClicked("Mention", mForumData, mForumData.handle)
        }
    }

    /**
     * Releases everything that can outlive the view while the binding is still valid. The ad is
     * destroyed, the RecyclerView lets go of the adapter, the listener and disposables are
     * dropped, and only then is _binding nulled.
     */
    override fun onDestroyView() {
        logBoth("onDestroyView")
        binding.adView.removeAllViews()
        binding.adView.destroy()
        if (binding.forumRecyclerView.adapter != null) {
            binding.forumRecyclerView.adapter = null
        }
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        disposables.clear()
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        logBoth("onResume")
        // If the post is not known yet, this shows "@'s" with an empty handle until
        // getSinglePostItem calls setToolbar again.
        setToolbar()
        // Back from a just-sent reply: load the replies again so it shows. The flag stays set
        // for the post list, which clears it when it refreshes.
        if (MyApplication.shouldForumRefresh() && requestedHashtag.isNotEmpty()) {
            // refresh() reloads from the first page and reuses the existing PagingData stream, so
            // no new search() is needed.
            adapter.refresh()
        }
    }

    /**
     * This is public and is called both on resume and after a fetched post arrives, because
     * userHandle can change in between.
     */
    fun setToolbar() {
        (activity as AppCompatActivity).supportActionBar?.title =
                "Replies to @$userHandle's Post"
    }

    /**
     * An empty reply list uses the generic error string rather than a dedicated empty message.
     * Passing false hides the text and shows the list again.
     */
    private fun showEmptyList(show: Boolean) {
        if (show) {
            // Show a no list view
            binding.errorTextview.visibility = View.VISIBLE
            binding.errorTextview.text = resources.getString(
                    R.string.error_occurred_please_try_again_later
            )
            binding.forumRecyclerView.visibility = View.GONE
        } else {
            // Show the list
            binding.errorTextview.visibility = View.GONE
            binding.forumRecyclerView.visibility = View.VISIBLE
        }
    }
}
