package com.evneza.discussions

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evneza.activity.MyApplication
import com.evneza.mcq.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import timber.log.Timber

/**
 * Hosts the MCQ discussions in R.id.abt_frame: one MCQ's discussion ([DiscussionsFragment]) when
 * the intent names it with the extra "McqID", otherwise all discussions
 * ([AllDiscussionsFragment]), whose cards add the chosen discussion on top. The menu carries the
 * items both fragments look up (notifications, refreshh). Banner and interstitial ads unless the
 * user is ad-free.
 */
class DiscussionsActivity : AppCompatActivity() {

    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discussions_host)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.discussions_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adView = findViewById(R.id.adView)
        if (!MyApplication.isAdFree()) {
            initAds()
        } else {
            adView?.visibility = View.GONE
            Toast.makeText(this, R.string.no_ads_text_message, Toast.LENGTH_SHORT).show()
        }

        // On recreation the fragment manager restores its own fragments.
        if (savedInstanceState == null) {
            val mcqId = intent.getStringExtra("McqID")
            val fragment = if (!mcqId.isNullOrBlank()) {
                DiscussionsFragment().apply {
                    arguments = Bundle().apply { putString("McqID", mcqId) }
                }
            } else {
                AllDiscussionsFragment()
            }
            // Not on the back stack, so Back from the first fragment leaves the activity.
            supportFragmentManager.beginTransaction()
                .replace(R.id.abt_frame, fragment)
                .commit()
        }
        // A discussion opened from the list is added on top of it; only the top one answers the
        // menu, so Reload and the notifications item act on what is shown.
        supportFragmentManager.addOnBackStackChangedListener { updateMenuOwner() }
        updateMenuOwner()
    }

    private fun updateMenuOwner() {
        val shown = supportFragmentManager.fragments.filter { it.id == R.id.abt_frame }
        shown.forEachIndexed { index, fragment -> fragment.setMenuVisibility(index == shown.lastIndex) }
        invalidateOptionsMenu()
    }

    private fun initAds() {
        MobileAds.initialize(this) { }

        // The banner stays hidden until it loads, so a failed load leaves no empty space.
        adView?.visibility = View.GONE
        adView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adView?.visibility = View.VISIBLE
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Timber.i("DiscussionsActivity: banner failed: %s", error)
            }
        }
        adView?.loadAd(AdRequest.Builder().build())

        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000000",
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                    Timber.i("DiscussionsActivity: interstitial failed: %s", error)
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflated before the fragments' onCreateOptionsMenu, which look these items up.
        menuInflater.inflate(R.menu.menu_discussions_host, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pops an opened discussion; from the first fragment, shows the interstitial if one has
     * loaded and leaves.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        Timber.i("DiscussionsActivity: back stack count is %s", count)
        if (count == 0) {
            interstitialAd?.show(this)
            @Suppress("DEPRECATION")
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        interstitialAd = null
        adView?.let {
            it.adListener = null
            it.destroy()
            it.removeAllViews()
        }
        adView = null
        super.onDestroy()
    }
}
