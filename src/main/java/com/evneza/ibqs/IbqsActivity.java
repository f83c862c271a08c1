/*
 * Shows a subject's image-based questions as pages of a pager. onCreate reads the subject name and
 * id from the intent, titles the toolbar, resets the shared page counter in MyApplication and then
 * hands the subject id, as text, to IbqsViewPagerAdapter. Unless the user is ad-free, an adaptive
 * banner is built in code inside adViewContainer, which is shown after a load and hidden on
 * failure. The activity forwards pause, resume and destroy to that banner. Back and Up both leave
 * with a slide animation.
 */
package com.evneza.ibqs;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.ActivityIbqsBinding;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import timber.log.Timber;

/**
 * Image-based questions of one subject, one IbqsFragment per page. Started from the Study tab with
 * the extras "Subject" (name) and "realSubjectID" (int). The pager and the no-internet views are
 * looked up by the pages themselves, and its menu holds the suggestcorrection item they show.
 */
public class IbqsActivity extends AppCompatActivity {
    private ActivityIbqsBinding binding;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIbqsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String subject = getIntent().getStringExtra("Subject");
        // A missing extra gives 0, which the adapter still receives as "0".
        int subjectID = getIntent().getIntExtra("realSubjectID", 0);
        Timber.i("IbqsActivity: subject %s (%s)", subject, subjectID);

        binding.toolBar.toolbar.setTitle(subject == null ? getString(R.string.ibqs_title_default)
                : getString(R.string.ibqs_title, subject));
        setSupportActionBar(binding.toolBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Pages take their item numbers from the counter in MyApplication in the order they are
        // created, so each visit starts again from its first value.
        ((MyApplication) getApplication()).setIBQpagerVariable("0");

        // Set after the counter reset above, so the first page created reads the reset value.
        binding.pager.setAdapter(new IbqsViewPagerAdapter(this, String.valueOf(subjectID)));
        binding.pager.setPageTransformer(new ZoomOutPageTransformer());

        if (!MyApplication.isAdFree()) {
            initBanner();
        } else {
            binding.adViewContainer.setVisibility(View.GONE);
        }
    }

    private void initBanner() {
        // The initialization status is ignored.
        MobileAds.initialize(this, initializationStatus -> {
        });
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Banner width in dp is widthPixels / density, e.g. 1080 px at density 3.0 gives 360; the
        // anchored adaptive size picks a matching height for the current orientation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (metrics.widthPixels / metrics.density)));
        // Added to the container before loading; the listener below then shows the container on a
        // loaded ad and hides it on a failed one.
        binding.adViewContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                binding.adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                binding.adViewContainer.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before the pages' onCreateOptionsMenu, which look suggestcorrection up.
        getMenuInflater().inflate(R.menu.menu_ibqs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so it leaves with the same slide animation as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing, so the slide animation applies to
        // the exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onPause() {
        // adView stays null when the user is ad-free, hence the null checks in onPause, onResume
        // and onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy, and clearing the field makes the null
        // checks skip it afterwards.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
}
