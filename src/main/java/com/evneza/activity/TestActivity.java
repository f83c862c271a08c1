/*
 * Runs a timed multiple-choice test and turns the answers into results. onCreate reads the launch
 * extras to pick a subscribed, weekly or random test, then asks a view model for the questions;
 * the first non-null list shows question one and starts the countdown. Next and Previous save the
 * current choice into userResponses at index pos before moving pos, so each saved response sits at
 * the same index as its question. Finishing, from the Finish button or the time-up dialog, stops
 * the timer, saves the last choice and counts correct, wrong, unanswered and unseen questions.
 * Weekly tests are uploaded with a retry dialog; random and subscribed tests open
 * FinishTestActivity, subscribed ones after storing their result.
 */
package com.evneza.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.MCQS;
import com.evneza.database.ResOfPrevSubTest;
import com.evneza.database.SubscribedTests;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.models.MockTestCache;
import com.evneza.network.GetDataService;
import com.evneza.network.PerformRequests;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.test.FinishTestActivity;
import com.evneza.viewmodel.AllMCQsVM;
import com.evneza.viewmodel.AllMCQsVMWithTwoParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TestActivity extends AppCompatActivity {

    // Member variables
    private AdView mAdView;
    private TextView quest, timer;
    private RadioButton rb1, rb2, rb3, rb4;
    private RadioGroup grp;
    private Button next, prev, finishTestBtn;
    private int mcqID;
    private CountDownTimer ct;
    private AlertDialog.Builder adb;
    /**
     * Question list from the first non-null LiveData emission; pos indexes into it, and its size
     * decides when Finish replaces Next.
     */
    private List<MCQS> mcqs_list;
    private AppDatabase mDb;
    /**
     * answerToMCQ and mcqID describe the question on screen, are set by setQuest and are copied
     * into each saved response; chapterCode and subjectCode come from the subscribed test row and
     * pick which query the view model runs.
     */
    private int answerToMCQ, chapterCode, subjectCode;
    private InterstitialAd mInterstitialAd;
    private String testId;
    private ProgressDialog mProgressDialog;
    /**
     * One saved response per question reached, at the same index as pos; it can be shorter than
     * mcqs_list, and that gap is counted as unseen when scoring.
     */
    private List<MockTestCache> userResponses;
    private int timeInMin, testQuestions;
    /**
     * pos starts at -1 so the first setMcqs(true) moves to index 0. WHICH_TYPE_TEST stays 0 unless
     * onCreate matches one of the three kinds below, and finished_test routes on it.
     */
    private int pos = -1, WHICH_TYPE_TEST = 0;
    private final int TEST_TYPE_RANDOM = 2;
    private final int TEST_TYPE_SUBSCRIBED = 1;
    private final int TEST_TYPE_WEEKLY = 3;
    /**
     * Lets only the first non-null question list start the test, so a later emission neither moves
     * pos again nor starts a second countdown.
     */
    private boolean runOnce = true;

    /**
     * Returns the remote-config text for the broken-installation dialog, after registering the XML
     * defaults that apply when no fetched value exists.
     */
    private String getErrorTestMessage() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return mFirebaseRemoteConfig.getString("TestAct_errorMsg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        logBoth("onCreate");

        // Banner and interstitial load only for users who are not ad free; the Crashlytics key
        // records which case this session took, for crash reports.
        if (!MyApplication.isAdFree()) {
            loadAds();
            initInterstitialAd();
            FirebaseCrashlytics.getInstance().setCustomKey("IsUserAAdFree", "TestActivity: False");
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("IsUserAAdFree", "TestActivity: TRUE");
            Toast.makeText(this, "Premium Customer. No Ads shown.", Toast.LENGTH_LONG).show();
        }

        // Get the database instance
        mDb = AppDatabase.getInstance(getApplicationContext());

        // Next and Finish start hidden and Previous invisible until setMcqs shows the right ones
        // for the first question.
        prev = (Button) findViewById(R.id.previ);
        prev.setVisibility(View.INVISIBLE);
        next = (Button) findViewById(R.id.saveandnext);
        next.setVisibility(View.GONE);
        finishTestBtn = (Button) findViewById(R.id.finish);
        finishTestBtn.setVisibility(View.GONE);

        rb1 = findViewById(R.id.o1);
        rb2 = findViewById(R.id.o2);
        rb3 = findViewById(R.id.o3);
        rb4 = findViewById(R.id.o4);
        quest = findViewById(R.id.testquestion);
        timer = findViewById(R.id.timer);
        grp = findViewById(R.id.rgTest);
        grp.setVisibility(View.GONE);

        // Each option hides the radio circle and shows its letter icon on the left, 10 px from the
        // text.
        rb1.setButtonDrawable(null);
        rb1.setBackground(null);
        final Drawable optionADrawable = AppCompatResources.getDrawable(this, R.drawable.ic_new_opta);
        rb1.setCompoundDrawablesWithIntrinsicBounds(optionADrawable, null, null, null);
        rb1.setCompoundDrawablePadding(10);

        rb2.setButtonDrawable(null);
        rb2.setBackground(null);
        rb2.setButtonDrawable(android.R.color.transparent);
        final Drawable optionBDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_new_optb);
        rb2.setCompoundDrawablesWithIntrinsicBounds(optionBDrawable, null, null, null);
        rb2.setCompoundDrawablePadding(10);

        rb3.setButtonDrawable(null);
        rb3.setBackground(null);
        final Drawable optionCDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_new_optc);
        rb3.setCompoundDrawablesWithIntrinsicBounds(optionCDrawable, null, null, null);
        rb3.setCompoundDrawablePadding(10);

        rb4.setButtonDrawable(null);
        rb4.setBackground(null);
        final Drawable optionDDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_new_optd);
        rb4.setCompoundDrawablesWithIntrinsicBounds(optionDDrawable, null, null, null);
        rb4.setCompoundDrawablePadding(10);

        // Default remote-config settings, with the XML defaults registered before the one-minute
        // question count is read. The value goes through Integer.parseInt, so it must be a plain
        // integer or onCreate throws NumberFormatException.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        int numberOfQuestionsInOneMinTestNotification = Integer.parseInt(mFirebaseRemoteConfig.getString("number_of_questions_in_one_min_test_notification"));
        Timber.i("This is the numberOfQuestionsInOneMinTestNotification %s", numberOfQuestionsInOneMinTestNotification);

        Toolbar myToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The time-up dialog shown by the countdown's onFinish. It is built only when the
            // action bar exists and is not cancelable, so its OK button, which runs finished_test,
            // is the only way out.
            adb = new AlertDialog.Builder(getSupportActionBar().getThemedContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Time's Up!")
                    .setMessage("Times Up. Click OK to finish test.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        finished_test();
                        dialog.dismiss();
                    });
        }

        // Created before the installation check below, so setMcqs and saveToMockTestCache always
        // have a list to read and write.
        userResponses = new ArrayList<>();

        Intent intent = getIntent();
        final MyPreferences myPreferences = MyPreferences.getInstance(this);
        // The "mcqs" preference flag gates the test: when false, an error dialog whose OK finishes
        // the activity is shown and onCreate returns before any test kind, progress dialog or
        // answer listener is set up.
        boolean isMCQSTablePopulatedProperly = myPreferences.getBoolean("mcqs");
        if (!isMCQSTablePopulatedProperly) {
            logBoth("MCQS Table Not Found");
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setPositiveButton("OK", (dialog, id) -> finish());
            builder1.setTitle("Ooops :(");
            builder1.setMessage(getErrorTestMessage());
            Timber.i("This is the error message %s", getErrorTestMessage());
            logBoth("Trying to show Dialog");
            if (!this.isFinishing()) {
                builder1.show();
                logBoth("Dialog For Improper Installation Shown.");
            }
            return;// exit onCreate
        }

        // The test kind is chosen from the extras in this order: "testname" without "rors" is a
        // subscribed test, any "rors" extra is a weekly test, and "typeoftest" equal to 9999 is a
        // random test. With none of these, no question list is requested.
        if (intent.hasExtra("testname") && !intent.hasExtra("rors")) {
            WHICH_TYPE_TEST = TEST_TYPE_SUBSCRIBED;
            logBoth("WHICH_TYPE_TEST: TEST_TYPE_SUBSCRIBED " + TEST_TYPE_SUBSCRIBED);
            String testName;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                testName = extras.getString("testname");
                Timber.i("TestActivity: TestName: %s", testName);
                getSupportActionBar().setTitle(testName + " Test");
                myToolbar.setTitle(testName + " Test");

                // testid is later parsed with Integer.parseInt, both for the lookup below and when
                // saving results, so it must be numeric.
                testId = extras.getString("testid");
                Timber.i("TestActivity: TestID: %s", testId);

                // The subscribed test row is read off the main thread. The title and the view model
                // setup are posted back to the main looper because views, ViewModelProvider and
                // LiveData.observe must be used on the main thread.
                AppExecutors.getInstance().diskIO().execute(() -> {
                    final SubscribedTests subscribedTests = mDb.subscribedTestsDao().getThisSubscribedTest(Integer.parseInt(testId));
                    if (subscribedTests!=null){
                        testQuestions = subscribedTests.getTestquestions();
                        String timeInMins = subscribedTests.getTesttime();
                        chapterCode = subscribedTests.getChaptercode();
                        subjectCode = subscribedTests.getSubjectcode();
                        String subscribedTestName = subscribedTests.getTestname();
                        // testtime is stored as text; parseInt needs a whole number of minutes
                        // here for the countdown.
                        timeInMin = Integer.parseInt(timeInMins);
                        // The counts and codes are written on the disk thread before this post is
                        // queued, so the main-thread code below reads the values of this row.
                        new Handler(Looper.getMainLooper()).post(() -> {
                                    getSupportActionBar().setTitle(subscribedTestName + " Test");
                                    myToolbar.setTitle(subscribedTestName + " Test");
                                    // A non-zero chapter code runs the chapter query; zero falls
                                    // back to the subject code. Example: chapter 0, subject 5 and
                                    // 20 questions runs the subject query with 20 and 5.
                                    if (chapterCode != 0) {
                                        initRandomTestViewModelByChapterCode(testQuestions, chapterCode);
                                    } else {
                                        initRandomTestViewModelBySubjectCode(testQuestions, subjectCode);
                                    }

                                });

                    }else {
                        Timber.i("TestActivity: subscribedTests is null: ");
                        // The dialog needs the main looper, as the view model setup above does.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!isFinishing()) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setTitle("ERROR: 502");
                                builder.setCancelable(false);
                                builder.setMessage("Your app is not functioning properly. You must repair the app for it to function correctly!\nBy repairing the app you will loose all saved data i.e. Favorite MCQs/Articles etc. Continue?");
                                // YES is the only button, and both back and outside-touch
                                // cancelling are off, so the dialog stays until YES opens
                                // RepairInstallation.
                                builder.setPositiveButton("YES", (dialog, which) -> {
                                    dialog.dismiss();
                                    Timber.i("TestActivity: Going To Repair Installation");
                                    final Intent myIntent = new Intent(TestActivity.this, RepairInstallation.class);
                                    startActivity(myIntent);
                                });
                                Timber.i("TestActivity: Showing Repair Installation Dialog");
                                final Dialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        });

                    }
                });



            }
        } else if (intent.hasExtra("rors")) {
            // Rors Tests
            WHICH_TYPE_TEST = TEST_TYPE_WEEKLY;
            logBoth("WHICH_TYPE_TEST: TEST_TYPE_WEEKLY " + TEST_TYPE_WEEKLY);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Weekly tests take their count, time and codes as string extras parsed with
                // parseInt; an absent time_limit leaves timeInMin at its default 0.
                testId = extras.getString("testid");
                String rorsQuestions = extras.getString("questions");
                String rorsTimeInMin = extras.getString("time_limit");
                if (rorsTimeInMin != null)
                    timeInMin = Integer.parseInt(rorsTimeInMin);
                String rorsSubject = extras.getString("subjectcode");
                // Questions load only when both chaptercode and questions are present; a chapter
                // code of 0 switches to the subject code, and a missing subject then loads
                // nothing.
                if (intent.hasExtra("chaptercode")) {
                    if (rorsQuestions != null) {
                        String rorsChapter_code_string = extras.getString("chaptercode");
                        if (rorsChapter_code_string != null) {
                            int rorsChapter_code = Integer.parseInt(rorsChapter_code_string);
                            if (rorsChapter_code != 0) {
                                logBoth("getTestMCQsBy Chapter and limit  - Rors");
                                int numQstions = Integer.parseInt(rorsQuestions);
                                initRandomTestViewModelByChapterCode(numQstions, rorsChapter_code);
                            } else if (rorsSubject != null) {
                                logBoth("getTestMCQsBy subject n limit  - Rors");
                                int subjectCode = Integer.parseInt(rorsSubject);
                                int numQstions = Integer.parseInt(rorsQuestions);
                                initRandomTestViewModelBySubjectCode(numQstions, subjectCode);
                            }
                        }
                    }
                }

            } else {
                // Missing extras go through the overridden onBackPressed, so the user gets the
                // exit prompt rather than an immediate close.
                onBackPressed();
            }


        } else if (intent.hasExtra("typeoftest") && intent.getIntExtra("typeoftest", 0) == 9999) {

            WHICH_TYPE_TEST = TEST_TYPE_RANDOM;
            logBoth("WHICH_TYPE_TEST: TEST_TYPE_RANDOM " + TEST_TYPE_RANDOM);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                if (extras.containsKey("whereareufrom")) {
                    int whereAreYouFrom = extras.getInt("whereareufrom");
                    // Opened from the one minute test reminder notification
                    if (whereAreYouFrom == 20459531) {
                        // This path fixes the test at one minute and uses the remote-config
                        // question count read above; any other whereareufrom value shows the exit
                        // prompt.
                        timeInMin = 1;
                        logBoth("initRandomTestViewModel KEY_ONE_MIN_TEST_REMINDER_NOTIFICATION_TO_TEST_ACTIVITY " + numberOfQuestionsInOneMinTestNotification);
                        initRandomTestViewModel(numberOfQuestionsInOneMinTestNotification);
                    } else {
                        onBackPressed();
                    }

                } else if (extras.containsKey("time_limit") && extras.containsKey("questions")) {
                    // time_limit must parse as an integer; a null questions string leaves the test
                    // without questions.
                    timeInMin = Integer.parseInt(extras.getString("time_limit"));
                    String numberOfQuestToFecth = extras.getString("questions");
                    if (numberOfQuestToFecth != null) {
                        initRandomTestViewModel(Integer.parseInt(numberOfQuestToFecth));
                    }
                    logBoth("RandomTests Initialized");
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }

        /// ProgressDialog Initialize
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Calculating...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        logBoth("mProgressDialog Initialized");

        grp.setVisibility(View.VISIBLE);

        // Highlights the chosen option after clearing all four, so at most one is tinted. On
        // clearCheck the id is -1, no view is found, and every option stays transparent.
        grp.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton selectedRadio = findViewById(checkedId);
            resetBackgroundColor();
            if (selectedRadio != null) {
                Timber.e("Selected radiobutton is %s", checkedId);
                selectedRadio.setHighlightColor(ContextCompat.getColor(this, R.color.accentColor));
                selectedRadio.setBackgroundColor(ContextCompat.getColor(this, R.color.accentColor));
            }
        });
    }

    /**
     * Clears the tint from all four options; used before a new choice is highlighted and when the
     * response is cleared.
     */
    private void resetBackgroundColor() {
        rb1.setBackgroundColor(Color.TRANSPARENT);
        rb2.setBackgroundColor(Color.TRANSPARENT);
        rb3.setBackgroundColor(Color.TRANSPARENT);
        rb4.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow goes through the same exit prompt as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads one interstitial; the field holds it once loaded and is null on failure, and ads are
     * shown only when it is non-null.
     */
    private void initInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                logBoth("onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                logBoth(loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Gets the activity-scoped view model for chapter questions, its factory given the question
     * count and the chapter code, and observes its list.
     */
    private void initRandomTestViewModelByChapterCode(int thisManyquestions, int chapterCode) {
        logBoth("initRandomTestViewModelByChapterCode");
        AllMCQsVMWithTwoParams.FactoryWithTwoParams factory = new AllMCQsVMWithTwoParams.FactoryWithTwoParams(this.getApplication(), thisManyquestions, chapterCode);
        final AllMCQsVMWithTwoParams model = new ViewModelProvider(this, factory).get(AllMCQsVMWithTwoParams.class);
        // The observer runs on the main thread on each change; runOnce lets only the first
        // non-null list show question one and start the countdown.
        model.getSubscribedTestMCQsChapter().observe(this, productEntity -> {
            if (productEntity != null && runOnce) {
                mcqs_list = productEntity;
                setMcqs(true);
                startTimer();
                runOnce = false;
            }
        });
    }

    /**
     * Same as the chapter variant, except the factory's second argument is the subject code and
     * the subject LiveData is observed.
     */
    private void initRandomTestViewModelBySubjectCode(int thisManyquestions, int subjectCode) {
        logBoth("FactoryWithTwoParams");
        AllMCQsVMWithTwoParams.FactoryWithTwoParams factory = new AllMCQsVMWithTwoParams.FactoryWithTwoParams(this.getApplication(), thisManyquestions, subjectCode);
        logBoth("model");
        final AllMCQsVMWithTwoParams model = new ViewModelProvider(this, factory).get(AllMCQsVMWithTwoParams.class);

        logBoth("model Observe");
        model.getSubscribedTestMCQsSubject().observe(this, productEntity -> {
            if (productEntity != null && runOnce) {
                mcqs_list = productEntity;
                logBoth("productEntity != null && runOnce");
                setMcqs(true);
                startTimer();
                runOnce = false;
            } else {
                logBoth("productEntity == null || runOnce");
            }
        });
    }


    /**
     * Random tests: the factory takes only the question count, and the first non-null list starts
     * the test as in the other two variants.
     */
    private void initRandomTestViewModel(int numberOfQuestToFecth) {
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(this.getApplication(), numberOfQuestToFecth);
        final AllMCQsVM model = new ViewModelProvider(this, factory).get(AllMCQsVM.class);
        model.getRandomTestMCQs().observe(this, productEntity -> {
            if (productEntity != null && runOnce) {
                mcqs_list = productEntity;
                setMcqs(true);
                startTimer();
                runOnce = false;
            }
        });
    }

    /**
     * Moves pos one step forward or back, then updates the buttons, restores any saved choice for
     * that index and shows the question. It needs mcqs_list to be set, so it runs only after a
     * list has arrived.
     */
    private void setMcqs(boolean isGoingFront) {
        // Only go front if isGoingFront == true

        if (isGoingFront) {
            pos++;
        }else {
            pos--;

        }
        int currentQuestionNumber = pos + 1;
        logBoth("Position is " + currentQuestionNumber + " Size is " + mcqs_list.size());

        // When the shown question is the last, Finish replaces Next. Example: with 5 questions,
        // pos 4 gives number 5, equal to the size.
        if (currentQuestionNumber == mcqs_list.size()) {
            next.setVisibility(View.GONE);
            finishTestBtn.setVisibility(View.VISIBLE);
            logBoth("Finish Test button visible.");

        } else {
            next.setVisibility(View.VISIBLE);
            finishTestBtn.setVisibility(View.GONE);
            logBoth("Finish Test button GONE. next visible");
        }

        // Previous is hidden on the first question; INVISIBLE keeps its space so the layout does
        // not shift.
        if (pos > 0) {
            prev.setVisibility(View.VISIBLE);
        } else {
            prev.setVisibility(View.INVISIBLE);
        }

        int getThisSelected;

        // Restores the choice saved for this index when the user has been here before, such as
        // after going back.
        if (!userResponses.isEmpty() &&
                userResponses.size() > pos &&
                userResponses.get(pos) != null
        ) {
            getThisSelected = userResponses.get(pos).getPositionClicked();
        } else {
            getThisSelected = 90;// No saved response: nothing gets checked
        }


        logBoth("Selected is : " + getThisSelected + " pos is: " + pos + " size of UserResponse is " + userResponses.size());

        // With an empty list the first call has pos 0 equal to size 0, so only Finish is shown and
        // get(pos) is skipped.
        if (pos == mcqs_list.size()) {
            next.setVisibility(View.GONE);
            finishTestBtn.setVisibility(View.VISIBLE);
            logBoth("pos = mcqs_list.size() Finish Test button visible.");

        } else {
            MCQS xKeyMCQS = mcqs_list.get(pos);
            String question = xKeyMCQS.getQuestion();
            int questionID = xKeyMCQS.getId();
            // Example: the third question is shown as "Q.3. " followed by its text; the default
            // locale only affects the digits.
            String question2 = String.format(Locale.getDefault(), "Q.%d. %s", currentQuestionNumber, question);
            setQuest(questionID,
                    question2,
                    xKeyMCQS.getOption1(),
                    xKeyMCQS.getOption2(),
                    xKeyMCQS.getOption3(),
                    xKeyMCQS.getOption4(),
                    xKeyMCQS.getAnswer(),
                    getThisSelected);
        }
    }

    /**
     * Fills the question and the four option texts and stores the question's id and correct answer
     * in fields for saveToMockTestCache. The last argument is a saved choice code: 0, 2, 4 and 6
     * check options A to D, and any other value, such as 90 or 9000, clears the group.
     */
    private void setQuest(int _id, String ques, String o1, String o2, String o3, String o4, int answer, int thisManyProperly) {
        quest.setText(ques);

        rb1.setText(o1);
        rb2.setText(o2);
        rb3.setText(o3);
        rb4.setText(o4);
        answerToMCQ = answer;
        mcqID = _id;

        switch (thisManyProperly) {
            case 0:
                rb1.setChecked(true);
                break;
            case 2:
                rb2.setChecked(true);
                break;
            case 4:
                rb3.setChecked(true);
                break;
            case 6:
                rb4.setChecked(true);
                break;
            default:
                grp.clearCheck();
                break;
        }

        logBoth("Question is SET.");
    }

    /**
     * Saving comes first because the response is written at the current pos; setMcqs then moves
     * pos forward.
     */
    public void saveAndNext(View view) {
        saveToMockTestCache();
        setMcqs(true);
        logBoth("saveAndNext");
    }


    /**
     * Stores the current choice for the question at pos. The choice is the checked button's child
     * index in the group, which finished_test reads as 0, 2, 4 or 6 for options A to D; 9000 marks
     * no choice.
     */
    private void saveToMockTestCache() {
        logBoth("saveToMockTestCache");

        int positionClicked;
        int selectedId = grp.getCheckedRadioButtonId();
        if (selectedId != -1) {
            View radioButton = grp.findViewById(selectedId);
            positionClicked = grp.indexOfChild(radioButton);
        } else {
            positionClicked = 9000;
        }

        // Each record keeps the correct answer and question id set by setQuest, so scoring needs
        // no second lookup in mcqs_list.
        MockTestCache cache = new MockTestCache();
        cache.setCorrect_Answer(answerToMCQ);
        cache.setPositionClicked(positionClicked);
        cache.setQuestionNumber(mcqID);

        // Going forward onto a new question, pos equals the list size and the record is appended;
        // revisiting an index replaces its record. Example: after saving indexes 0 to 2, going
        // back to 1 and saving again replaces index 1.
        try {
            // Fails for a position not saved yet; then the response is appended
            userResponses.set(pos, cache);
        } catch (IndexOutOfBoundsException IOoBe) {
            userResponses.add(cache);
        }

        logBoth("Selected is : " + positionClicked + " pos is: " + pos + " UserResponses Size is " + userResponses.size() + " Total MCQs size is: " + mcqs_list.size());
    }

    /**
     * Saves first, so a choice changed on this question is kept; the previous question then shows
     * its own saved choice.
     */
    public void previous(View view) {
        saveToMockTestCache();
        setMcqs(false);
    }

    /**
     * Unchecks and untints the options; the stored response for this index changes only when the
     * next save records 9000 for it.
     */
    public void clearResponse(View view) {
        logBoth("clearResponse");

        if (grp != null) {
            resetBackgroundColor();
            grp.clearCheck();
        }
    }

    /**
     * Starts the countdown from timeInMin, ticking once a second. It is called from the first
     * question list, and the ct field lets cancelTimer stop it.
     */
    private void startTimer() {
        logBoth("Timer Started");

        // The length is computed in int milliseconds. Example: 30 minutes gives 30 * 60 * 1000 =
        // 1,800,000 ms.
        ct = new CountDownTimer((timeInMin * 60 * 1000), 1000) {
            public void onTick(long p) {
                // Minutes are whole minutes left and seconds the remainder. Example: 95,000 ms
                // shows "01 : 35 ", since 95 seconds minus 60 leaves 35.
                timer.setText(String.format(Locale.getDefault(), "%02d : %02d ", TimeUnit.MILLISECONDS.toMinutes(p),
                        TimeUnit.MILLISECONDS.toSeconds(p) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(p))));
            }

            public void onFinish() {
                // The time-up text and dialog appear only if the activity is not finishing; the
                // dialog's OK then ends the test.
                if (!isFinishing()) {
                    if (timer != null) {
                        timer.setText(getResources().getString(R.string.time_is_up));
                    }
                    adb.show();
                }
                ct.cancel();
            }
        }.start();
    }

    /**
     * Handler for the Finish button: shows the Calculating spinner, which RandomTestProcess
     * dismisses, then scores the test.
     */
    public void finish_test(View v) {
        if (!isFinishing()) {
            logBoth("FinishTestActivity not finishing");
            mProgressDialog.show();

        }
        logBoth("FinishTestActivity finished");
        finished_test();
    }

    /**
     * Each trace from this class goes through here at error level with the file name prefixed.
     */
    private void logBoth(String str) {
        Timber.e("TestActivity.java - " + str);
    }

    /**
     * Ends and scores the test. The countdown is stopped first so its time-up dialog cannot appear
     * during scoring, then the choice on screen is saved so the last question counts.
     */
    private void finished_test() {
        logBoth("finished_test");
        cancelTimer();

        // Here save the selction the user currently is on.
        saveToMockTestCache();

        int total_quest = mcqs_list.size(); // Number of Questions asked
        // Questions never reached have no record. Example: 10 questions, finished on question 7
        // after visiting 1 to 7, gives 7 records (the save above stores index 6) and 3 unseen.
        int unseen = total_quest - userResponses.size(); // Number of Questions skipped

        int correct = 0;
        int wrong = 0;
        int unanswered = 0;

        // Calculating Correct, Wrong and Unanswered MCQs
        JSONArray jsonArray = new JSONArray();
        int qid, userAnswered, realAnswer, isItCorrect;
        for (int i = 0; i < userResponses.size(); i++) {

            qid = userResponses.get(i).getQuestionNumber();
            userAnswered = userResponses.get(i).getPositionClicked();
            realAnswer = userResponses.get(i).getCorrect_Answer();


            // An answer is correct when option n (1 to 4) matches clicked code 2(n-1). Example:
            // answer 3 with option C clicked, code 4, is correct; code 2 for the same answer is
            // wrong.
            if (userAnswered != 9000) {
                // The user has answered this question
                if (realAnswer == 1 && userAnswered == 0
                        || realAnswer == 2 && userAnswered == 2
                        || realAnswer == 3 && userAnswered == 4
                        || realAnswer == 4 && userAnswered == 6) {
                    // Right Answer
                    correct++;
                    isItCorrect = 1;
                } else {
                    // Wrong Answer
                    wrong++;
                    isItCorrect = 2;
                }

            } else {
                // The user has not answered this question
                unanswered++;
                isItCorrect = 9000;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("qid", qid);
                jsonObject.put("userAnswered", userAnswered);
                jsonObject.put("realAnswer", realAnswer);
                jsonObject.put("isItCorrect", isItCorrect);
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.i(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            jsonArray.put(jsonObject);
        }

        logBoth("Unseen: " + unseen + " Correct: " + correct + " Wrong " + wrong + " Unanswered " + unanswered);

        // Both lists reach the result screen as JSON text made by Gson.
        Gson gobRealQuiz = new Gson();
        String question_list = gobRealQuiz.toJson(mcqs_list);
        String userAns = gobRealQuiz.toJson(userResponses);

        if (WHICH_TYPE_TEST == TEST_TYPE_RANDOM) {

            // RandomTestProcess opens the result screen and finishes this activity; a loaded
            // interstitial is then shown, with finish called when it is dismissed or fails.
            RandomTestProcess(total_quest, unseen, correct, wrong, unanswered, question_list, userAns);
            // Check whether the interstitial is ready to be shown.
            if (mInterstitialAd != null) {
                showInterstitialAndExit();
            } else {
                Timber.i("TestActivity - The interstitial wasn't loaded yet.");
                finish();
            }

        } else if (WHICH_TYPE_TEST == TEST_TYPE_WEEKLY) {

            // Weekly results go only to the server; the countdown text at this moment is sent as
            // the time left, e.g. "04 : 12 ", or the time-up text when time ran out.
            WeeklyTestProcess(testId, String.valueOf(correct), String.valueOf(unseen), String.valueOf(wrong), timer.getText().toString(), userAns);

        } else if (WHICH_TYPE_TEST == TEST_TYPE_SUBSCRIBED) {

            // Subscribed results are stored locally and sent as stats, then shown on the same
            // result screen as random tests.
            SaveSubscribedTestResultToDB(testId, String.valueOf(correct), String.valueOf(unseen), String.valueOf(wrong), userAns, total_quest, unanswered, question_list);

        }


    }

    /**
     * Attaches the callback before showing, since it decides what happens after the ad. Dismissal
     * and failure both finish the activity; once shown, the field is cleared so the same ad is not
     * shown again.
     */
    private void showInterstitialAndExit() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                logBoth("The ad was dismissed.");
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                logBoth("The ad failed to show.");
                mInterstitialAd = null;
                finish();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                mInterstitialAd = null;
                logBoth("The ad was shown.");
            }

        });
        mInterstitialAd.show(this);
    }

    private void SaveSubscribedTestResultToDB(final String testId, final String correct, final String unseen, final String wrong, final String userAns, final int total_quest, final int unanswered, final String question_list) {
        // Attempted counts only answered questions. Example: 6 correct and 2 wrong gives 8,
        // leaving out blanks and unseen questions.
        int attempted = Integer.parseInt(correct) + Integer.parseInt(wrong);

        // Database Update - Add the answers to Previous Result Of 'TestName'
        AppExecutors.getInstance().diskIO().execute(() -> {
            ResOfPrevSubTest resOfPrevSubTest = new ResOfPrevSubTest();
            resOfPrevSubTest.setTestid(Integer.parseInt(testId));
            resOfPrevSubTest.setGotmarks(Integer.parseInt(correct));
            resOfPrevSubTest.setWrong(Integer.parseInt(wrong));
            resOfPrevSubTest.setAttempted(attempted);

            mDb.resofPrevSubTestDao().insertResOfPrevSubTest(resOfPrevSubTest);
        });

        // The stats request and the result screen start right away, without waiting for the insert
        // on the disk thread.
        PerformRequests performRequests = new PerformRequests();
        performRequests.sendSubscribedTestStats(testId, correct, total_quest, attempted);

        // Scores arrive as strings for the database and request and are parsed back to int for the
        // result screen.
        RandomTestProcess(total_quest, Integer.parseInt(unseen), Integer.parseInt(correct), Integer.parseInt(wrong), unanswered, question_list, userAns);


    }

    /**
     * Sends the weekly scores and answers through the Retrofit service; on Android its callbacks
     * run on the main thread, so they can build dialogs.
     */
    private void WeeklyTestProcess(final String testId, final String c_score, final String unseen, final String w_score, final String timeleft, final String userAns) {

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<JsonObject> call = service.updateWeeklyTestStats(testId,
                c_score,unseen, w_score,timeleft, userAns);
        // Asynchronous Retrofit call.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                // Success needs code exactly 200 and a non-null body; only then does the
                // confirmation dialog appear, and its OK finishes the activity. A 200 with no body
                // shows nothing.
                if (response.isSuccessful() && response.code() == 200) {
                    JsonObject testSaved = response.body();
                    if (testSaved != null) {
                        showInformationDialog();
                    }

                } else {
                    // Tell the user the answers were not sent and offer to retry
                    final AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
                    builder.setTitle("Network Error Occurred");
                    builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                    builder.setMessage("Your answer's were unable to reach our servers. Please check your Internet Connection.Press the RETRY button below to try again.If your answers do not reach our servers you won't be able to get the Ranking or see your result.");
                    // RETRY sends the same values again; each further failure shows a new retry
                    // dialog.
                    builder.setPositiveButton("RETRY", (dialog, which) -> {
                        WeeklyTestProcess(testId, c_score, unseen, w_score, timeleft, userAns);
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A transport failure is recorded and offers the same retry.
                FirebaseCrashlytics.getInstance().recordException(t);
                final AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
                builder.setTitle("Network Error Occurred");
                builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                builder.setMessage("Your answer's were unable to reach our servers. Please check your Internet Connection.Press the RETRY button below to try again.If your answers do not reach our servers you won't be able to get the Ranking or see your result.");
                builder.setPositiveButton("RETRY", (dialog, which) -> WeeklyTestProcess(testId, c_score, unseen, w_score, timeleft, userAns));
                builder.create().show();
            }

        });
    }

    /**
     * Confirms the weekly upload; its OK is the step that closes the test screen on that path.
     */
    private void showInformationDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.checkbox_on_background);
        builder.setTitle("Answers Sent");
        builder.setMessage("Your answer's have been sent for reviewing. Expect the result in 24 hours. You will be notified regarding the same.");
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens FinishTestActivity with the scores and both JSON lists, updates the stored test totals
     * on the disk thread, and finishes this activity. Random and subscribed tests both end here.
     */
    private void RandomTestProcess(int total_quest, int unseen, int correct, int wrong, int unanswered, String question_list, String userAns) {

        Intent finish = new Intent(getApplicationContext(), FinishTestActivity.class);
        finish.putExtra("total_quest", total_quest);
        finish.putExtra("correctscore", correct);
        finish.putExtra("wrongscore", wrong);
        finish.putExtra("unanswered", unanswered);
        finish.putExtra("unseen", unseen);
        finish.putExtra("userList", question_list);
        finish.putExtra("userResponses", userAns);

        // Example: 10 questions with 2 left blank and 1 never reached gives 7.
        int totalAttemptedQuest = total_quest - unanswered - unseen;
        // Database Update - Add the answers to Results
        AppExecutors.getInstance().diskIO().execute(() -> {
            mDb.testsDao().updateTestsStats(totalAttemptedQuest, total_quest, correct);
        });

        logBoth("Database Increased updateTestsStats ");

        // The result screen also gets the test kind code; then the spinner from finish_test is
        // hidden before leaving.
        finish.putExtra("typeoftest", WHICH_TYPE_TEST);
        mProgressDialog.dismiss();
        mProgressDialog.cancel();
        startActivity(finish);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        logBoth("startActivity FinishTestActivity.class");
        finish();
    }

    /**
     * The countdown exists only after the first question list arrives, so the null check covers
     * ending or destroying before that.
     */
    private void cancelTimer() {
        if (ct != null)
            ct.cancel();
        logBoth("cancelTimer");
    }

    /**
     * The banner becomes visible only once an ad has loaded.
     */
    private void loadAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        // The banner pauses and resumes with the activity; mAdView stays null when ads are off.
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
        // Cancelling here keeps onFinish from showing the time-up dialog after the activity is
        // gone, also when it is recreated, e.g. on rotation.
        cancelTimer();
        ct = null;

        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.destroy();
            mAdView = null;
        }

        // A spinner still showing is dismissed so it is not left attached to the destroyed window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back, the Up arrow and the bad-extras paths in onCreate all lead here and ask before
        // leaving. YES shows a loaded interstitial, then runs the superclass back handling.
        Timber.i("onBackPressed TestActivity");

        // Ask before leaving the test
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Exit Test?");
        builder.setMessage("Are you sure you want to exit test?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            dialog.dismiss();
            if (mInterstitialAd != null) {
                showInterstitialAndExit();
            }
            super.onBackPressed();
        });
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        Dialog dialog = builder.create();
        dialog.show();
    }
}
