/*
 * Hosts a toolbar, four swipeable tabs and a banner ad for the mock-test area. onCreate builds the
 * pager's FragmentStateAdapter and may jump to a tab chosen by the caller's whereareufrom extra.
 * It then attaches a TabLayoutMediator that labels each tab from tabTextList by position. The
 * banner loads only when the app is not ad-free and becomes visible once an ad arrives; otherwise
 * a toast is shown. mAdView stays null in the ad-free case, so the pause, resume and destroy hooks
 * check it first, and onDestroy detaches drawable callbacks and child views from the layout.
 */
package com.evneza.mocktests;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.mocktests.ui.AvailableTestsFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import timber.log.Timber;

public class MockTestActivity extends AppCompatActivity {
    private MyPreferences prefs = null;
    private ViewPager2 viewPager;
    private AdView mAdView;
    private MockTestTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishtest);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Mock Tests");
        setSupportActionBar(toolbar);
        logBoth("onCreate");

        prefs = MyPreferences.getInstance(this);
        MobileAds.initialize(this, initializationStatus -> {
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Label order must match the fragment order in MockTestTabAdapter.createFragment, because
        // the mediator gives tab N the text tabTextList[N].
        String[] tabTextList = {getResources().getString(R.string.wallet_tab_label), getResources().getString(R.string.available_test_tab_label),
                getResources().getString(R.string.subscribed_test_tab_label), getResources().getString(R.string.premium_test_tab_label)};

        viewPager = findViewById(R.id.pager);

        adapter = new MockTestTabAdapter(this);
        viewPager.setAdapter(adapter);

        // An absent extra reads as 0 and leaves the pager on its first tab; 2225556 selects index
        // 2 and 2045556 selects index 1.
        int wherearefrom = getIntent().getIntExtra("whereareufrom", 0);
        if (wherearefrom == 2225556) viewPager.setCurrentItem(2);
        if (wherearefrom == 2045556) viewPager.setCurrentItem(1);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // attach() creates one tab per adapter item and keeps the selected tab and the pager page
        // in sync in both directions.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout, viewPager, (tab, position) -> tab.setText(tabTextList[position]));

        tabLayoutMediator.attach();

        // mAdView is assigned only here, so in the ad-free case it stays null for the lifecycle
        // methods below.
        if (!MyApplication.isAdFree()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad view is made visible only after an ad has loaded.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Toast.makeText(MockTestActivity.this, R.string.no_ads_text_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes the activity directly and applies the slide transition; the toolbar's Up arrow also
     * routes here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        logBoth("onBackPressed");
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logBoth(String logString) {
        // Logs through Timber at error level, so these messages show up under an error-level
        // filter.
        String CLASSTAG = MockTestActivity.class.getSimpleName() + ".java";
        Timber.e(CLASSTAG + " - " + logString);
    }

    @Override
    protected void onPause() {
        // Pauses ad processing while the activity is not in the foreground; onResume resumes it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (prefs != null) {
            prefs = null;
        }

        if (viewPager != null) {
            viewPager = null;
        }

        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.destroy();
            // Runs after destroy and clears the ad view's background callback; its children were
            // already removed just above.
            unbindDrawables(mAdView);
        }

        if (adapter != null) {
            adapter = null;
        }
        // The root layout is looked up by id, and unbindDrawables dereferences it directly, so the
        // layout must contain a view with this id.
        View viewById = findViewById(R.id.finishTestRelativeLayout);
        unbindDrawables(viewById);
        super.onDestroy();
    }

    /**
     * Walks the view tree depth first and clears each background drawable's callback so the
     * drawable no longer refers to its view. A group's children are removed only after recursing
     * into all of them, because removing them first would make getChildCount return zero and skip
     * the recursion.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    static class MockTestTabAdapter extends FragmentStateAdapter {

        MockTestTabAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * A new fragment is created whenever the pager needs a page it does not hold. Positions 0
         * to 3 map to wallet, available, subscribed and premium; getItemCount returns 4, so the
         * pager never asks for another position.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {

                case 0:
                    fragment = new WalletFragment();
                    break;
                case 1:
                    fragment = new AvailableTestsFragment();
                    break;
                case 2:
                    fragment = new SubscribedTestFragment();
                    break;
                case 3:
                    fragment = new PremiumTestsFragment();
                    break;
                default:
                    fragment = new WalletFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }
}
