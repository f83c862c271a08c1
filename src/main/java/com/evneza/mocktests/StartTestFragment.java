/*
 * Shows the details of one mock test, read from the hosting activity's intent extras, and then
 * picks one of several panels for the same web view and button. Without the "rors" key it shows
 * the last stored result for the test, loaded through a view model. With "rors", the "status"
 * extra decides between instructions with a start button, an attempted-once notice, and declared
 * results with an answer-key button. onCreateView creates the binding and onViewCreated fills it,
 * so every view access depends on that order. The answer-key button may first show an interstitial
 * that initAds loads in the background.
 */
package com.evneza.mocktests;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.activity.TestActivity;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.StarttestfragmentBinding;
import com.evneza.misc.MiscFunctions;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.test.AnswerKeysActivity;
import com.evneza.viewmodel.AllMCQsVM;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Holds the parsed extras in fields because click listeners and ad callbacks run after
 * onViewCreated has returned and still need them.
 */
public class StartTestFragment extends Fragment {

    /**
     * Non-null only between onCreateView and onDestroyView; any code reached through a callback
     * after the view is destroyed would find it null.
     */
    private StarttestfragmentBinding binding;
    /**
     * Kept as the raw string extra; it is parsed to an int for the view model and passed unchanged
     * as an extra to the test and answer-key activities.
     */
    private String testid;
    /**
     * Filled only when status is "3". A missing extra stays null, and string concatenation in the
     * results table then prints it as the text "null".
     */
    private String national_ranking;
    private String numberofstudents;
    private String marks_obtained;
    private String status;
    private String correctAnswered;
    private String unseen;
    private String wrong_answers;
    /**
     * Also read by the start button's listener, which passes it on to TestActivity.
     */
    private String chaptercode;
    /**
     * Written in the status "3" branch and read later, when the answer-key button or an ad
     * callback runs.
     */
    private String finalDate;
    /**
     * Null until the load callback delivers an ad. It is reset to null after an ad is shown or
     * fails to show, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Must be assigned before any logCustomEvents call, because that method uses it without a null
     * check.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Clears most of the result strings; correctAnswered, chaptercode and finalDate are not
     * cleared here.
     */
    @Override
    public void onDestroy() {
        national_ranking = null;
        numberofstudents = null;
        marks_obtained = null;
        unseen = null;
        wrong_answers = null;
        status = null;
        super.onDestroy();
    }

    /**
     * Runs after onCreateView, so the binding is already inflated for every view access below.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the interstitial at once, so one may be ready by the time the answer-key
        // button is tapped.
        initAds();
        // Assigned before the first logCustomEvents call on the next line, which depends on it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        logCustomEvents("StartTestFramgnet", "On Craeate View");

        // Reads the activity's intent extras rather than fragment arguments, so every fragment in
        // that activity sees the same values.
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (bundle != null) {
            String testname = bundle.getString("testname");
            String noofq = bundle.getString("noofq");
            String time = bundle.getString("time");
            testid = bundle.getString("testid");
            String timeOfTest = bundle.getString("timeOfTest");
            // String.valueOf turns a missing subjectcode into the four-letter text "null" instead
            // of a null reference.
            String subjectcode = String.valueOf(bundle.getString("subjectcode"));
            // Defaults to one mark per correct answer. These defaults are kept when the extra is
            // absent and also when it is present but null.
            String correctscore = "1";
            if (requireActivity().getIntent().hasExtra("correctscore")) {
                String correct_score = bundle.getString("correctscore");
                if (correct_score != null)
                    correctscore = correct_score;
            }

            // Defaults to no penalty per wrong answer, with the same rule as the correct score.
            String wrongscore = "0";
            if (requireActivity().getIntent().hasExtra("wrongscore")) {
                String wrong_score = bundle.getString("wrongscore");
                if (wrong_score != null)
                    wrongscore = wrong_score;
            }

            Timber.i("Start Test Fragment Create View");

            logCustomEvents("StartTestFramgnet", "The Test Id is: " + testid);
            logCustomEvents("StartTestFramgnet", "The testname1 is: " + testname);
            logCustomEvents("StartTestFramgnet", "The noofq1 is: " + noofq);
            logCustomEvents("StartTestFramgnet", "The time1 is: " + time);
            logCustomEvents("StartTestFramgnet", "The timeOfTest is: " + timeOfTest);
            logCustomEvents("StartTestFramgnet", "The subjectcode is: " + subjectcode);

            // Status is read only when the key exists. The rors branch below parses it again, so
            // it relies on status having been set there.
            if (bundle.containsKey("status")) {
                status = bundle.getString("status", null);

                // A status of "3" means results are declared, so the score extras are read here
                // for the results table built later.
                if (Integer.parseInt(status) == 3) {
                    logCustomEvents("StartTestFramgnet", "The status is: " + status);
                    national_ranking = bundle.getString("nr");
                    numberofstudents = bundle.getString("nos");
                    marks_obtained = bundle.getString("mo");
                    correctAnswered = bundle.getString("correctAnswered");
                    unseen = bundle.getString("unseen");
                    wrong_answers = bundle.getString("wa");
                    Timber.i("Start Test Fragment status is 3");
                    logCustomEvents("StartTestFramgnet", "Score is shown");
                }
                logCustomEvents("StartTestFramgnet", "The status is: " + status);
            }
            // Only whether the key exists counts; the value stored under "rors" is never read.
            boolean rors = bundle.containsKey("rors");

            if (bundle.containsKey("chaptercode")) {
                chaptercode = bundle.getString("chaptercode");
                // The code "0" means the test has no chapter, so it is handled like a missing code
                // and the label is hidden.
                if (chaptercode != null && chaptercode.compareTo("0") != 0) {
                    try {
                        try {
                            // Looks up the chapter by its numeric id; a non-numeric code jumps
                            // straight to the NumberFormatException handler.
                            String chapterName =
                                    MiscFunctions.getChapterNameFromChapterID(
                                            requireActivity(),
                                            Integer.parseInt(chaptercode)
                                    ).getChapAme();

                            binding.chapternname.setText(MiscFunctions.capitalize(chapterName));
                            binding.chapternname.setVisibility(View.VISIBLE);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (NumberFormatException e) {
                        binding.chapternname.setText(MiscFunctions.capitalize(chaptercode));
                    }
                    Timber.i("Start Test Fragment Chapter Name Set");
                } else {
                    binding.chapternname.setVisibility(View.GONE);
                }
            } else {
                binding.chapternname.setVisibility(View.GONE);
            }

            binding.testid.setText(testid);

            // Loads the local start_test drawable through Picasso, fitted to the image view, with
            // the same placeholder while loading and on error.
            Picasso.get().load(R.drawable.start_test)
                    .fit()
                    .error(R.drawable.placeholder_final_new)
                    .placeholder(R.drawable.placeholder_final_new)
                    .into(binding.starttestimageview);
            binding.testname.setText(testname);
            binding.enternoofq.setText(noofq);
            binding.entermarksforcorrectAns.setText(correctscore);
            binding.enterpenalty.setText(wrongscore);
            binding.entertime.setText(time);
            int totalmarks = 0;

            // Both strings must hold integers. For example noofq "25" with correctscore "4" gives
            // 25 × 4 = 100. When noofq is missing the total stays 0.
            if (noofq != null)
                totalmarks = (Integer.parseInt(noofq)) * (Integer.parseInt(correctscore));

            binding.entertotalmarks.setText(String.valueOf(totalmarks));

            // Without rors the panel shows the stored result of this test; with rors it depends on
            // the status value.
            if (!rors) {
                getResultOfPreviousTest(Integer.parseInt(testid));
            } else {
                logCustomEvents("StartTestFramgnet", "Rors");
                Timber.i("Start Test Fragment Rors true");
                // Statuses "0" and "1" mean the test has not been given, so instructions and an
                // active start button are shown.
                if (Integer.parseInt(status) == 1 || Integer.parseInt(status) == 0) {
                    String head =
                            "<h3 style=\"text-align:center\"><strong><span style=\"color:#0000FF\">INSTRUCTIONS</span></strong></h3>";

                    // The start time comes from the timeOfTest extra, and the closing time is
                    // always 23:59:00 of that day, which matches the cutoff startTest checks.
                    String ins =
                            "<h3><span style=\"color:#0000FF\">The test will commence on " +
                                    timeOfTest +
                                    " and end on 23:59:00" +
                                    " . Best Luck!!!</span></h3>";

                    String ins2 =
                            "<p><strong><span style=\"color:#0000FF\">You are required to keep an active internet connection for the test to work correctly. If " +
                                    "the internet connectivity is lost the test score might not be submitted and you won&#39;t be able to get the result or the ranking." +
                                    "</span></strong></p>";

                    String instructions = head + ins + ins2;

                    // The HTML is passed base64-encoded because loadData with plain data would
                    // treat the '#' in the colour codes and "&#39;" as URL characters.
                    String encodedHtml = Base64.encodeToString(
                            instructions.getBytes(),
                            Base64.NO_PADDING
                    );
                    // The "base64" encoding argument tells the web view to decode the string back
                    // into the HTML built above.
                    binding.webView3.loadData(encodedHtml, "text/html", "base64");
                    binding.webView3.setVisibility(View.VISIBLE);

                    // The test has not been given yet, so the button starts it
                    binding.button3.setOnClickListener(v -> startTest(
                            binding.button3,
                            timeOfTest,
                            testname,
                            subjectcode,
                            chaptercode,
                            noofq,
                            time
                    ));
                    logCustomEvents("StartTestFramgnet", "Rors = 1");
                } else if (Integer.parseInt(status) == 2) {
                    String ydto =
                            "<h3 style=\"text-align:center\"><strong><span style=\"color:#0000FF\">YOU ATTEMPTED THE TEST ONCE</span></strong></h3>";
                    String youarenotallwed =
                            "<p>You are allowed to attempt the test once only. The result will be displayed here" +
                                    " after the test closes. Some " +
                                    "people are still giving the test. We will inform you once the results are out. Best Luck!!!</p>";
                    String cycle = ydto + youarenotallwed;
                    String encodedHtml = Base64.encodeToString(
                            cycle.getBytes(),
                            Base64.NO_PADDING
                    );
                    binding.webView3.loadData(encodedHtml, "text/html", "base64");
                    binding.webView3.setVisibility(View.VISIBLE);
                    binding.button3.setText(R.string.attempted_test);
                    binding.button3.setEnabled(false);
                    logCustomEvents("StartTestFramgnet", "Rors = 2");
                } else if (Integer.parseInt(status) == 3) {
                    if (timeOfTest != null) {
                        // Only the date part of timeOfTest is kept. A value in year-month-day
                        // hour:minute:second form is parsed and then reformatted as just
                        // year-month-day.
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd hh:mm:ss",
                                Locale.getDefault()
                        );
                        try {
                            Date date = formatter.parse(timeOfTest);

                            SimpleDateFormat simpleDateformat = new SimpleDateFormat(
                                    "yyyy-MM-dd",
                                    Locale.getDefault()
                            );
                            if (date != null) {

                                // Stored in the field because the click listener and the ad
                                // callbacks read it after this method returns.
                                finalDate = simpleDateformat.format(date);

                                // The merit-list address carries the current user id and the test
                                // date as query parameters.
                                String merit_link =
                                        "https://results.example/announcements/meritList.php?uid=" +
                                                MyApplication.getUID() +
                                                "&date=" +
                                                finalDate;

                                String link = "<a href='" + merit_link + "' " +
                                        "target = '_blank'>" +
                                        "Click Here" +
                                        "</a>";

                                String resultDeclared =
                                        "<h3 style=\"text-align:center\"><strong><span style=\"color:#0000FF\">RESULTS DECLARED</span></strong></h3>";

                                String results =
                                        "<table align=\"center\" border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:100%\"><tbody><tr><td>Marks Obtained:</td><td>" +
                                                marks_obtained +

                                                "</td></tr><tr><td>Correct Answers:</td><td>" +
                                                correctAnswered +
                                                "</td></tr><tr><td>Wrong Answers:</td><td>" +
                                                wrong_answers +
                                                "</td></tr><tr><td>Unseen:</td><td>" +
                                                unseen +

                                                "</td></tr><tr><td>National Ranking:</td><td>" +
                                                national_ranking +

                                                "</td></tr><tr><td>Number of Students Appeared:" +
                                                "</td><td>" +
                                                numberofstudents +

                                                "</td></tr><tr><td>Access Merit List:</td><td>" +
                                                link +
                                                "</td></tr></tbody></table>";
                                String summary = resultDeclared + results;
                                String encodedHtml = Base64.encodeToString(
                                        summary.getBytes(),
                                        Base64.NO_PADDING
                                );
                                binding.webView3.loadData(encodedHtml, "text/html", "base64");
                                binding.webView3.setVisibility(View.VISIBLE);
                                binding.button3.setText(R.string.answer_keys);

                                // If an ad is loaded, the answer keys open only after the ad is
                                // dismissed or fails to show. Without an ad they open directly,
                                // but only when a connection is available.
                                binding.button3.setOnClickListener(v -> {
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                Timber.d("The ad was dismissed.");
                                                showAnswerKeysActivity(finalDate);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                Timber.d("The ad failed to show.");
                                                mInterstitialAd = null;
                                                showAnswerKeysActivity(finalDate);
                                            }

                                            // Showing the ad does not open the answer keys; that
                                            // happens in the dismissal callback above.
                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                mInterstitialAd = null;
                                                Timber.d("The ad was shown.");
                                            }
                                        });
                                        mInterstitialAd.show(requireActivity());
                                    } else {
                                        // This connectivity check runs only on the no-ad path;
                                        // after an ad the answer keys open without it.
                                        if (NetworkFunctionsKt.isInternetAvailable(requireActivity())) {
                                            showAnswerKeysActivity(finalDate);
                                        } else {
                                            Toast.makeText(requireActivity(),
                                                    "Please connect to Internet to view the Answer Keys",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                // If the status is 3 (Results Declared) then show the share button
                                binding.shareButton.setVisibility(View.VISIBLE);

                                logCustomEvents("StartTestFramgnet", "Rors = 3");
                            } else {
                                // When parsing yields no date, nothing is shown and the web view
                                // keeps its layout visibility.
                                Timber.e("timeOfTest is NULL");
                            }

                        } catch (ParseException e) {
                            // A timeOfTest in another format ends here; the results panel and the
                            // answer-key listener are then never set up.
                            e.printStackTrace();
                        }
                    } else {
                        Timber.e("timeOfTest is NULL");
                    }
                }
            }
        } else {
            // No extras were passed, so go back
            requireActivity().onBackPressed();
        }
    }

    /**
     * Initializes the Mobile Ads SDK and requests one interstitial. The result arrives
     * asynchronously through the callback, which is the only place that stores a loaded ad.
     */
    private void initAds() {
        MobileAds.initialize(requireActivity(), initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                requireActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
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
                        // Leaves the field null, so the answer-key button falls back to its
                        // connectivity check.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Opens AnswerKeysActivity with the test id from the field and the date passed in, then
     * applies the slide-in animation.
     */
    private void showAnswerKeysActivity(String finalDate) {
        // Now take user to the activity where answers will be shown
        Intent intent = new Intent(requireActivity(), AnswerKeysActivity.class);
        intent.putExtra("testid", testid);
        intent.putExtra("testDate", finalDate);
        startActivity(intent);
        requireActivity()
                .overridePendingTransition(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left
                );
    }

    /**
     * The factory builds an AllMCQsVM for this test id. The view model is scoped to the fragment,
     * and its LiveData is observed with the view's lifecycle so updates stop once onDestroyView
     * has cleared the binding.
     */
    private void getResultOfPreviousTest(int testid) {
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(
                requireActivity().getApplication(),
                testid
        );
        AllMCQsVM viewModel = new ViewModelProvider(
                this,
                factory
        ).get(AllMCQsVM.class);
        viewModel.getLastTestResult().observe(
                getViewLifecycleOwner(),
                test -> {
                    // A null value means no stored result for this test, so the panel is hidden
                    // instead of showing an empty table.
                    if (test != null) {
                        logCustomEvents("StartTestFragment", "Not Rors");
                        Timber.i("Start Test Fragment Not Rors");
                        String head =
                                "<h3 style=\"text-align:center\"><strong><span style=\"color:#0000FF\">Result of Previous Test Given</span></strong></h3>";
                        // Values come from the stored test's getters and are turned into text with
                        // String.valueOf before being placed in the table.
                        String score = String.valueOf(test.getGotmarks());
                        String attempted = String.valueOf(test.getAttempted());
                        String wrong = String.valueOf(test.getWrong());

                        String summary =
                                "<table align=\"left\" border=\"0\" cellpadding=\"1\" cellspacing=\"1\" style=\"width:100%\"><tbody><tr><td>Marks Obtained:</td><td>" +
                                        score +
                                        "</td></tr><tr><td>Attempted:</td><td>" +
                                        attempted +

                                        "</td></tr><tr><td>Correct Answered:</td><td>" +
                                        score +
                                        "</td></tr><tr><td>Wrong Answered:</td><td>" +
                                        wrong +
                                        "</td></tr></tbody></table>";

                        String results = head + summary;

                        String encodedHtml = Base64.encodeToString(
                                results.getBytes(),
                                Base64.NO_PADDING
                        );
                        binding.webView3.loadData(encodedHtml, "text/html", "base64");
                        binding.webView3.setVisibility(View.VISIBLE);
                    } else {
                        binding.webView3.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Clears the binding so the fragment does not hold the destroyed view hierarchy while the
     * fragment instance itself lives on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, as Fragment.onCreateView
        // requires; the fragment manager attaches the returned root.
        binding = StarttestfragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Lets the test start only between its start time and 23:59:00 of the same day. The button is
     * disabled before the check, so repeated taps cannot open TestActivity twice, and it stays
     * disabled in every outcome with a label naming the reason.
     */
    private void startTest(
            Button button3,
            String timeOfTest,
            String subjectname,
            String subjectcode,
            String chaptercode,
            String noofq1,
            String time1
    ) {
        Timber.i("Start Test Fragment Start Test Function");
        logCustomEvents("StartTestFramgnet", "startTest Button Clicked");
        button3.setEnabled(false);
        button3.setText(R.string.test_given);
        // The device clock supplies the current time, so the window is checked against local
        // device time.
        Date currentTime = Calendar.getInstance().getTime();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
            );
            // The start moment is parsed with the full date and time in 24-hour form.
            Date dateOfTest = formatter.parse(timeOfTest);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
            );
            // Parsing with the date-only pattern ignores the trailing time, so "day 10:00:00"
            // becomes "day 23:59:00". The window then runs from 10:00:00 to 23:59:00 on that day.
            String completeTestEndTime = simpleDateformat.format(simpleDateformat.parse(timeOfTest)) + " 23:59:00";
            // Checked first, so once the cutoff has passed the user gets the "ended" message
            // whatever the start time was.
            if (currentTime.before(formatter.parse(completeTestEndTime))) {
                logCustomEvents("StartTestFramgnet", "The Current Date Time is BEFORE TEST END DATE i.e." + completeTestEndTime);
                // Inside the window: the listed extras and rors set to true are passed to
                // TestActivity.
                if (currentTime.after(dateOfTest)) {
                    logCustomEvents("StartTestFramgnet", "Going TO TestActivity For conducting test");
                    Intent intent = new Intent(requireActivity(), TestActivity.class);
                    intent.putExtra("sujectname", subjectname);
                    intent.putExtra("subjectcode", subjectcode);
                    intent.putExtra("chaptercode", chaptercode);
                    intent.putExtra("questions", noofq1);
                    intent.putExtra("testid", testid);
                    intent.putExtra("time_limit", time1);
                    intent.putExtra("rors", true);

                    this.requireActivity().startActivity(intent);
                    this.requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    Timber.i("Start Test Fragment Going to testActvity.class");
                } else {
                    logCustomEvents("StartTestFramgnet", "Test yet to start");
                    button3.setText(R.string.test_not_started);
                    Toast.makeText(
                            requireActivity(),
                            "Sorry! The test is not yet active. The Test will be online on " + timeOfTest,
                            Toast.LENGTH_LONG
                    ).show();
                }
            } else {
                logCustomEvents("StartTestFramgnet", "Test Ended User didnt give test and now regrets");
                button3.setText(R.string.test_ended);
                Toast.makeText(
                        requireActivity(),
                        "Sorry! Test is now closed for evaluation. You missed your chance today! Try next weekly test.",
                        Toast.LENGTH_LONG
                ).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Logs one analytics event, always named "StartTestFragment", with a single string parameter
     * whose key is the name argument and whose value is the message.
     */
    private void logCustomEvents(String name, String value) {

        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        mFirebaseAnalytics.logEvent(
                "StartTestFragment",
                bundle
        );

    }

}
