/*
 * Hosts the discussions screen, filling the layFrag container with one of two fragments depending
 * on whether the launching intent carries an "McqID" extra, and sets up a toolbar with an up
 * arrow. Unless MyApplication reports the user as ad-free, it loads a banner that stays hidden
 * until an ad arrives and preloads an interstitial. onBackPressed shows that interstitial only
 * when the fragment back stack is empty and the ad has loaded. onDestroy detaches listeners and
 * destroys the banner.
 */
package com.evneza.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evneza.mcq.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import timber.log.Timber;

public class DiscussionsActivity extends AppCompatActivity {
    /**
     * Stays null for ad-free users, which is why onBackPressed and onDestroy check it for null
     * first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Assigned in both branches of onCreate, so onDestroy can release it whether or not ads were
     * loaded.
     */
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussions);


        Toolbar toolbar=findViewById(R.id.toolbar);
        // Ad-free users get the banner hidden and a toast, and no ad request is made.
        if (!MyApplication.isAdFree()){
            initAds();
        }else{
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            Toast.makeText(this, "You are a premium member. No more ads for you", Toast.LENGTH_SHORT).show();
        }



        //setting up toolbar
        toolbar.setTitle("Discussions");
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only the presence of the "McqID" key decides the fragment; its value is not read here.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("McqID")){
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment already in layFrag, and the transaction is not added
            // to the back stack, so back from here leaves the activity.
            transaction.replace(R.id.layFrag, new DiscussionsFragment());
            transaction.commit();
        }
        else{
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.layFrag, new AllDiscussionsFragment());
            transaction.commit();
        }

    }

    private void initAds() {

        // The completion callback is empty, so the banner and interstitial requests below go out
        // without waiting for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {
        });

        adView = findViewById(R.id.adView);
        // GONE takes no layout space, so a failed load leaves no blank area; onAdLoaded makes it
        // visible.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        //for interstitial ads
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loads in the background; onBackPressed shows it only if isLoaded() is already true by
        // then.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_discussions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if (item.getItemId()==android.R.id.home) {
            // Routing the up arrow through onBackPressed gives it the same back-stack popping and
            // interstitial behaviour as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the interstitial ad when leaving the activity, otherwise pops the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Timber.i("Backstack count is %s", count);

        // Zero entries means the user is leaving; otherwise only the top entry is popped. Example:
        // with one entry, the first press pops it (count 1), the second finishes the activity
        // (count 0).
        if (count == 0) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            } else {
                Timber.i("DiscussionsAct: The interstitial wasn't loaded yet.");
            }

            // The activity finishes whether or not the interstitial was shown, then the slide
            // animations replace the default exit transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        }
        else {
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    protected void onDestroy() {
        // Listeners are cleared before the references are dropped, and the banner is destroyed
        // before its child views are removed.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;

        }
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView.removeAllViews();
            adView = null;

        }
        super.onDestroy();
    }
}
