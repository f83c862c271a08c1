/*
 * Shows a paged list of feed items, with native ads mixed in unless the app is ad free, and lets
 * the user post a new item. onCreate inflates the layout, measures the screen width, starts ad
 * loading and watches connectivity, then initViewModel builds the view model and initAdapter wires
 * the paging adapter and starts collecting PagingData from searchRepo(""). Each emitted PagingData
 * goes through initialiseAdapter, which pushes width, color and context into the adapter before
 * submitting the data. Connectivity is kept in mIsConnected so the post menu item can be set
 * correctly whether the menu or the first connectivity value arrives first.
 */
package com.evneza.feed.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.evneza.activity.MyApplication
import com.evneza.feed.Injection
import com.evneza.feed.adapter.NewsListAdapter
import com.evneza.feed.data.Feeds
import com.evneza.feed.viewModel.FeedsViewModel
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityNewsListBinding
import com.evneza.misc.OnSwipeTouchListener
import com.evneza.misc.getColorControlNormal
import com.evneza.mocktests.ui.AvailableTestsLoadStateAdapter
import com.evneza.network.ConnectionLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

class FeedsActivity : AppCompatActivity() {

    lateinit var binding: ActivityNewsListBinding

    /**
     * Kept so initAdapter can cancel an earlier collection before launching a new one, so two
     * collectors never submit to the same adapter.
     */
    private var getAllFeedsJob: Job? = null

    /**
     * Starts at 100 and is overwritten in onCreate with the display width in pixels, which
     * initialiseAdapter passes to the adapter.
     */
    var width = 100

    private lateinit var feedsViewModel: FeedsViewModel
    var newsListAdapter: NewsListAdapter = NewsListAdapter()
    private var postMenuItem: MenuItem? = null
    private var mContext: FeedsActivity? = null
    /**
     * Last non-null value from ConnectionLiveData; it stays false until the first emission, so a
     * menu created earlier starts with the post item hidden.
     */
    private var mIsConnected: Boolean = false
    private val nativeAdsString = "YOUR_NATIVE_AD_UNIT_ID"
    private var currentNativeAd: NativeAd? = null
    /**
     * Holds every native ad delivered; the whole list is handed to the adapter on each arrival and
     * each ad is destroyed in onDestroy.
     */
    private val mNativeAds = ArrayList<NativeAd>()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (binding.recyclerView.adapter != null) {
            binding.recyclerView.adapter = null
        }
    }

    override fun onDestroy() {
        // Ads are destroyed before super.onDestroy, and the list is detached from the adapter so
        // no row keeps using a destroyed ad.
        if (mNativeAds.size > 0) {
            for (ad in mNativeAds) {
                ad.destroy()
            }
        }
        if (binding.recyclerView.adapter != null) {
            binding.recyclerView.adapter = null
        }
        currentNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Also reached from the home button and from a right swipe on the list, so all three leave
     * with the same slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_left_without_alpha,
            R.anim.slide_out_right
        )
    }

    fun refreshAd() {
        val builder = AdLoader.Builder(this, nativeAdsString)
        builder.forNativeAd { nativeAd ->
            // If this callback occurs after the activity is destroyed, you must call
            // destroy and return or you may get a memory leak.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
                nativeAd.destroy()
                return@forNativeAd
            }
            // Each delivered ad replaces currentNativeAd; onAdLoaded may try to add the same ad
            // again, and its contains check keeps the list free of duplicates.
            currentNativeAd = nativeAd
            mNativeAds.add(nativeAd)
            newsListAdapter.setAds(mNativeAds)
            Timber.i("Current Native Ad Initialized")
        }

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                Timber.i("Failed to load native ad: $errorCode")
            }

            override fun onAdClicked() {
                Timber.i("onAdClicked")
                super.onAdClicked()
            }

            // Appends the ad in currentNativeAd if it is not already in the list and hands the whole
            // list to the adapter. If no ad has arrived yet, nothing is added.
            override fun onAdLoaded() {
                currentNativeAd?.let {
                    if (!mNativeAds.contains(it)) mNativeAds.add(it)
                    newsListAdapter.setAds(mNativeAds)
                } ?: Timber.i("Current Native Ad NOT Initialized")
                super.onAdLoaded()
            }
        }).build()
        // Requests up to five native ads in one call. Each delivered ad passes through the
        // forNativeAd callback above, which stores it in mNativeAds and replaces currentNativeAd.
        adLoader.loadAds(AdRequest.Builder().build(), 5)
    }

    /**
     * binding must be inflated before anything touches it, and initViewModel runs last because the
     * adapter setup reads the width measured here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mContext = this
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.title = "Didactic"
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val metrics = DisplayMetrics()
        // On R and later the real metrics of the window's display are read; if display is null,
        // metrics keeps its default zero width, which then becomes width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealMetrics(metrics)

        } else
            windowManager.defaultDisplay.getMetrics(metrics)

        width = metrics.widthPixels
        Timber.i(width.toString())

        // refreshAd is called right after initialize is requested, without waiting for the
        // initialization callback.
        if (!MyApplication.isAdFree()) {
            MobileAds.initialize(this) {

            }
            refreshAd()
        }

        // The observer is tied to this activity's lifecycle; null values are ignored, so
        // mIsConnected and the menu only change on a real value.
        ConnectionLiveData(this).observe(this) {

            if (it != null) {
                mIsConnected = it
                showHideMenuItem(it)
            }
        }
        initViewModel()

    }

    private fun initAdapter() {
        binding.txtError.setOnClickListener {
            newsListAdapter.refresh()
        }
        binding.retryButton.setOnClickListener {
            newsListAdapter.refresh()
        }
        binding.progressBar.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.recyclerView.adapter = newsListAdapter.withLoadStateHeaderAndFooter(
            header = AvailableTestsLoadStateAdapter { newsListAdapter.retry() },
            footer = AvailableTestsLoadStateAdapter { newsListAdapter.retry() }
        )

        // The assignments after showEmptyList override it for the list, spinner and error text,
        // while the retry button is set only by showEmptyList. For example, a finished refresh
        // with 0 items first shows the error text and retry button, then the later lines show the
        // list again and hide the error text, leaving the retry button and an empty list visible.
        newsListAdapter.addLoadStateListener { loadState ->
            val noList =
                loadState.refresh is LoadState.NotLoading && newsListAdapter.itemCount == 0
            showEmptyList(noList)

            // Show the list once the refresh has finished.
            binding.recyclerView.isVisible = loadState.source.refresh is LoadState.NotLoading

            // Show loading spinner during initial load or refresh.
            binding.progressBar.isVisible = loadState.source.refresh is LoadState.Loading
            // Show the retry state if initial load or refresh fails.
            binding.txtError.isVisible = loadState.source.refresh is LoadState.Error

            // Toast on any error, regardless of whether it came from RemoteMediator or PagingSource
            val errorState = loadState.source.append as? LoadState.Error
                ?: loadState.source.prepend as? LoadState.Error
                ?: loadState.append as? LoadState.Error
                ?: loadState.prepend as? LoadState.Error
            errorState?.let {
                Toast.makeText(
                    this@FeedsActivity,
                    "\uD83D\uDE28 Wooops ${it.error}",
                    Toast.LENGTH_LONG
                ).show()
                binding.txtError.text = it.error.toString()
            }
        }
        getAllFeedsJob?.cancel()
        getAllFeedsJob = lifecycleScope.launch {
            // collectLatest cancels a still-running initialiseAdapter call when a newer PagingData
            // is emitted, so only the newest data is submitted.
            feedsViewModel.searchRepo("").collectLatest {
                Timber.e(it.toString())
                initialiseAdapter(it)
            }
        }
    }

    /**
     * When hiding the empty state the progress bar is left as it is, so the load-state listener
     * keeps control of it.
     */
    private fun showEmptyList(show: Boolean) {
        if (show) {
            binding.txtError.visibility = View.VISIBLE
            binding.retryButton.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
        } else {
            binding.txtError.visibility = View.GONE
            binding.retryButton.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViewModel() {
        // A right swipe on the list acts like the back button.
        binding.recyclerView.setOnTouchListener(object : OnSwipeTouchListener(this) {

            @SuppressLint("ClickableViewAccessibility")
            override fun onSwipeRight() {
                onBackPressed()
            }
        })
        // Keeps up to 20 off-screen item views cached instead of rebinding them on scroll back.
        binding.recyclerView.setItemViewCacheSize(20)
        // The factory from Injection builds the view model, and ViewModelProvider returns the same
        // instance across configuration changes of this activity.
        feedsViewModel = ViewModelProvider(this, Injection.provideViewModelFactory(this)).get(
            FeedsViewModel::class.java
        )
        initAdapter()
    }

    /**
     * The adapter's context, control color and screen width are set before submitData, so rows
     * bound from the new data already have them.
     */
    private suspend fun initialiseAdapter(list: PagingData<Feeds>) {
        // The list keeps the adapter with the load-state header and footer set in initAdapter.
        binding.recyclerView.visibility = View.VISIBLE
        newsListAdapter.setContext(this)
        newsListAdapter.setColorControlNormal(getColorControlNormal())
        newsListAdapter.setScreenWidth(width)
        binding.progressBar.visibility = View.GONE
        newsListAdapter.submitData(list)
        Timber.e("Aad Adapter is set with ${newsListAdapter.itemCount}")
    }

    /**
     * Before onCreateOptionsMenu runs, postMenuItem is null and the safe call skips it. Going
     * offline shows the no-connection text, but coming back online does not hide it here.
     */
    private fun showHideMenuItem(show: Boolean) {
        postMenuItem?.isVisible = show
        if (!show) {
            binding.txtError.visibility = View.VISIBLE
            binding.txtError.text =
                this@FeedsActivity.resources.getText(R.string.sorry_no_internet_connection_detected_nplease_try_again_later)
        }
    }

    /**
     * Applies the stored connectivity state, covering the case where ConnectionLiveData emitted
     * before the menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_didactic, menu)
        postMenuItem = menu.findItem(R.id.post)
        showHideMenuItem(mIsConnected)
        return true
    }

    /**
     * The home item is consumed here, while the post item also falls through to super after
     * starting the upload screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // can access the action bar item id through item.itemId
        if (item.itemId == android.R.id.home) {
            Timber.i("On Menu Clicked Home")
            onBackPressed()
            return true
        }
        if (item.itemId == R.id.post) {
            showUploadFeed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showUploadFeed() {
        // Request code 201 is the value onActivityResult checks to recognize the upload screen's
        // result.
        startActivityForResult(
            Intent(this, UploadFeed::class.java),
            201
        )

        overridePendingTransition(
            R.anim.fui_slide_in_right,
            R.anim.fui_slide_out_left
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 201) {
            // The title and subtitle extras are only logged; the list is reloaded through
            // refresh(), and the scroll to the top is posted 600 ms later rather than run at once,
            // so it happens after the reload has started.
            if (resultCode == Activity.RESULT_OK) {
                val title = data!!.getStringExtra("title")
                val subTitle = data.getStringExtra("subtitle")
                newsListAdapter.refresh()
                binding.recyclerView.postDelayed(Runnable {
                    binding.recyclerView.layoutManager?.scrollToPosition(0)
                }, 600)
                Timber.e("Got Data $title $subTitle")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
