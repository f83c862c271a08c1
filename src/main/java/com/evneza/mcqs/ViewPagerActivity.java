/*
 * Shows a swipeable ViewPager2 of either MCQs or articles, picked from the intent extras
 * "whereareufrom", "favorite" and "realChapterID", and filled from ViewModel LiveData. A shared
 * sInitialized flag lets the first accepted emission build the adapter. Answers come in through
 * totalScore, which updates the streak, the session counters, the stored high score and each MCQ's
 * database status. Ads run alongside: a bottom banner, interstitials on selected pages and a
 * rewarded-ad gate after maxMcqsToAttempt answers. Back navigation returns to Favourites, shows a
 * statistics dialog that posts the score, or opens ListActivity. Article pages can be read aloud
 * through startTextToSpeech, and page changes and onPause stop that speech.
 */
package com.evneza.mcqs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.TooltipCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.about_setting.AboutActivity;
import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.activity.MyApplication;
import com.evneza.activity.subscribe.PurchaseApp;
import com.evneza.adapters.ViewPagerAdapters.ArticlesViewPagerAdapter;
import com.evneza.adapters.ViewPagerAdapters.MCQsViewPagerAdapter;
import com.evneza.articles.ArticleViewFragment;
import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.favourites.Favourites;
import com.evneza.listsforall.ListActivity;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.ActivityViewPagerBinding;
import com.evneza.misc.MyPreferences;
import com.evneza.models.MCQs.PositionClicked;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.PerformRequests;
import com.evneza.viewmodel.AllArticlesViewModel;
import com.evneza.viewmodel.AllMCQsVM;
import com.evneza.viewmodel.AllMcqsViewModel;
import com.evneza.viewmodel.FavoriteArticlesViewModel;
import com.evneza.viewmodel.FavoriteMCQsViewModel;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ViewPagerActivity extends AppCompatActivity {
    private ActivityViewPagerBinding binding;
    private RewardedAd mRewardedAd;

    /**
     * c_ans is the current run of correct answers and is reset to 0 on a wrong one. t_ans counts
     * every answer, repeats included. correct_total_ans counts only first-time correct answers.
     * mChapterID takes 999999 when no "realChapterID" extra is present.
     */
    private int c_ans = 0, t_ans = 0, correct_total_ans = 0, mChapterID, pagesCount;
    private MyPreferences prefs = null;
    private InterstitialAd mInterstitialAd;
    private Activity activityContext;

    /**
     * isItFavorite is the value of the "favorite" extra. favKeyExistsInIntent records whether that
     * key was sent at all, and onBackPressed checks it first.
     */
    private Boolean isItFavorite, favKeyExistsInIntent = Boolean.FALSE;
    /**
     * Holds whether the last selected page was an interstitial page. The exit button in
     * showStatistics reads it, so no second interstitial is shown on a page that already triggered
     * one.
     */
    private boolean isDivisibleBy10;

    /**
     * Holds page indexes as strings for pages whose interstitial was already shown, so returning
     * to such a page does not show it again.
     */
    private final List<String> showedInterstitialArray = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the IDs of MCQs already answered correctly. A second correct answer to one of them
     * raises a warning but no score.
     */
    private ArrayList<Integer> answeredQuestionArrayList = new ArrayList<>();

    // Stop speech to text on destroy
    private TextToSpeech textToSpeech;
    // To get current position of User
    private int pageToShow;
    // identify where we come from to distinguish among MCQ and Articles.
    private int whereFrom;

    /**
     * Room database. Only MarkMCQCorrect and MarkMCQWrong use it, on the disk executor.
     */
    private AppDatabase mDb;
    /**
     * maxMcqsToAttempt is the answer count at which the rewarded-ad gate opens, and each reward
     * raises it. noOfMcqsAllowedAfterReward is the step per reward unit. Both are overwritten from
     * remote config in onCreate when ads are enabled.
     */
    private int maxMcqsToAttempt = 10, noOfMcqsAllowedAfterReward = 10;
    private MenuItem stopSpeaking, speak;
    /**
     * Shared by all the loaders, so whichever emission arrives first builds the adapter and later
     * emissions are ignored.
     */
    private boolean sInitialized = false;
    /**
     * Each answer's MCQ ID and clicked option position. The list is serialized to JSON with Gson
     * when the score is sent on exit.
     */
    private final List<PositionClicked> positionClickedArrayList = new ArrayList<>();
    /**
     * Set when an MCQ list is displayed. showStatistics measures the session from here to compute
     * the average time per question.
     */
    private Long tStart = 0L;


    /**
     * Adds the class tag to the message and logs it at info level through Timber.
     */
    private void logBoth(String message){
        String tag = "ViewPagerActivity.java - ";
        Timber.i(tag + message);
    }

    private void initAllArticlesViewModel() {
        AllArticlesViewModel mainViewModel = new ViewModelProvider(this).get(AllArticlesViewModel.class);
        // Like the MCQ loaders there is a one-shot guard here. Only the first non-empty emission
        // builds the adapter.
        mainViewModel.getAllArticles().observe(this, articles -> {
            if (articles != null) {
                if (articles.size() > 0 && !sInitialized) {
                    generateArticlesList(articles);
                    sInitialized = true;
                }
            }
        });
    }

    private void initFavArticlesViewModel() {
        FavoriteArticlesViewModel viewModel = new ViewModelProvider(this).get(FavoriteArticlesViewModel.class);
        // Any non-null emission is accepted here, even an empty list. generateArticlesList then
        // sees zero pages and goes back.
        viewModel.getFavArticles().observe(this, favArticles -> {
            if (favArticles != null && !sInitialized) {
                generateArticlesList(favArticles);
                sInitialized = true;
            }
        });
    }

    private void initFavMcqsViewModel() {
        FavoriteMCQsViewModel viewModel = new ViewModelProvider(this).get(FavoriteMCQsViewModel.class);
        // An empty favorites list also passes this check. generateMCQSListAndDisplay then finds
        // zero pages and calls onBackPressed.
        viewModel.getFavMCQs().observe(this, favMcqs -> {
            if (favMcqs != null) {
                if (!sInitialized) {
                    generateMCQSListAndDisplay(favMcqs);
                    sInitialized = true;
                }
            }
        });
    }

    private void initAllMcqsViewModel() {
        AllMcqsViewModel viewModel = new ViewModelProvider(this).get(AllMcqsViewModel.class);
        viewModel.getAllMCQs().observe(this, mcqs -> {
            if (mcqs != null) {
                if (!sInitialized) {
                    generateMCQSListAndDisplay(mcqs);
                    sInitialized = true;
                }
            }
        });
    }

    /**
     * Replaces the pager adapter with the given articles, restores the saved page and hides the
     * loading shimmer. An empty list sends the user back through onBackPressed, but the shimmer is
     * still hidden afterwards.
     */
    private void generateArticlesList(List<Articles> favArticles) {
        ArticlesViewPagerAdapter presenter = new ArticlesViewPagerAdapter(ViewPagerActivity.this, favArticles);
        binding.pager.setAdapter(presenter);

        // Keeps one page on each side alive, so neighbouring article fragments are prebuilt
        // without holding the whole list.
        binding.pager.setOffscreenPageLimit(1);
        binding.pager.setCurrentItem(pageToShow);
        pagesCount = favArticles.size();
        if (pagesCount == 0) {
            onBackPressed();
        }
        binding.parentShimmerLayout.setVisibility(View.GONE);

    }

    /**
     * Displays the list from a status-filtered query. It matches generateMCQSListAndDisplay, and
     * initFilteredMCQs only calls it with a non-empty list, so the zero-page branch is not reached
     * from there.
     */
    private void generateFilteredMCQSListAndDisplay(List<MCQS> mcqsList) {
        MCQsViewPagerAdapter presenter = new MCQsViewPagerAdapter(ViewPagerActivity.this, mcqsList);
        binding.pager.setAdapter(presenter);

        binding.pager.setOffscreenPageLimit(1);
        binding.pager.setCurrentItem(pageToShow);
        pagesCount = mcqsList.size();
        logBoth("Pages Count is" + pagesCount);
        // Both branches set the same "n/total" counter and Prev visibility, so any non-empty list
        // gets them. For example, pageToShow 4 with 50 items shows "5/50" and a visible Prev
        // button. Only an empty list goes back.
        if (pagesCount > 2) {
            binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
            prevButt(pageToShow, binding.prev);

        } else {
            if (pagesCount > 0) {
                binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
                prevButt(pageToShow, binding.prev);
            } else {
                logBoth("Pages Count came 0");
                onBackPressed();
            }
        }
        binding.parentShimmerLayout.setVisibility(View.GONE);
        tStart = System.currentTimeMillis();

    }

    /**
     * Builds the MCQ pager from a favorites, all-MCQ or chapter query, moves to the page from the
     * intent and updates the counter. The answer timer starts only after this point, when there is
     * something to answer.
     */
    private void generateMCQSListAndDisplay(List<MCQS> mcqsList) {
        MCQsViewPagerAdapter presenter = new MCQsViewPagerAdapter(ViewPagerActivity.this, mcqsList);
        binding.pager.setAdapter(presenter);

        binding.pager.setOffscreenPageLimit(1);
        binding.pager.setCurrentItem(pageToShow);
        // pagesCount from the intent is replaced by the real list size here. onPageSelected uses
        // it for the counter and to hide Next on the last page.
        pagesCount = mcqsList.size();
        logBoth("Pages Count is" + pagesCount);
        if (pagesCount > 2) {
            binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
            prevButt(pageToShow, binding.prev);

        } else {
            if (pagesCount > 0) {
                binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
                prevButt(pageToShow, binding.prev);
            } else {
                logBoth("Pages Count came 0");
                onBackPressed();
            }
        }
        binding.parentShimmerLayout.setVisibility(View.GONE);

        // Start timer for only when you answer MCQS
        tStart = System.currentTimeMillis();

    }

    @Override
    protected void onResume() {
        // The banner's pause and resume are paired with onPause, and destroy is called in
        // onDestroy.
        binding.nativeBottomadView.resume();

        // Brings the gate back after returning from another screen, for example PurchaseApp, if
        // the limit is still reached and a rewarded ad is ready. showRewardedAdsDialog checks both
        // conditions again.
        if (mRewardedAd != null) {
            if (t_ans >= maxMcqsToAttempt) {
                showRewardedAdsDialog();
            }
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logBoth("onCreate");
        // The binding must exist before anything below, because every loader and ad callback
        // reaches views through it.
        binding = ActivityViewPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mDb = AppDatabase.getInstance(getApplicationContext());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        binding.parentShimmerLayout.startShimmer();

        prefs = MyPreferences.getInstance(this);

        // Ad-free users skip all ad loading, and so the remote limit too. maxMcqsToAttempt then
        // stays at 10, and showRewardedAdsDialog stays silent because no rewarded ad is ever
        // loaded.
        if (!MyApplication.isAdFree()) {
            initAds();
            // FIREBASE REMOTE CONFIG (For remotely managing user ads)
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // The remote value is read as a string. An empty string falls back to 25, and any
            // other value must parse as an int. For example, "20" sets both the step and the first
            // limit to 20 answers.
            String url = mFirebaseRemoteConfig.getString("noOfMcqsAllowedAfterReward");

            if (url.length() > 0) {
                noOfMcqsAllowedAfterReward = Integer.parseInt(url);
            } else {
                noOfMcqsAllowedAfterReward = 25;
            }
            maxMcqsToAttempt = noOfMcqsAllowedAfterReward;
            Timber.i("Got from FirebaseRemoteConfig %s", maxMcqsToAttempt);

        } else {
            binding.nativeBottomadView.setVisibility(View.GONE);
            Toast.makeText(this, R.string.no_ads_text_message, Toast.LENGTH_SHORT).show();
        }

        binding.pager.setOffscreenPageLimit(1);

        Intent viewPagerIntent = getIntent();

        // Only an initial count for the counter text. The generate methods replace it with the
        // real list size once data arrives.
        pagesCount = viewPagerIntent.getIntExtra("PagesCount", 0);
        // Use this to track which position user is
        pageToShow = viewPagerIntent.getIntExtra("display", 0);

        Timber.e("PageTOSHOW %s", pageToShow);
        // Bundle to get data sent from
        Bundle bundle = viewPagerIntent.getExtras();
        // Without extras no loader starts and no page callback is registered, so the shimmer keeps
        // running and the counter never updates.
        if (bundle != null) {
            // Favorite True -> Means Visiting viewpager from fav activity. Favorite False -> visiting from Chapter or arts
            favKeyExistsInIntent = bundle.containsKey("favorite");
            if (favKeyExistsInIntent) {
                isItFavorite = bundle.getBoolean("favorite", false);
            } else {
                isItFavorite = Boolean.FALSE;
            }

            // 999999 is the value initMCQs and initArticles check to load everything instead of
            // one chapter.
            if (bundle.containsKey("realChapterID")) {
                mChapterID = bundle.getInt("realChapterID");
            } else {
                mChapterID = 999999;

            }

            whereFrom = viewPagerIntent.getIntExtra("whereareufrom", 0);

            // whereFrom = 111111 means came from mcq section..
            // whereFrom = 222222 means came from articles section
            if (whereFrom == 111111) {
                logBoth("whereFrom == 111111");
                initMCQs(mChapterID);
            } else if (whereFrom == 222222) {
                logBoth("whereFrom == 222222");
                initArticles();
            } else if (whereFrom == 123789) {
                logBoth("whereFrom == 123789");
                initFilteredMCQs(0);
            } else if (whereFrom == 123790) {
                logBoth("whereFrom == 123789");
                initFilteredMCQs(2);
            } else if (whereFrom == 123791) {
                logBoth("whereFrom == 123791");
                initFilteredMCQs(1);
            } else if (whereFrom == 123893) {
                logBoth("whereFrom == 123893");
                initFilteredMCQs(23);
            } else if (whereFrom == 123891) {
                logBoth("whereFrom == 123891");
                initFilteredMCQs(22);
            } else if (whereFrom == 123890) {
                logBoth("whereFrom == 123890");
                initFilteredMCQs(21);

            }

            // Registered after the loader starts observing. Because LiveData delivers later, on
            // the main thread, the callback is in place before any adapter is set.
            initPagerSwipe();
        }

        setSupportActionBar(binding.toolBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Both buttons move relative to the current item through getItem, with smooth scrolling.
        binding.next.setOnClickListener(v -> showNext());
        binding.prev.setOnClickListener(v -> showPrev());
    }

    /**
     * Loads MCQs filtered by a status code. The code goes both to the factory and to filterModel,
     * and only a non-empty result builds the adapter, once. An empty or null result leaves the
     * shimmer showing.
     */
    private void initFilteredMCQs(int i) {
        binding.toolBar.toolbar.setTitle("MCQs");

        logBoth("initFilteredMCQs with Status: " + i);

        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(getApplication(), i);

        // ViewModelProvider keeps one AllMCQsVM per activity, so the factory only takes effect the
        // first time. filterModel applies the status again on the instance that is returned.
        AllMCQsVM viewModel = new ViewModelProvider(ViewPagerActivity.this, factory).get(AllMCQsVM.class);
        viewModel.filterModel(i);
        viewModel.getModelLiveData().observe(this, model -> {
            if (model != null) {
                logBoth("initFilteredMCQs Size "+ model.size());

                if (model.size() > 0) {
                    if (!sInitialized) {
                        generateFilteredMCQSListAndDisplay(model);
                        logBoth("initFilteredMCQs NOT NULL " + i);
                        sInitialized = true;
                    }
                }
            } else {
                logBoth("initFilteredMCQs NULL " + i);
            }
        });
    }

    /* #######################
       ADS
       ####################### */

    private void initAds() {
        // The Mobile Ads SDK is initialized and the banner and interstitial are requested only
        // when the network is up. Otherwise the banner is hidden. The rewarded ad is requested
        // either way.
        if (NetworkFunctionsKt.isInternetAvailable(this)) {
            // Initialize ads
            MobileAds.initialize(this, initializationStatus -> {
            });

            startNativeExpressAdview();
            requestInterstitialAd();
        } else {
            binding.nativeBottomadView.setVisibility(View.GONE);
        }
        // Activity Context
        activityContext = ViewPagerActivity.this;

        // Rewarded Video Ad
        loadRewardedVideoAd();
    }

    /**
     * Loads one interstitial into mInterstitialAd. It is requested again after each dismissal or
     * show failure in onPageSelected, so one ad is normally waiting for the next interstitial
     * page.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        logBoth("Interstitial onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        logBoth("Interstitial Ad:" + loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Loads one rewarded ad into mRewardedAd. On failure the field is left null, and then neither
     * onResume nor showRewardedAdsDialog opens the gate. A new ad is loaded after each dismissal.
     */
    private void loadRewardedVideoAd() {

        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        logBoth(loadAdError.getMessage());
                        mRewardedAd = null;
                        Timber.e("Total Solved Unable to get ads due to error code %s", loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        logBoth("Rewarded Ad was loaded.");
                        Timber.i("Total Solved rewarded-ad is loaded");
                    }
                });
    }

    /* #######################
       SOME USEFUL FUNCTIONS
       ####################### */

    private void initPagerSwipe() {
        //OnPageChangeListener
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // User started scrolling
                logBoth("onPageScrolled");
                // Only article sources have a speech engine to stop. stopSpeaking ignores null, so
                // this is harmless before any speech starts.
                if (whereFrom == 222222) {
                    logBoth("whereFrom == 222222");

                    new ArticleViewFragment().onPause();
                    stopSpeaking(textToSpeech);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                logBoth("onPageSelected " + position);

                // Rebuilds the menu, so onCreateOptionsMenu hides the stop-speaking item again on
                // every page change.
                invalidateOptionsMenu();
                // Get the current Page/Position to global variable so that while
                // Destroying (rotating screen as well) we can set older screen
                pageToShow = position;

                binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, pagesCount));
                prevButt(position, binding.prev);

                // Next is hidden on the last index. For example, with 50 pages it disappears at
                // position 49.
                if (position == pagesCount - 1) {
                    binding.next.setVisibility(View.GONE);
                } else {
                    binding.next.setVisibility(View.VISIBLE);
                }
                if (whereFrom == 222222) {
                    new ArticleViewFragment().onPause();
                    stopSpeaking(textToSpeech);
                    logBoth("stopSpeaking(textToSpeech);");

                }

                // Interstitials trigger on pages whose index is a multiple of the remote value,
                // including page 0. With 10 that is pages 0, 10, 20 and so on. A missing or 0
                // value counts as 10, since modulo by 0 throws. The flag keeps the last selected
                // page's result for the exit dialog.
                isDivisibleBy10 = (position % getInterstitialAdsAfterMCQs() == 0);
                if (isDivisibleBy10) {
                    // An interstitial needs three things: ads enabled, a page not shown before,
                    // and a loaded ad. With no ad loaded and no network, the user instead gets a
                    // dialog offering PurchaseApp or Continue. With no ad loaded but a network,
                    // nothing happens.
                    if (!MyApplication.isAdFree() && !showedInterstitialArray.contains(Integer.toString(position))) {
                        if (mInterstitialAd != null) {
                            // Loading Ad
                            final ProgressDialog progress = ProgressDialog.show(ViewPagerActivity.this, "", "Loading Ad...", true);
                            progress.show();
                            new Handler().postDelayed(() -> {
                                progress.dismiss();
                                if (mInterstitialAd != null) {
                                    // Store so it does not show for that page
                                    showedInterstitialArray.add(Integer.toString(position));

                                    //On Ad Being Dismissed
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            requestInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            requestInterstitialAd();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Cleared once shown so it cannot be shown twice.
                                            // Dismissal or failure then requests a new ad.
                                            mInterstitialAd = null;
                                            logBoth("The ad was shown.");
                                        }
                                    });

                                    mInterstitialAd.show(activityContext);
                                }
                            }, 1200);
                        } else {
                            if (NetworkFunctionsKt.isInternetAvailable(ViewPagerActivity.this)) {
                                //Do nothing
                            } else {
                                // Skips the dialog while the activity is finishing, since an
                                // AlertDialog needs a live window.
                                if (!isFinishing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerActivity.this);
                                    builder.setTitle("Pardon the interruption!!!");
                                    builder.setMessage("We heavily rely on ads revenue to run the server and other infrastructure costs. " +
                                            "Please be kind enough and " +
                                            "connect to Internet so ads may be shown to you. " +
                                            "You can even support us by going ad-free for a small fee.");
                                    builder.setPositiveButton("Go Ad Free", (dialog, which) -> {
                                        Intent intent = new Intent(ViewPagerActivity.this, PurchaseApp.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    });
                                    builder.setNegativeButton("Continue", (dialog, which) -> {

                                    });
                                    final Dialog dial = builder.create();
                                    // Outside touches cannot close it, so the user has to choose
                                    // one of the two buttons.
                                    dial.setCanceledOnTouchOutside(false);
                                    dial.show();
                                    //No Internet
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The menu is also rebuilt on every scroll-state change, not only on selection.
                invalidateOptionsMenu();
                if (whereFrom == 222222) {
                    stopSpeaking(textToSpeech);
                    logBoth("onPageScrollStateChanged(textToSpeech);");
                }

            }
        });
    }

    /**
     * Loads one chapter's MCQs. A null emission, and any emission after the first, goes to the
     * else branch and only logs.
     */
    private void initAllMCQsFromChapterViewModel(int chapterID) {
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(getApplication(), chapterID);
        final AllMCQsVM viewModel = new ViewModelProvider(ViewPagerActivity.this, factory).get(AllMCQsVM.class);
        viewModel.getObservableMCQByChapter().observe(this, models -> {
            if (models != null && !sInitialized) {
                generateMCQSListAndDisplay(models);
                sInitialized = true;
                Timber.i("initAllMCQsFromChapterViewModel NOT NULL");
            } else {
                Timber.i("initAllMCQsFromChapterViewModel NULL");
            }
        });
    }

    /**
     * Picks the MCQ source. Favorite wins over any chapter ID, 999999 means all MCQs, and any
     * other ID is one chapter. Each choice is logged to Analytics and tagged in Crashlytics.
     */
    private void initMCQs(int chapterID) {
        binding.toolBar.toolbar.setTitle("MCQs");
        if (isItFavorite) {        // Favorites
            //Log
            logCustomEvents("attempted_mcqs", "Attempting_Mcqs", "Starting to attempt FAV MCQS");


            // INIT FAV MCQS
            initFavMcqsViewModel();

            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "Fav MCQS");

        } else if (chapterID == 999999) {  // Random / All MCQS
            //Log
            logCustomEvents("attempted_mcqs", "Attempting_Mcqs", "Starting to attempt ALL MCQS");

            // Init ALL MCQS
            initAllMcqsViewModel();

            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "All MCQS");

        } else {// MCQS from certain chapter

            // ChapterID Used here.
            initAllMCQsFromChapterViewModel(chapterID);

            //Log
            logCustomEvents("attempted_mcqs", "Attempting_Mcqs", "Starting to attempt Chapter MCQS");

            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "MCQS of Chapter ID: " + chapterID);

        }
        // These lines run before LiveData delivers, so the counter first shows pagesCount from the
        // intent. The generate method later sets it again with the real size.
        binding.pager.setCurrentItem(pageToShow);
        binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
        prevButt(pageToShow, binding.prev);
    }

    /**
     * Picks the article source with the same order as initMCQs: favorites first, then 999999 for
     * all articles, otherwise one chapter. It then sets the counter and prepares a speech engine.
     */
    private void initArticles() {
        binding.toolBar.toolbar.setTitle("Articles");
        if (isItFavorite) {
            logCustomEvents("reading_articles", "Reading Article", "Starting to read FAV Articles");

            // INIT ALL Favorite articles
            initFavArticlesViewModel();

            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "FavArticles");

        } else if (mChapterID == 999999) {

            logCustomEvents("reading_articles", "Reading Article", "Starting to read ALL Articles");

            //INIT ALL Articles
            initAllArticlesViewModel();

            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "All Articles");

        } else {

            //ChapterID Used
            initAllArticlesFromChapterViewModel(mChapterID);
            //Log
            logCustomEvents("attempted_mcqs", "Reading Article", "Starting to read Chapter Articles");


            FirebaseCrashlytics.getInstance().setCustomKey("WhatIsUserSwiping", "Articles of Chapter" + mChapterID);
        }

        logCustomEvents("reading_articles", "Read_Articles", "Reading Articles");

        logBoth("whereFrom == 222222");

        binding.pager.setCurrentItem(pageToShow);
        binding.pager.setOffscreenPageLimit(1);
        binding.sserial.setText(String.format(Locale.getDefault(), "%d/%d", pageToShow + 1, pagesCount));
        prevButt(pageToShow, binding.prev);

        // TTS
        textToSpeech = new TextToSpeech(this, status -> {

        });
        logBoth("Hello i Came from List View of the Update wala. and going for article wala section.");


    }

    /**
     * Unlike the other loaders this one does not check sInitialized. Every non-null emission sets
     * a new adapter through generateArticlesList.
     */
    private void initAllArticlesFromChapterViewModel(int chapterID) {
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(getApplication(), chapterID);
        final AllMCQsVM viewModel = new ViewModelProvider(ViewPagerActivity.this, factory).get(AllMCQsVM.class);
        viewModel.getObservableArticleByChapter().observe(this, models -> {
            if (models != null) {
                generateArticlesList(models);
                Timber.i("initAllArticlesFromChapterViewModel not null");
            } else {
                Timber.i("initAllArticlesFromChapterViewModel NULL");
            }
        });
    }

    /**
     * Requests the bottom banner and toggles it: it is hidden when loading fails and shown when
     * loading succeeds.
     */
    private void startNativeExpressAdview() {
        AdRequest.Builder adReq = new AdRequest.Builder();

        logBoth("startNativeExpressAdview");

        AdRequest cadRequest = adReq.build();
        binding.nativeBottomadView.loadAd(cadRequest);

        binding.nativeBottomadView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                logBoth("Add Failed to load with error code " + errorCode);
                binding.nativeBottomadView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logBoth("onAdLoaded");
                binding.nativeBottomadView.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * Returns the page interval for interstitials, used as the divisor in onPageSelected. A stored
     * value of 5 makes pages 0, 5, 10 and so on trigger an ad. Any non-positive value becomes 10,
     * which keeps the modulo from dividing by zero.
     */
    private Long getInterstitialAdsAfterMCQs() {
        // FIREBASE REMOTE CONFIG (For remotely managing user ads)
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // getLong returns 0 for a key with no remote or default value. Defaults are applied
        // asynchronously, so an early call may not see them yet; it then gets the default of
        // remote_config_defaults (10), since the caller divides by this value.
        long interstitialAfter = mFirebaseRemoteConfig.getLong("Show_Inerstitial_after_MCQs");
        return interstitialAfter > 0 ? interstitialAfter : 10L;
    }

    /**
     * MCQ sources (111111 and the six filtered codes) show the statistics dialog, and that
     * dialog's EXIT button finishes the activity. Articles (222222) open ListActivity with 444444
     * and finish. Any other whereFrom value, including the 0 default, matches neither branch, so
     * the activity stays open.
     */
    private void processBackPressed() {
        if (whereFrom == 111111 || whereFrom == 123789 || whereFrom == 123790 || whereFrom == 123791 ||
                whereFrom == 123893 || whereFrom == 123891 || whereFrom == 123890) {
            try {
                //Log
                logCustomEvents("attempted_mcqs", "Attempted_Mcqs", "Showing Stats");

                // A failure while building the statistics dialog is logged and sent to Crashlytics
                // instead of crashing, and the back action then ends here with only the
                // transition.
                showStatistics();
            } catch (Exception e) {
                //Log
                Timber.i(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        } else if (whereFrom == 222222) {
            //Log
            logCustomEvents("reading_articles", "Read_Articles", "End Reading Articles");


            Intent intent = new Intent(getApplicationContext(), ListActivity.class);
            intent.putExtra("whereareufrom", 444444);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            finish();
        }
    }

    /**
     * Also called by the Up button, by the gate's Exit button and when a loaded list is empty.
     * Every one of these paths goes through this routing.
     */
    @Override
    public void onBackPressed() {
        logBoth("onBackPressed");
        // Use favKeyExistsInIntent First because fav key is only included when user visits fav activity
        // and chooses to view an article from there.
        if (favKeyExistsInIntent) {
            // Only a true "favorite" flag returns to Favourites, passing on whereareufrom for the
            // MCQ (111111) or article (222222) section. A key present but false falls through to
            // processBackPressed.
            if (isItFavorite) {
                Intent intent = new Intent(getApplicationContext(), Favourites.class);
                if (whereFrom == 111111) {
                    intent.putExtra("whereareufrom", 111111);
                }

                if (whereFrom == 222222) {
                    intent.putExtra("whereareufrom", 222222);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                finish();
            } else {
                processBackPressed();
            }
        } else {
            processBackPressed();
        }
    }

    /**
     * Builds the exit dialog for MCQ sessions. It hides the score and ranking views, shows the
     * average time and two animated arcs (attempted and correct), and posts the session to the
     * server when EXIT is pressed. It is skipped if the activity is already finishing.
     */
    private void showStatistics() {
        long tEnd = System.currentTimeMillis();
        logBoth("showStatistics");

        logBoth("Starting Show Statistics");
        logBoth("Getting Inflater");
        LayoutInflater inflater = getLayoutInflater();
        //Setting Inflater from Fragment of show statistics
        logBoth("Getting Dialog Layout");
        View view = inflater.inflate(R.layout.fragment_showstatistics, null);
        //Now Create Alert
        logBoth("Creating alert Builder");
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
        //Set view of Alert
        mbuilder.setView(view);

        // Purpose Text View
        TextView purpose = view.findViewById(R.id.commenta);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            purpose.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            //noinspection deprecation
            purpose.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        purpose.setText("Are You Sure You Want to Exit?\n" +
                "Here is your Statistics of this session before you leave!");

        // Hide Total Score and rank for now
        // Total Score
        TextView totalScore = view.findViewById(R.id.totmarks);
        totalScore.setVisibility(View.GONE);


        TextView totalScoreLabel = view.findViewById(R.id.totmarks_label);
        totalScoreLabel.setVisibility(View.GONE);

        TextView totalScoreRanking = view.findViewById(R.id.totscore);
        totalScoreRanking.setVisibility(View.GONE);

        TextView getTotalScoreRankingLabel = view.findViewById(R.id.totscore_label);
        getTotalScoreRankingLabel.setVisibility(View.GONE);

        //Now we show Time taken
        // Set total time taken.

        if (t_ans > 0) {
            long tTaken = tEnd - tStart;
            Timber.i("Time Start : " + tStart + " Time End: " + tEnd + " Total Time: " + tTaken);

            // The time in milliseconds is turned into seconds and divided by the answer count. For
            // example, 90000 ms over 6 answers gives 15.00s. The clock starts in the generate
            // method, not at the first answer.
            double timePerQuestion = (tTaken / 1000D) / t_ans;
            Timber.i("timePerQuestion : %s", timePerQuestion);
            TextView averageTimeView = view.findViewById(R.id.tottest);
            averageTimeView.setText(
                    String.format("%ss", String.format(Locale.getDefault(), "%.2f", timePerQuestion)));
            averageTimeView.setVisibility(View.VISIBLE);

            TextView averageTimeViewLabelView = view.findViewById(R.id.tottest_label);
            averageTimeViewLabelView.setText(getResources().getString(R.string.average_time_per_question));
            averageTimeViewLabelView.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                averageTimeViewLabelView.setTooltipText("Hint: First MCQ attempted - Time now.");
                averageTimeView.setTooltipText("Hint: First MCQ attempted - Time now.");
            } else {
                TooltipCompat.setTooltipText(averageTimeView, "Hint: First MCQ attempted - Time now.");
                TooltipCompat.setTooltipText(averageTimeViewLabelView, "Hint: First MCQ attempted - Time now.");
            }

        } else {
            TextView averageTimeViewLabelView = view.findViewById(R.id.tottest_label);
            averageTimeViewLabelView.setVisibility(View.GONE);

            TextView averageTimeView = view.findViewById(R.id.tottest);
            averageTimeView.setVisibility(View.GONE);

        }

        //Percentage
        TextView totscore_per = view.findViewById(R.id.percentage);
        totscore_per.setVisibility(View.GONE);

        TextView totscore_per_label = view.findViewById(R.id.percentage_label);
        totscore_per_label.setVisibility(View.GONE);


        //Accuracy
        TextView accuracy = view.findViewById(R.id.accuracy);
        accuracy.setVisibility(View.GONE);

        TextView accuracy_label = view.findViewById(R.id.accuracy_label);
        accuracy_label.setVisibility(View.GONE);


        //Attempted questions
        //Using ArcProgress
        ArcProgress mProgress;
        mProgress = view.findViewById(R.id.arc_percentage);

        // The arc max is raised to t_ans so the attempted arc never exceeds its max. For example, 5
        // pages with 7 answers (repeats included) shows 7/7.
        int tAttemptedLet = pagesCount;
        // t_ans counts repeat answers, so it can be larger than the page count.
        if (pagesCount < t_ans) {
            tAttemptedLet = t_ans;
        }

        mProgress.setMax(tAttemptedLet);
        mProgress.setBottomText("Attempted");
        mProgress.setSuffixText("/" + tAttemptedLet);

        //Using ObjectAnimator
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgress, "progress", 0, t_ans);
        animator.setDuration(2200);

        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        //Acuracy
        ArcProgress accuracy_arc_progress;
        accuracy_arc_progress = view.findViewById(R.id.arc_accuracy);

        // Accuracy is measured against all answers, but its progress is correct_total_ans, so
        // repeated correct answers count in the max but not in the progress. For example, 8
        // answers with 5 first-time correct gives 5/8. With t_ans at 0 the max is 0.
        accuracy_arc_progress.setMax(t_ans);
        accuracy_arc_progress.setBottomText("Correct");
        accuracy_arc_progress.setSuffixText("/" + t_ans);
        // With Animation
        //Using ObjectAnimator
        ObjectAnimator accuracy_animator = ObjectAnimator.ofInt(accuracy_arc_progress, "progress", 0, correct_total_ans);
        accuracy_animator.setDuration(2200);
        accuracy_animator.setInterpolator(new DecelerateInterpolator());
        accuracy_animator.start();

        mbuilder.setPositiveButton("EXIT", (dialog, which) -> {
            //Finish Activity
            if (NetworkFunctionsKt.isInternetAvailable(ViewPagerActivity.this)) {
                // The score is sent only when online and with at least one first-time correct
                // answer. It carries the stored high score, the correct and total counts, and the
                // JSON of clicked positions.
                if (correct_total_ans > 0) {
                    int highScrFromPref;
                    logBoth("Sending High score from show statistics");
                    highScrFromPref = prefs.getInt("highscore");
                    Gson gson = new Gson();
                    String json = gson.toJson(positionClickedArrayList);
                    new PerformRequests().sendHighScoreToServer(prefs, String.valueOf(highScrFromPref),
                            String.valueOf(correct_total_ans), String.valueOf(t_ans), json);
                }
            }
            if (NetworkFunctionsKt.isInternetAvailable(ViewPagerActivity.this) &&
                    !MyApplication.isAdFree()) {
                // An exit interstitial is shown only when the last selected page did not already
                // trigger one.
                if (!isDivisibleBy10) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                mInterstitialAd = null;
                                logBoth("The ad was shown.");
                            }
                        });

                        // Show the ad if it's ready.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(ViewPagerActivity.this);
                        }
                    }
                }

            }
            // Runs whether or not an ad was shown. The ad callbacks that call finish again are
            // then acting on an activity that is already finishing.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        });

        //Log
        logCustomEvents("attempted_mcqs", "Attempted_Mcqs", Integer.toString(t_ans));
        if (!isFinishing()) {
            logBoth("Show Statistics done..");
            mbuilder.show();
        }
    }

    /**
     * Shows the stored high score. A ranking of 0 is treated as unknown and left out of the text,
     * but 0 still passes ranking <= 5, so it gets the "AWESOME" message. With no high score yet, a
     * toast explains the three-in-a-row rule.
     */
    private void showHighScore() {
        logBoth("showHighScore");
        int highScrFromPref = prefs.getInt("highscore");
        int ranking = prefs.getInt("ranking");

        String ranking_text = "";
        if (ranking != 0) {
            ranking_text = "\nYour Global Ranking is " + ranking + ".";
        }

        if (highScrFromPref > 0) {
            logBoth("High Score is " + highScrFromPref);

            if (ranking <= 5) {
                new AlertDialog.Builder(this)
                        .setTitle("High Score")
                        .setMessage("The High Score is " + highScrFromPref + ".\nThat's AWESOME!!!." + ranking_text +
                                "Records break easily. Try to break your own record...")
                        .setPositiveButton("OK", (dialog, which) -> {
                        })
                        .setIcon(android.R.drawable.ic_popup_sync)
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("High Score")
                        .setMessage("The High Score is " + highScrFromPref + ".\nThat's good but not good enough." + ranking_text)
                        .setPositiveButton("OK", (dialog, which) -> {
                        }).setIcon(android.R.drawable.ic_popup_sync).show();

            }

        } else {
            Toast.makeText(this, "Seems you haven't attempted enough mcqs. Get 3 correct in a row and you are eligible.", Toast.LENGTH_LONG).show();
        }


    }

    /* #######################
       LIFECYCLE METHODS
       ####################### */

    @Override
    protected void onPause() {
        binding.nativeBottomadView.pause();

        // Speech is stopped and the engine released whenever the activity leaves the foreground.
        // Reading has to be started again through startTextToSpeech.
        if (textToSpeech != null) {
            logBoth("Stop Speaking.");
            stopSpeaking(textToSpeech);
            textToSpeech = null;

        }

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logBoth("onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_pager, menu);

        // The stop item starts hidden, and the feedback item is always hidden, so its branch in
        // onOptionsItemSelected cannot be reached from this menu. Because invalidateOptionsMenu
        // runs on page changes, both are set hidden again each time.
        stopSpeaking = menu.findItem(R.id.stopspeak);
        stopSpeaking.setVisible(false);
        MenuItem sendFeedback = menu.findItem(R.id.sendfeedback);
        sendFeedback.setVisible(false);
        speak = menu.findItem(R.id.speak);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        logBoth("onOptionsItemSelected");

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            showSettings();
            return true;
        }

        // Up button clicked in toolbar
        else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        //To Show the High Score
        else if (id == R.id.highscore) {
            if (!isFinishing()) {
                showHighScore();
            }
            return true;
        }

        //Contact Us
        else if (id == R.id.sendfeedback) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            intent.putExtra("whereareufrom", 42223555);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        }

        // Stop Speaking
        else if (id == R.id.stopspeak) {
            // Speech stops and the items switch, but this branch does not return true, so the call
            // continues to super.onOptionsItemSelected.
            if (textToSpeech != null) {
                stopSpeaking(textToSpeech);
                stopSpeaking.setVisible(false);
                speak.setVisible(true);
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the settings screen and finishes this activity, so returning from settings does not
     * come back to the pager.
     */
    private void showSettings() {
        Timber.i("On Show Setting");
        Intent intent = new Intent(getApplicationContext(), NewSettingsActivity.class);
        intent.putExtra("whereareufrom", 12654);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Turns a relative step into an absolute index. For example, on page 7, +1 gives 8 and -1
     * gives 6.
     */
    private int getItem(int i) {
        return binding.pager.getCurrentItem() + i;
    }

    public void showNext() {
        logBoth("showNext");
        binding.pager.setCurrentItem(getItem(+1), true);
    }

    /**
     * Records one answer. It stores the MCQ and the current page as the last attempted, adds the
     * click to the list sent on exit, updates the counters and writes the MCQ's status to the
     * database. It then checks the rewarded-ad gate after every answer.
     */
    public void totalScore(boolean cans, int mcqID, int positionClicked) {
        prefs.setInt("lastMcqAttempted", mcqID);
        // Stores pageToShow, the currently selected page, not the positionClicked argument, which
        // is the chosen option.
        prefs.setInt("lastMcqAttemptedPosition", pageToShow);

        logBoth("ViewPagerActivity Total Score " + mcqID);
        t_ans = t_ans + 1;

        // Sending user answered question to server
        PositionClicked answeredClickedPosition = new PositionClicked();
        answeredClickedPosition.setMcqID(mcqID);
        answeredClickedPosition.setPosition(positionClicked);

        positionClickedArrayList.add(answeredClickedPosition);

        if (cans) {

            // A repeated correct answer neither extends nor resets the streak, but it is still
            // marked correct in the database below.
            if (answeredQuestionArrayList.contains(mcqID)) {
                logBoth("Array Does Contain the ID");
                Timber.i("New HighScore is set %s", c_ans);
                Toast.makeText(this, "You Already answered this question. Your score will be set to 0 next time for cheating..", Toast.LENGTH_SHORT).show();

                //Log
                logCustomEvents("ViewPagerActTotalScore", "UserTriedToCheat", "The User Tried to cheat and was displayed with a warning.");

            } else {

                answeredQuestionArrayList.add(mcqID);

                //Log
                logCustomEvents("ViewPagerActTotalScore", "NotAnsweredEarlier", "The User Answered which was not answered earlier.");


                correct_total_ans = correct_total_ans + 1;
                c_ans = c_ans + 1;

                int highScrFromPref;
                highScrFromPref = prefs.getInt("highscore");
                // A streak becomes a high score only from 3 on. For example, with a stored 4, the
                // fifth correct in a row saves 5 and shows "New High Score", while the third and
                // fourth show the streak toast.
                if (c_ans >= 3) {
                    if (c_ans > highScrFromPref) {
                        Toast.makeText(this, "New High Score! Keep Going!!!\n" + c_ans + " correct:)", Toast.LENGTH_SHORT).show();

                        prefs.setInt("highscore", c_ans);
                        Timber.i("New High Score is set %s", c_ans);

                    } else {
                        Timber.i("Whoa! On Topper's Streak %s", c_ans);
                        Toast.makeText(this, "Whoa! On Topper's Streak.\n" + c_ans + " correct:)", Toast.LENGTH_SHORT).show();

                    }
                }
            }
            //DataBase
            MarkMCQCorrect(mcqID);

        } else {
            // DataBase
            MarkMCQWrong(mcqID);

            // Any wrong answer breaks the streak, whatever came before.
            c_ans = 0;

            //Log
            logCustomEvents("ViewPagerActTotalScore", "ScoreSetTo0", "As User answered wrong the score was set to 0");
        }

        // Show rewarded ads
        showRewardedAdsDialog();
    }

    /**
     * Opens the gate only when the answer count has reached the limit and a rewarded ad is loaded.
     * It is called after each answer, so while t_ans stays at or above maxMcqsToAttempt the dialog
     * comes back on every answer.
     */
    private void showRewardedAdsDialog() {
        Timber.i("Total Solved till now , %s", t_ans);
        if (t_ans >= maxMcqsToAttempt) {
            if (mRewardedAd != null) {
                if (!isFinishing()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Whoa!!!");
                    builder.setMessage(
                            "You just solved " + t_ans + " mcqs. " +
                                    "You can solve only " + maxMcqsToAttempt + " mcqs in a go. " +
                                    "You can resume by watching a full length ad by clicking continue " +
                                    "or go ad-free for a small fee.");
                    builder.setPositiveButton(
                            "Go Ad Free",
                            (dialog, id) -> {
                                Intent intent = new Intent(this, PurchaseApp.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                            });
                    builder.setNegativeButton(
                            "Continue",
                            (dialog, id) -> {
                                // A reward raises the limit by noOfMcqsAllowedAfterReward times
                                // the reward amount. For example, with 25 and amount 1, the limit
                                // goes from 25 to 50, so 25 more answers are allowed before the
                                // next gate.
                                if (mRewardedAd != null) {
                                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            logBoth("Rewarded Ad was shown.");
                                            // The ad reference is cleared on show and on failure.
                                            // Only dismissal loads the next ad, so after a failed
                                            // show no gate appears until an ad loads again.
                                            mRewardedAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when ad fails to show.
                                            logBoth("Rewarded Ad failed to show.");
                                            mRewardedAd = null;
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            // Don't forget to set the ad reference to null so you
                                            // don't show the ad a second time.
                                            logBoth("Rewarded Ad was dismissed.");
                                            mRewardedAd = null;
                                            loadRewardedVideoAd();
                                        }

                                    });
                                    mRewardedAd.show(this, rewardItem -> {
                                        // Handle the reward.
                                        logBoth("The user earned the reward.");
                                        int reward = noOfMcqsAllowedAfterReward * rewardItem.getAmount();

                                        maxMcqsToAttempt = maxMcqsToAttempt + reward;

                                        Timber.i("Total Solved Got reward item as %s", rewardItem.getAmount());
                                        Timber.i("Total Solved Max MCQs to attempt is: %s", maxMcqsToAttempt);
                                        Toast.makeText(this, "Congratulations!!! You can now solve " + reward + " more mcqs.", Toast.LENGTH_LONG).show();
                                    });
                                }
                            });
                    // Exit goes through onBackPressed, which for MCQ sources opens the statistics
                    // dialog.
                    builder.setNeutralButton("Exit",
                            (dialog, id) -> onBackPressed());
                    final Dialog dial = builder.create();
                    // Outside touches cannot close the dialog, so one of the three buttons must be
                    // chosen.
                    dial.setCanceledOnTouchOutside(false);
                    dial.show();
                }
            }
        }
    }

    public void showPrev() {
        binding.pager.setCurrentItem(getItem(-1), true);

    }

    /**
     * Hides Prev on the first page and shows it on every other page.
     */
    private void prevButt(int position, Button prev) {
        logBoth("prevButt");
        if (position == 0) {
            prev.setVisibility(View.GONE);
        } else {
            prev.setVisibility(View.VISIBLE);
        }
    }

    // DataBase Part Here.
    // 0 : Not done Yet | 1:Wrong | 2:Correct
    private void MarkMCQCorrect(final int itsId) {
        // The status update runs on the disk executor, because Room rejects queries on the main
        // thread.
        AppExecutors.getInstance().diskIO().execute(() -> mDb.mcqsDao().changeStatusOfMCQ(2, itsId));
    }

    private void MarkMCQWrong(final int itsId) {
        AppExecutors.getInstance().diskIO().execute(() -> mDb.mcqsDao().changeStatusOfMCQ(1, itsId));
    }

    /**
     * Stopping also shuts the engine down, so a stopped instance cannot speak again. Callers set
     * their reference to null afterwards.
     */
    private void stopSpeaking(TextToSpeech textToSpeech) {
        logBoth("Stopping speech to text");

        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();

            logBoth("Stopped speech to text");

        }
    }

    /**
     * Speaks text under 3900 characters in one flushing call. Longer text is cut into pieces of
     * about 3900 characters that end at a space, queued with QUEUE_ADD. For example, 8000
     * characters with spaces at 3905 and 7810 give pieces [0,3905), [3905,7810) and [7810,8000).
     */
    private void SplitAndTTS(String result_txt) {
        if (result_txt.length() < 3900) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(result_txt, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                textToSpeech.speak(result_txt, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            // Split long text into chunks ending at spaces and queue them one after another.
            int ln = result_txt.length();
            List<String> parts = new ArrayList<>();
            int partLength = 3900;

            // The number of pieces is the ceiling of length over 3900. For 8000 that is 2 + 1 = 3,
            // and the loop runs that many times.
            int len = ln / partLength + (ln % partLength == 0 ? 0 : 1);

            int start = 0;
            int end;
            // Each cut moves forward to the next space at or after the target index, so a piece
            // can be a little longer than 3900. When no space follows, the piece takes the rest of
            // the text.
            end = result_txt.indexOf(" ", partLength);
            if (end == -1) {
                end = ln;
            }

            for (int i = 1; i <= len; i++) {
                final String part = result_txt.substring(start, end);
                parts.add(part);
                // The next piece starts at the space, so every piece after the first begins with
                // it.
                start = end;
                int newEnd = end + partLength;
                if (newEnd < ln) {
                    end = result_txt.indexOf(" ", newEnd);
                    if (end == -1) {
                        end = ln;
                    }
                } else {
                    end = ln;
                }
            }

            for (int i = 0; i < parts.size(); i++) {
                String curString = parts.get(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(curString, TextToSpeech.QUEUE_ADD, null, null);
                } else {
                    textToSpeech.speak(curString, TextToSpeech.QUEUE_ADD, null);
                }
            }
        }
    }

    /**
     * Speech starts only when the new engine's init listener fires. The listener sets UK English
     * unless init returned ERROR, and then speaks in either case.
     */
    public void startTextToSpeech(final String article_read) {
        // Any previous engine is shut down and dropped here.
        stopSpeaking(textToSpeech);
        textToSpeech = null;
        logBoth("Starting speech to text");
        textToSpeech = new TextToSpeech(this, status -> {

            if (status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.UK);
            }
            SplitAndTTS(article_read);

        });
    }

    @Override
    protected void onDestroy() {
        logBoth("Destroying View Pager Act");

        // The banner is destroyed before its views are removed, pairing with the pause and resume
        // in onPause and onResume.
        binding.nativeBottomadView.destroy();
        binding.nativeBottomadView.removeAllViews();

        if (prefs != null) {
            prefs = null;
        }

        if (answeredQuestionArrayList != null) {
            answeredQuestionArrayList.clear();
            answeredQuestionArrayList = null;
        }

        if (textToSpeech != null) {
            stopSpeaking(textToSpeech);
            textToSpeech = null;
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    /**
     * Logs one Analytics event named by id with a single parameter, name set to details, and
     * writes the same text to Timber.
     */
    private void logCustomEvents(String id, String name, String details) {
        Bundle bundle = new Bundle();
        bundle.putString(name, details);
        Timber.i("ViewPagerActivity: " + name + " - " + details);
        mFirebaseAnalytics.logEvent(id, bundle);
    }

}
