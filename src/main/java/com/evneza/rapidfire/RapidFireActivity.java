/*
 * Shows the top-10 rapid-fire leaderboard from RapidFireViewModel and acts as the gate to
 * RapidFireQuizActivity. onCreate starts a shimmer placeholder, preloads an interstitial ad unless
 * the user is ad-free, and shows an intro prompt on the first few visits. It then loads the
 * leaderboard when online, or shows an error state when offline. A connectivity receiver,
 * registered in onResume and unregistered in onPause, updates the button and reloads data when the
 * network changes. showAdsAndStart shows a loaded ad first and starts the quiz once the ad is
 * dismissed or fails to show. The quiz is started directly when no ad is loaded or the user is
 * ad-free.
 */
package com.evneza.rapidfire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.RapidFireActivityBinding;
import com.evneza.misc.MyPreferences;
import com.evneza.models.rapidfire.Datum;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.rapidfire.adapter.RapidFireListRVAdapter;
import com.evneza.rapidfire.ui.viewmodel.RapidFireViewModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class RapidFireActivity extends AppCompatActivity {

    /**
     * The receiver is created in onCreate and attached only between onResume and onPause.
     */
    private MyInternetReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * This field holds an ad only after a successful load. It is cleared when the ad fails to
     * load, fails to show or is shown, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    private RapidFireActivityBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RapidFireActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // The shimmer stays visible until generateRV, the empty-result branch or the offline
        // receiver branch hides it.
        binding.parentShimmerLayout.startShimmer();

        if(!MyApplication.isAdFree()) {
            initInterstitial();
        }
        else {
            // Ad-free users get a plain start label, because no ad will be shown before the quiz.
            binding.button.setText(R.string.click_here_to_begin);
            Toast.makeText(this, R.string.no_ads_text_message, Toast.LENGTH_SHORT).show();
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("Top 10 Leaderboard");
        toolbar.setSubtitle("in last 24 hrs");

        MyPreferences p = MyPreferences.getInstance(this);
        String featureView = "rapidfireTapShown".toLowerCase();
        int showCount = p.getInt(featureView);
        // If the stored count reads 0 on the first visit, the prompt appears while the count is 0,
        // 1, 2 and 3, which is four visits. The stored value 4 then stops it.
        if (showCount <= 3) {
            showCount++;
            new MaterialTapTargetPrompt.Builder(RapidFireActivity.this)
                    .setTarget(R.id.button)
                    .setPrimaryText("Welcome to the NEW Rapid-fire game")
                    .setPromptBackground(new RectanglePromptBackground())
                    .setPromptFocal(new RectanglePromptFocal())
                    .setSecondaryText("Unlimited Random questions till you are correct, mark a wrong one and you are out. The list above shows the top 10 winners in last 24 hrs. Watch an ad to participate.")
                    .show();
            p.setInt(featureView, showCount);
        }

        // The title and subtitle are set on the toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Check for Internet Connectivity
        boolean internetStatus = NetworkFunctionsKt.isInternetAvailable(this);
        Timber.i("Internet status is %s", internetStatus);
        if (internetStatus) {
            initViewModel();
        }
        else {
            // When offline, the button is disabled so the quiz cannot be started. The receiver
            // re-enables it once connectivity returns.
            binding.button.setText(R.string.no_internet_available);
            binding.button.setEnabled(false);
            binding.progressBar3.setVisibility(View.GONE);
            findViewById(R.id.ErrorImageView).setVisibility(View.VISIBLE);
            TextView ErrorMessageTextView = findViewById(R.id.ErrorMessage);
            ErrorMessageTextView.setText("Couldn't find a working Internet Connection.\n Are you connected to Internet?");
            ErrorMessageTextView.setVisibility(View.VISIBLE);
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(new Exception("RAPIDFIRE-Error while retrieving top 10. Please try later"));
        }

        //Preparations for listening to Internet.
        intentFilter = new IntentFilter();
        // This is the broadcast action for network connectivity changes; the receiver compares
        // against the same string.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new MyInternetReceiver();

    }

    private void initInterstitial() {
        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and
        // showAdsAndStart goes straight to the quiz.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Timber.i("onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Timber.i(loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void initViewModel() {
        Timber.i("InitViewModel");
        binding.progressBar3.setVisibility(View.VISIBLE);

        // The provider is scoped to this activity, so repeated calls from the receiver get the
        // same ViewModel. Each call attaches another observer to whatever getRapidFireList
        // returns.
        final RapidFireViewModel mViewModelRF = new ViewModelProvider(this).get(RapidFireViewModel.class);

        LiveData<List<Datum>> liveData = mViewModelRF.getRapidFireList();
        liveData.observe(this, resp -> {
            binding.progressBar3.setVisibility(View.GONE);
            // A null or empty list is treated as a failure: the shimmer is hidden, the error view
            // is shown and a non-fatal exception is recorded.
            if(resp!=null && resp.size()>0) {
                generateRV(resp);
            }else {
                //hide shimmer
                binding.parentShimmerLayout.setVisibility(View.GONE);

                findViewById(R.id.ErrorImageView).setVisibility(View.VISIBLE);
                TextView ErrorMessageTextView = findViewById(R.id.ErrorMessage);
                ErrorMessageTextView.setText(R.string.error_rapidfire);
                ErrorMessageTextView.setVisibility(View.VISIBLE);
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(new Exception("RAPIDFIRE-Error while retrieving top 10. Please try later"));
            }

        });

    }

    private void generateRV(List<Datum> NewRFList) {
        // The error views are hidden here because an earlier offline or empty result may have made
        // them visible.
        findViewById(R.id.ErrorImageView).setVisibility(View.GONE);
        findViewById(R.id.ErrorMessage).setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rapidfireRecyclerview.setLayoutManager(layoutManager);
        // The same list is passed both to the constructor and to updateList before the adapter is
        // attached.
        RapidFireListRVAdapter adapter = new RapidFireListRVAdapter(NewRFList,this);
        adapter.updateList(NewRFList);
        binding.rapidfireRecyclerview.setAdapter(adapter);
        //Show the result, hide the shimmer
        binding.parentShimmerLayout.setVisibility(View.GONE);

    }

    private void startRapidFireQuiz() {
        binding.button.setText(getResources().getText(R.string.loading_rapidfire));
        Intent intent = new Intent(this, RapidFireQuizActivity.class);
        startActivity(intent);
        // This screen is finished after launching the quiz, so going back from the quiz does not
        // return here.
        finish();


    }

    /**
     * The method takes a View, matching the signature of a layout click handler. The label changes
     * to loading at once, before the ad has shown.
     */
    public void showAdsAndStart(View view) {
        binding.button.setText(getResources().getString(R.string.loading_rapidfire));
        //Check for AdFree
        if(!MyApplication.isAdFree()) {
            if (mInterstitialAd != null) {
                // The callback must be set before show(). Dismissal and show failure both lead to
                // startRapidFireQuiz, while a successful show only clears the field, so the quiz
                // starts only after the user closes the ad.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Timber.d("The ad was dismissed.");
                        startRapidFireQuiz();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        Timber.d("The ad failed to show.");
                        mInterstitialAd = null;
                        startRapidFireQuiz();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Timber.d("The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            } else {
                //No ad loaded
                startRapidFireQuiz();
            }
        } else{
            //Ads Free
            startRapidFireQuiz();
        }

    }



    //Pause and resume to check for internet connectivity
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so connectivity broadcasts only
        // update the UI while the screen is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, intentFilter);
    }

    //Listen to the internet connectivity
    private class MyInternetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action!=null) {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // When back online, the button is re-enabled and the leaderboard is requested
                    // again. When offline, the button is disabled and the loading indicators are
                    // hidden.
                    if (NetworkFunctionsKt.isInternetAvailable(context)) {

                        binding.button.setText(R.string.watch_an_ad_to_participate);
                        binding.button.setEnabled(true);
                        initViewModel();

                    } else {
                        //No Network
                        binding.button.setText(R.string.no_internet_available);
                        binding.button.setEnabled(false);
                        binding.progressBar3.setVisibility(View.GONE);
                        binding.parentShimmerLayout.setVisibility(View.GONE);

                    }
                    // For ad-free users who are online, this replaces the "watch an ad" label set
                    // just above.
                    if(MyApplication.isAdFree() && NetworkFunctionsKt.isInternetAvailable(RapidFireActivity.this)) {
                        binding.button.setText(R.string.click_here_to_begin);
                    }

                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Timber.i("On Menu Clicked Home");
            // Up navigation goes through onBackPressed, so it uses the same slide transition as
            // the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


}
