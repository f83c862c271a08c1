/*
 * Hosts the daily tests hub. onCreate attaches a two-page pager to the tab strip and, for users
 * who are not ad-free, starts loading an interstitial into mInterstitialAd. The attempt button
 * goes through showAdAndAttempt, which shows that ad when one is loaded and continues to
 * attemptTodaysTest once the ad is dismissed or fails to show. attemptTodaysTest finishes this
 * screen, so the attempt screen starts a new hub when it is left.
 */
package com.evneza.dailytests

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.evneza.activity.MyApplication
import com.evneza.dailytests.adapter.DailyTestsPagerAdapter
import com.evneza.mcq.R
import com.evneza.mcq.databinding.ActivityDailyTestsBinding
import com.evneza.network.isInternetAvailable
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.tabs.TabLayoutMediator
import timber.log.Timber

/**
 * Daily tests hub, opened from the dashboard (card 56) and again after a daily test is attempted
 * (then with extra shouldIRefresh, which both tabs read). Tab 0: today's toppers
 * (DailyTestsRank); tab 1: the previous tests (PreviousTests), whose cards open
 * AttemptDailyTestActivity for that date. The button attempts today's test, after an
 * interstitial unless the user is ad-free.
 */
class DailyTestRankActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDailyTestsBinding
    /**
     * Null until a load succeeds, after a failed load, and once the ad has been shown, so one
     * loaded ad is shown at most once.
     */
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailyTestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = getString(R.string.daily_tests_title)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.viewpagerMain.adapter = DailyTestsPagerAdapter(this)
        // Titles go by position: 0 is the toppers tab, and any other position is the previous
        // tests tab.
        TabLayoutMediator(binding.tabsMain, binding.viewpagerMain) { tab, position ->
            tab.text = getString(
                if (position == 0) R.string.daily_tests_tab_toppers else R.string.daily_tests_tab_previous
            )
        }.attach()

        binding.button.text = getString(R.string.daily_tests_attempt_today)
        binding.button.setOnClickListener { showAdAndAttempt() }

        // Ad-free users load nothing, so mInterstitialAd stays null and the button goes straight
        // to the test.
        if (!MyApplication.isAdFree()) {
            initInterstitial()
        }
    }

    private fun initInterstitial() {
        // The spinner shows while the ad loads; the button works meanwhile (no ad, no wait).
        binding.progressBarAds.visibility = View.VISIBLE
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    binding.progressBarAds.visibility = View.GONE
                    Timber.i("DailyTestRankActivity: interstitial loaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    binding.progressBarAds.visibility = View.GONE
                    Timber.i("DailyTestRankActivity: %s", loadAdError.message)
                }
            })
    }

    private fun showAdAndAttempt() {
        // Offline, only a toast appears and nothing starts.
        if (!isInternetAvailable(this)) {
            Toast.makeText(this, R.string.daily_tests_no_internet, Toast.LENGTH_SHORT).show()
            return
        }
        val ad = mInterstitialAd
        // Ad-free status is checked again at tap time, so an ad loaded earlier is not shown once
        // the user has become ad-free.
        if (!MyApplication.isAdFree() && ad != null) {
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    attemptTodaysTest()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // A failure to show still continues, so the ad cannot block the test.
                    attemptTodaysTest()
                }

                override fun onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad shows, so a later tap does not show the same ad
                    // again.
                    mInterstitialAd = null
                }
            })
            ad.show(this)
        } else {
            attemptTodaysTest()
        }
    }

    /** Without show_date, AttemptDailyTestActivity takes today's test. */
    private fun attemptTodaysTest() {
        startActivity(Intent(this, AttemptDailyTestActivity::class.java))
        // Finished so the hub is not left under the attempt screen.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide animation is applied after super has finished the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }
}
