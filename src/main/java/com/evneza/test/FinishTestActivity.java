package com.evneza.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import timber.log.Timber;

/**
 * The result screen of a finished test, opened by TestActivity with the extras total_quest,
 * correctscore, wrongscore, unanswered, unseen and typeoftest (ints) and userList and
 * userResponses (JSON). Its three tabs read those extras from this activity's intent: the score
 * (ShowScore), the overall statistics of random tests (ShowStatistics) and the review of every
 * answer (ShowAnswersFragment). The share item of the menu, which only the score tab shows,
 * shares the score.
 */
public class FinishTestActivity extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishtest);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.finish_test_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The label order must match createFragment positions 0 to 2.
        String[] tabTextList = {getString(R.string.finish_test_tab_score),
                getString(R.string.finish_test_tab_statistics), getString(R.string.finish_test_tab_answers)};

        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FinishTestTabAdapter(this));
        new TabLayoutMediator(findViewById(R.id.tab_layout), viewPager,
                (tab, position) -> tab.setText(tabTextList[position])).attach();

        if (!MyApplication.isAdFree()) {
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
            // The ad view becomes visible only after an ad has actually loaded.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The share item is shown or hidden by the tab on screen (each tab's onCreateOptionsMenu).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the score of this test as text through the system chooser.
     */
    public void share() {
        Intent intent = getIntent();
        int totalQuestions = intent.getIntExtra("total_quest", 0);
        int correct = intent.getIntExtra("correctscore", 0);
        String text = getString(R.string.finish_test_share_text, correct, totalQuestions,
                getString(R.string.app_name), getPackageName());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, getString(R.string.finish_test_share_title)));
        Timber.i("FinishTestActivity - share");
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onPause() {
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
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroy();
    }

    /**
     * The tabs put or hide the share item through onCreateOptionsMenu, so each takes part in the
     * options menu; ViewPager2 lets only the tab on screen do so.
     */
    static class FinishTestTabAdapter extends FragmentStateAdapter {

        FinishTestTabAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 1:
                    fragment = new ShowStatistics();
                    break;
                case 2:
                    fragment = new ShowAnswersFragment();
                    break;
                case 0:
                default:
                    fragment = new ShowScore();
                    break;
            }
            fragment.setHasOptionsMenu(true);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
