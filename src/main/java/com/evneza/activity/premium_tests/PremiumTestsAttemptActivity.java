/*
 * Runs a timed multiple-choice test, either a standalone premium test or one test from a test
 * series, depending on the intent extras. The question paper is read from a JSON file in app
 * storage, or downloaded through Retrofit and saved first when that file is missing, and Gson
 * parses it into mQuestionPaper. bottomSheetList holds one answer record per question; the option
 * cards, the clear and review buttons, the question grid and the scoring all read and change it at
 * the index questionNumber. A CountDownTimer shows the time left and, for test-series tests, keeps
 * saving the answers and the minutes left so a later visit can resume. Submitting, whether
 * confirmed by the user or forced when time runs out, scores the answers, posts the results,
 * stores the sheets locally for test series and opens the answers screen.
 */
package com.evneza.activity.premium_tests;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.MyApplication;
import com.evneza.adapters.PremiumTests.BottomSheetAdapter;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.models.premiumTests.PremiumTestsAnsweredModel;
import com.evneza.models.premiumTests.PremiumTestsAttemptDataModel;
import com.evneza.models.premiumTests.PremiumTestsAttemptModel;
import com.evneza.models.premiumTests.PremiumTestsQuestionPaperModel;
import com.evneza.models.premiumTests.PremiumTestsUserResponseModel;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.viewmodel.ProgressViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;

/**
 * Implements the grid adapter's click listener so that tapping a question number calls onItemClick
 * and jumps straight to that question.
 */
public class PremiumTestsAttemptActivity extends AppCompatActivity
        implements BottomSheetAdapter.OnItemClickListener {

    /**
     * Base key for the minutes left. onSaveInstanceState uses it bare, and remainingTimeKey
     * extends it per test for the preference store.
     */
    private final String KEY_REMAINING_TEST_TIME = "remainingTestTime";
    /**
     * Option index 0 to 3 chosen for the shown question, or 9999 for none. startTest reloads it
     * from the question's stored answer, and the option cards and clearResponse change it.
     */
    private int positionClicked = 9999;
    private String testID ;
    private String testTime ;
    /**
     * Zero-based index shared by mQuestionPaper and bottomSheetList. Only getDisplayQuestionNumber
     * adds 1 for display.
     */
    private int questionNumber = 0;
    /**
     * Correct option index of the shown question. startTest sets it from the first entry of the
     * question's key, mapping "a" to 0 through "d" to 3, and saveAndNext compares the chosen
     * option against it.
     */
    private int answerNumber;
    private TextView remainingTimeTV;
    private ProgressBar timerProgressBar;
    /**
     * Milliseconds left as of the last timer tick. It stays 0 until the first tick, and both
     * saveAttempt and onSaveInstanceState turn it into whole minutes.
     */
    private long tMillisUntilFinished;
    /**
     * Once true, startTest stops building the list and adapter. getTestSeriesTest sets it early
     * when it restores a saved attempt.
     */
    private boolean isBottomSheetInitialized;
    /**
     * True for a premium test and false for a test-series test. It decides whether attempts are
     * saved, which results endpoint is called and which extras the answers screen gets.
     */
    private boolean isItPremiumTest;
    /**
     * Set only on the test-series path and used in every "TestSeries/<id>/" file path. On the
     * premium path it stays null.
     */
    private String testSeriesID;

    private TextView mQuestion ;
    private ImageView mQuestionImage;
    private TextView o1, o2, o3, o4;
    private Button clearResponse, markForReview, saveAndNext, submitExam;
    private CardView o1CardView, o2CardView, o3CardView, o4CardView ;
    private ImageView o1Image, o2Image, o3Image, o4Image ;

    private TextView bottomSheetSummaryTV;
    private Context mContext;
    private List<PremiumTestsQuestionPaperModel> mQuestionPaper ;
    private RecyclerView recyclerView;

    /**
     * One record per question, in paper order: the same index i refers to question i in
     * mQuestionPaper. Each record carries a 1-based question number string, a status, the chosen
     * option (9999 when none), a seen flag and a correct flag.
     */
    private List<PremiumTestsAnsweredModel> bottomSheetList;
    private BottomSheetAdapter bottomSheetAdapter;
    private CountDownTimer countDownTimer;
    private MyPreferences preferences;
    /**
     * Counts re-downloads started because the stored paper parsed to nothing. While it is below 3
     * another download starts; when it reaches 3 the failure dialog is shown instead.
     */
    private int mCalledServer = 0;

    private NestedScrollView nestedScrollView;
    private ConstraintLayout testLoadingProgressLayout;
    private LinearLayout bottomSheetLinearLayout;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from running after the screen is gone. Without
        // this, onFinish could still submit the exam and start the answers screen from a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            bottomSheetAdapter = null;
            bottomSheetList = null;
            mQuestionPaper = null;
        }
        super.onDestroy();
    }

    /** Keeps the answers and the minutes left when the screen is recreated, e.g. on rotation. */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bottomSheetList != null) {
            // putParcelableArrayList takes an ArrayList, so the records are copied into a new one.
            // onCreate reads the list back under the same "bottomSheetList" key.
            outState.putParcelableArrayList("bottomSheetList", new ArrayList<>(bottomSheetList));
        }
        // Zero until the timer's first tick; the full time is kept then.
        if (tMillisUntilFinished > 0) {
            // Rounds the time left up to whole minutes. For example, 61000 ms gives (61000 +
            // 59999) / 60000 = 2, and exactly 60000 ms gives 1. onCreate reads this minute count
            // back as testTime.
            outState.putString(KEY_REMAINING_TEST_TIME, String.valueOf((tMillisUntilFinished + 59999) / 60000));
        }
    }

    /**
     * Shows or hides the question area and the bottom sheet together. They stay GONE while a paper
     * loads and turn VISIBLE once a question can be drawn.
     */
    private void hideViews(int visibility) {
        nestedScrollView.setVisibility(visibility);
        bottomSheetLinearLayout.setVisibility(visibility);
    }

    /**
     * Builds one preference key per series and test. For example, series "12" and test "5" give
     * "remainingTestTime-12-5". On the premium path the null series id is joined in as the text
     * "null".
     */
    private String remainingTimeKey() {
        return KEY_REMAINING_TEST_TIME + "-" + testSeriesID + "-" + testID;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_tests_attempt);
        mContext = this;
        preferences = MyPreferences.getInstance(this);

        // A list restored here is non-null when startTest first runs, so startTest keeps these
        // answers instead of building blank records.
        if(savedInstanceState != null) {
            final ArrayList<PremiumTestsAnsweredModel> mTestList = savedInstanceState.getParcelableArrayList("bottomSheetList");
            if(mTestList != null) {
                bottomSheetList = mTestList ;
            }
            Timber.e("savedInstanceState onCreate");
        }

        nestedScrollView = findViewById(R.id.nestedScrollView);
        bottomSheetLinearLayout = findViewById(R.id.bottomSheetLinearLayout);
        testLoadingProgressLayout = findViewById(R.id.testLoadingProgressLayout);
        // The content stays hidden behind the loading layout until startTest, or a resumed
        // attempt, makes it visible.
        hideViews(View.GONE);
        testLoadingProgressLayout.setVisibility(View.VISIBLE);

        mQuestion = findViewById(R.id.mQuestion);
        mQuestionImage = findViewById(R.id.questionImage);
        o1 = findViewById(R.id.o1);
        o2 = findViewById(R.id.o2);
        o3 = findViewById(R.id.o3);
        o4 = findViewById(R.id.o4);
        saveAndNext = (Button) findViewById(R.id.saveAndNext);
        // Saving advances to the next question. Long-pressing this button swaps it for the submit
        // button, as set near the end of onCreate.
        saveAndNext.setOnClickListener(this::saveAndNext);
        submitExam = (Button) findViewById(R.id.submitExam);

        o1CardView = findViewById(R.id.o1Cardview);
        // cardClickListener compares each tapped card's tag against these same literals to learn
        // which option, 0 to 3, was chosen.
        o1CardView.setTag("o1");
        o2CardView = findViewById(R.id.o2Cardview);
        o2CardView.setTag("o2");
        o3CardView = findViewById(R.id.o3Cardview);
        o3CardView.setTag("o3");
        o4CardView = findViewById(R.id.o4Cardview);
        o4CardView.setTag("o4");
        o1Image = findViewById(R.id.o1Image);
        o2Image = findViewById(R.id.o2Image);
        o3Image = findViewById(R.id.o3Image) ;
        o4Image = findViewById(R.id.o4Image);
        timerProgressBar = (ProgressBar)findViewById(R.id.progressBar5);
        remainingTimeTV = (TextView)findViewById(R.id.remainingTimeTV) ;

        clearResponse = findViewById(R.id.clearResponse);
        clearResponse.setOnClickListener(this::clearResponse);
        markForReview = findViewById(R.id.markForReview);
        markForReview.setOnClickListener(this::markForReview);

        // Picks the timer background colour from the night-mode bits of the current configuration.
        // An undefined mode is treated like the light theme.
        int currentNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO: // Night mode is not active, we're using the light theme
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                remainingTimeTV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case Configuration.UI_MODE_NIGHT_YES: // Night mode is active, we're using dark theme
                remainingTimeTV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccentNight));
                break;
        }

        //bottom sheet
        recyclerView = findViewById(R.id.bottomSheetRecyclerView);
        bottomSheetSummaryTV = findViewById(R.id.bottomSheetSummary);
        // Lays out the question-number grid in 4 columns; for example, 10 questions take 3 rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Without extras there is no test id or time, so the exit dialog from onBackPressed is
        // shown instead of loading anything.
        if(getIntent() != null && getIntent().getExtras() != null) {
            testID = getIntent().getExtras().getString("testid");
            testTime = getIntent().getExtras().getString("timeOfTest");
            // Minutes kept from a recreated screen replace the intent's full test time, so the
            // timer continues rather than restarting.
            if (savedInstanceState != null && savedInstanceState.getString(KEY_REMAINING_TEST_TIME) != null) {
                testTime = savedInstanceState.getString(KEY_REMAINING_TEST_TIME);
            }

            // Premium path: a stored "P<testID>.json" is read at once. Otherwise it is downloaded,
            // saved, and then read through the same getPremiumTest.
            if(getIntent().hasExtra("isItPremiumTest") && getIntent().getExtras().getBoolean("isItPremiumTest")) {
                if(!checkIfPremiumTestFileExists()) {
                    getPremiumTestFromServer();
                }
                else {
                    getPremiumTest();
                }
                this.isItPremiumTest = true ;
            }

            // Test-series path: the paper lives under "TestSeries/<series>/<test>.json". If both
            // flags are set, this block runs last and leaves isItPremiumTest false.
            if(getIntent().hasExtra("isItTestSeries") && getIntent().getExtras().getBoolean("isItTestSeries")) {
                testSeriesID = getIntent().getExtras().getString("test_series_id");
                if(!checkIfTestSeriesTestFileExists()) {
                    getTestSeriesTestFromServer();
                }
                else {
                    getTestSeriesTest();
                }
                this.isItPremiumTest = false ;

            }
        }
        else {
            onBackPressed();
        }



        // Long-pressing toggles between the save-and-next button and the submit button. Each
        // handler returns true so the press is consumed and no normal click fires.
        saveAndNext.setOnLongClickListener(view -> {
            saveAndNext.setVisibility(View.GONE);
            submitExam.setVisibility(View.VISIBLE);
            return true ;
        });
        submitExam.setOnLongClickListener(view -> {
            saveAndNext.setVisibility(View.VISIBLE);
            submitExam.setVisibility(View.GONE);
            return true ;
        });
        // The confirmation dialog in submitExam runs first; finalSubmitExam is called only after
        // "Yes".
        submitExam.setOnClickListener(view -> {
            submitExam();
        });


    } // onCreate

    /**
     * Flipped to true by showTapTargetOnBottomSheet. It keeps the prompts from showing a second
     * time while this screen instance lives.
     */
    private boolean tapTargetShown = false ;
    private void showMaterialTapTarget () {
        // The prompts show only while the stored count is at most 5. Each time the second prompt
        // is shown the count is raised by one, so after six showings they stop.
        int tapTargetPremiumTestCount = preferences.getInt("tapTargetPremiumTest") ;
        if (!tapTargetShown && tapTargetPremiumTestCount <= 5) {
            new MaterialTapTargetPrompt.Builder(PremiumTestsAttemptActivity.this)
                    .setTarget(saveAndNext)
                    .setPromptBackground(new RectanglePromptBackground())
                    .setPrimaryText("Long Press to Submit Exam")
                    .setSecondaryText("If you want to submit test at any time, long press and then click Finish Exam.\n" +
                            "To go back to Save and Next again, long press Finish Exam.")
                    .setPromptStateChangeListener((prompt, state) -> {
                        // Either of the two checked prompt states closes this prompt and chains
                        // the second prompt, which points at the summary bar.
                        if (state == 3) {
                            prompt.finish();
                            showTapTargetOnBottomSheet(preferences, tapTargetPremiumTestCount, "tapTargetPremiumTest");
                        }
                        else if (state == 8) {
                            prompt.finish();
                            showTapTargetOnBottomSheet(preferences, tapTargetPremiumTestCount, "tapTargetPremiumTest");
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows the summary prompt and, straight after show(), records it. The count stored is the
     * caller's count plus one; for example, a count read as 2 is saved as 3 under shardKey.
     */
    private void showTapTargetOnBottomSheet (MyPreferences preferences, int tapTargetCount, String shardKey) {
        new MaterialTapTargetPrompt.Builder(PremiumTestsAttemptActivity.this)
                .setTarget(bottomSheetSummaryTV)
                .setPromptBackground(new RectanglePromptBackground())
                .setPrimaryText("Swipe Up Summary")
                .setSecondaryText("To Quickly Navigate between questions, Swipe up Summary and Click question number.\n" +
                        "Every Seen question has an eye on it. \n" +
                        "Answered question is Green.\n" +
                        "Mark for Review is Brown.\n" +
                        "Unanswered question is not colored.\n" +
                        "Best Luck!!!")
                .setPromptStateChangeListener((prompt, state) -> {
                    // Either checked state just closes the prompt; nothing else is chained after
                    // it.
                    if (state == 3) {
                        prompt.finish();
                    }
                    else if (state == 8) {
                        prompt.finish();
                    }
                })
                .show();
        Timber.e("Material Tap Target Shown");
        tapTargetShown = !tapTargetShown;
        preferences.setInt(shardKey, ++tapTargetCount);
    }

    private void getPremiumTest() {
        // The stored paper text is parsed as a list of question models. Null or an empty list
        // counts as a failed load below.
        String questionPaperPretty = new Utils().getTest(testID, this);
        Gson gson = new Gson();
        Type type = new TypeToken<List<PremiumTestsQuestionPaperModel>>() {}.getType();
        mQuestionPaper = gson.fromJson(questionPaperPretty, type);
        if (mQuestionPaper != null && mQuestionPaper.size() > 0) {
                Toast.makeText(this, "Test is ready to attempt!", Toast.LENGTH_LONG).show();
                Timber.e("First question is: %s", mQuestionPaper.get(0).getO());
            // startTest must run before the timer so the list and views exist by the first tick.
            // testTime is the intent value, or the minutes kept from a recreated screen.
            startTest();
            startTestTimer(testTime);
        } else {
            // Each retry is asynchronous. A successful download saves the file and calls this
            // method again, which is how the count moves up to 3.
            if (mCalledServer < 3) {
                getPremiumTestFromServer();
                ++mCalledServer;
            }
            else {
                // After three retries the user can open an email app with a prefilled report or
                // close. Closing goes through onBackPressed and therefore its exit dialog.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Unable to download test")
                        .setMessage("App tried to download test 3 times. It failed. Either server is down or network is unusable or some other problem exists." +
                                "You can send us mail to inform about it and get help or try again in sometime.")
                        .setPositiveButton("Send Us Mail", (dialog, which) -> {
                            // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                            // The body carries the user id and the test id for support.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto","help@testapp.example", null));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@testapp.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Premium Test Not Getting Downloaded");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "I tried to download the premium test, but it is still not getting downloaded. Please fix the" +
                                    " issue.\n\n\nDo not modify the below lines---------------------------------------------------User Info: " +
                                    " calculus-FDI "+MyApplication.getUID()+" Formalin-Abrasion "+testID+"-------------------------------------------------------------------------------------------------------Add your comments below\r\n\n\n\n\n");
                            startActivity(Intent.createChooser(emailIntent, "Premium Test Help"));
                        })
                        .setNegativeButton("CLOSE", (dialog, which) -> {
                            onBackPressed();
                        })
                        .show();
            }
        }
    }

    /**
     * The attempt file holds the JSON answer list that saveAttempt writes and deleteAttemptFile
     * removes. Its presence means the attempt is resumed.
     */
    private boolean attemptSheetStringExists () {
        File filesDir = getFilesDir();
        File attemptSheetFile = new File(filesDir, "TestSeries/" + testSeriesID + "/" + testID + "-attempt.json");
        return attemptSheetFile.exists();
    }

    private void getTestSeriesTest() {
        Utils utils = new Utils();
        Gson gson = new Gson();

        // Resume path: the saved answer list replaces any other list, and the adapter is built
        // here. Setting isBottomSheetInitialized makes startTest skip building blank records.
        if(attemptSheetStringExists()) {
            String bottomSheetListJson = utils.getTestSeriesAttemptString(testID, testSeriesID, this);
            Type sheetType = new TypeToken<List<PremiumTestsAnsweredModel>>() {}.getType();
            bottomSheetList = gson.fromJson(bottomSheetListJson, sheetType);
            Timber.e("Bottom Sheet Set");
            bottomSheetAdapter = new BottomSheetAdapter(this, bottomSheetList, this);
            recyclerView.setAdapter(bottomSheetAdapter);
            isBottomSheetInitialized = true;
            bottomSheetAdapter.notifyDataSetChanged();
            // The per-test minutes key is read first; an empty value falls back to the bare key.
            // The result replaces the testTime taken from the intent.
            testTime = preferences.getString(remainingTimeKey());
            if (testTime.isEmpty()) {
                testTime = preferences.getString(KEY_REMAINING_TEST_TIME);
            }
            Timber.e("Retrieved Test Time: %s", testTime);
            Toast.makeText(this, "Test Resumed", Toast.LENGTH_LONG).show();
            // startTest will not reveal the views on this path, because the initialized flag is
            // already set, so they are shown here.
            hideViews(View.VISIBLE);
            testLoadingProgressLayout.setVisibility(View.GONE);
            showMaterialTapTarget();
        }

        // The paper itself is read on both the fresh and the resumed path.
        String questionPaperPretty = utils.getTestSeriesTest(testID, testSeriesID, this);
        Type type = new TypeToken<List<PremiumTestsQuestionPaperModel>>() {}.getType();
        mQuestionPaper = gson.fromJson(questionPaperPretty, type);
        if (mQuestionPaper != null && mQuestionPaper.size() > 0) {
            Timber.e("First question is: %s", mQuestionPaper.get(0).getO());
            startTest();
            // A fresh start times the test from the intent or saved-state minutes. A resume times
            // it from the stored minutes, and with none it falls to the exit dialog.
            if(!attemptSheetStringExists()) {
                if(testTime != null) {
                    Timber.e("Test TIme is Not null %s", testTime);
                    startTestTimer(this.testTime);
                }
            }
            else {
                Timber.e("Test attemptSheetStringExists testTime %s", testTime);
                if(testTime != null) {
                    Timber.e("Test attemptSheetStringExists TIme is Not null %s", testTime);
                    startTestTimer(this.testTime);
                }
                else {
                    Timber.e("Test attemptSheetStringExists null %s", testTime);
                    onBackPressed();
                }
            }
        } else {
            // The same retry rule as the premium path: up to 3 re-downloads, then the failure
            // dialog.
            if (mCalledServer < 3) {
                getTestSeriesTestFromServer();
                ++mCalledServer;
            }
            else {
                Timber.e("mCalledServer > 3 times ");
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Unable to download test")
                        .setMessage("App tried to download test 3 times. It failed. Either server is down or network is unusable or some other problem exists." +
                                "You can send us mail to inform about it and get help or try again in sometime.")
                        .setPositiveButton("Send Us Mail", (dialog, which) -> {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto","help@testapp.example", null));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@testapp.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Premium Test Not Getting Downloaded");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "I tried to download the premium test, but it is still not getting downloaded. Please fix the" +
                                    " issue.\n\n\nDo not modify the below lines---------------------------------------------------User Info: " +
                                    " calculus-FDI "+MyApplication.getUID()+" Formalin-Abrasion "+testID+"-------------------------------------------------------------------------------------------------------Add your comments below\r\n\n\n\n\n");
                            startActivity(Intent.createChooser(emailIntent, "Premium Test Help"));
                        })
                        .setNegativeButton("CLOSE", (dialog, which) -> {
                            onBackPressed();
                        })
                        .show();
            }
        }
    }

    /**
     * Converts the minute string into the progress bar's range in seconds and the timer in
     * milliseconds. For example, "30" gives a max of 1800 and a 1,800,000 ms timer. A null or
     * empty string starts nothing, and non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void startTestTimer(String _testTime) {
        if(_testTime != null && !_testTime.equals("")) {
            int parsedTestTime = Integer.parseInt(_testTime);
            timerProgressBar.setMax( (parsedTestTime * 60) );
            timerProgressBar.setProgress((parsedTestTime * 60) );
            setTimer((parsedTestTime * 60) * 1000);
        }
    }
    private void setTimer(long millis) {
        Timber.e("MILLIS $millis %s", millis);
        // Ticks every 1000 ms, so each tick stands for one second of the progress bar.
        this.countDownTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole minutes and the seconds within the minute. For example, 125000 ms
                // gives minutes 2 and seconds 5, formatted as " 02: 05 ".
                int secondsLeft = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                String stringToSet = String.format(Locale.getDefault(), " %02d: %02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        secondsLeft);
                // Stored on every tick so that saving and screen recreation can use the latest
                // time left.
                tMillisUntilFinished = millisUntilFinished;
                if(!isItPremiumTest) {
                    // For test-series tests only, the attempt is written whenever the seconds
                    // field is a multiple of 10, which is about every ten seconds.
                    if (secondsLeft % 10 == 0) {
                        saveAttempt();
                    }
                }

                remainingTimeTV.setText(stringToSet);
                // Takes one step off the bar per tick, matching the max that startTestTimer set in
                // seconds.
                timerProgressBar.setProgress(timerProgressBar.getProgress() - 1);
            }
            // When time runs out the exam is submitted without the confirmation dialog.
            public void onFinish() {
                Timber.e("Set Timer on Finish has been called");
                finalSubmitExam();
                remainingTimeTV.setText(R.string.time_up);
            }}.start();
    }

    /**
     * Writes the answer list as JSON to the attempt file, creating the series folder if needed,
     * then saves the rounded-up minutes left under the per-test key.
     */
    private void saveAttempt() {
        Timber.e("saveTestSeriesTestToJson saveTestSeriesTestToJson");
        Gson gson = new Gson();
        String attemptSheetString = gson.toJson(bottomSheetList);
        String folderName = "TestSeries/" + testSeriesID ;
        String fileName = testID + "-attempt.json";
        File filesDir = getFilesDir() ;
        File folder = new File(filesDir, folderName);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        File testFile = new File(folder, fileName);
        try {
            FileOutputStream output = null;
            output = new FileOutputStream(testFile);
            output.write(attemptSheetString.getBytes());
            output.close();
            Timber.e("Time Remaining is: %s", tMillisUntilFinished);
            // Rounds up like onSaveInstanceState; for example, 599000 ms gives 10 minutes. The
            // minutes are stored only after the file write succeeds, because an exception skips
            // this part.
            String timeRemaining = String.valueOf((tMillisUntilFinished + 59999) / 60000);
            Timber.e("Time Remaining in Min is: %s", timeRemaining);
            preferences.setString(remainingTimeKey(), timeRemaining);
            Timber.e("attemptSheetString File Written %s", timeRemaining);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Timber.e(e);
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e(e);
        }
    }

    private void startTest() {

        // The list and adapter are set up once per screen. Later calls only redraw the question at
        // questionNumber.
        if (!isBottomSheetInitialized) {
            // A list restored by onCreate after the screen was recreated is kept.
            if (bottomSheetList == null) {
                bottomSheetList = new ArrayList<>();
                // Records are numbered 1 to n, matching onItemClick's minus-one mapping back to an
                // index.
                for(int counter = 1; counter <= mQuestionPaper.size(); ++counter) {
                    PremiumTestsAnsweredModel answeredModel ;
                    // The first key entry picks the correct option index; for example, a key
                    // starting "c" gives 2.
                    switch (mQuestionPaper.get((counter - 1)).getC().get(0)) {
                        case "a" : answerNumber = 0 ; break;
                        case "b" : answerNumber = 1 ; break;
                        case "c" : answerNumber = 2 ; break;
                        case "d" : answerNumber = 3 ; break;
                    }
                    answeredModel = new PremiumTestsAnsweredModel(String.valueOf(counter), 0, 9999, false, answerNumber);
                    bottomSheetList.add(answeredModel);
                }
            }
            bottomSheetAdapter = new BottomSheetAdapter(this, bottomSheetList, this);
            recyclerView.setAdapter(bottomSheetAdapter);
            isBottomSheetInitialized = true;
            hideViews(View.VISIBLE);
            testLoadingProgressLayout.setVisibility(View.GONE);
            showMaterialTapTarget();
        }
        // Marks the shown question as seen before the grid redraws; the seen counts in
        // finalSubmitExam come from this flag.
        bottomSheetList.get(questionNumber).setmIsSeen(true);
        bottomSheetAdapter.notifyDataSetChanged();

        resetAllColorsOfImageView();

        PremiumTestsQuestionPaperModel question = mQuestionPaper.get(questionNumber);
        // Prefixes the question number; for example, index 4 gives "Q. 5. " before the question
        // text.
        String displayQuestion = getDisplayQuestionNumber() + question.getQ();
        mQuestion.setText(displayQuestion);

        // The image view is shown only when the question carries a non-empty image address.
        // Picasso loads it in the background and shows the loader drawable until then.
        if(question.getI() != null && !MiscFunctions.isEmpty(question.getI())) {
            Picasso.get()
                    .load(question.getI())
                    .placeholder(R.drawable.loader)
                    .into(mQuestionImage);
            mQuestionImage.setVisibility(View.VISIBLE);
        }
        else {
            mQuestionImage.setVisibility(View.GONE);
        }

        // Each question must carry at least four options; a shorter list makes get throw
        // IndexOutOfBoundsException.
        o1.setText(question.getO().get(0));
        o2.setText(question.getO().get(1));
        o3.setText(question.getO().get(2));
        o4.setText(question.getO().get(3));

        switch (question.getC().get(0)) {
            case "a" : answerNumber = 0 ; break;
            case "b" : answerNumber = 1 ; break;
            case "c" : answerNumber = 2 ; break;
            case "d" : answerNumber = 3 ; break;
        }

        o1CardView.setOnClickListener(cardClickListener);
        o2CardView.setOnClickListener(cardClickListener);
        o3CardView.setOnClickListener(cardClickListener);
        o4CardView.setOnClickListener(cardClickListener);
        // The stored answer decides the highlight: 9999 leaves every option clear, and 0 to 3
        // colours that option.
        int isClicked = bottomSheetList.get(questionNumber).getmUserAnswered();
        // The option held for save & next is this question's own answer (9999 when unanswered),
        // not the one last clicked on another question.
        positionClicked = isClicked;
        if(isClicked == 9999) { resetAllColorsOfImageView() ; }
        else { colorImageView(isClicked); }
        Timber.e("Qee CurrentQuestion: %s", questionNumber);
        Timber.e("Qee SizeOfQuestionPaper: %s", mQuestionPaper.size());
        // On the last index the submit button replaces save-and-next. For example, with 20
        // questions that happens at index 19.
        if(questionNumber == (mQuestionPaper.size() - 1)) {
            saveAndNext.setVisibility(View.GONE);
            submitExam.setVisibility(View.VISIBLE);
        }
        else {
            saveAndNext.setVisibility(View.VISIBLE);
            submitExam.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // The isFinishing check stops the dialog from opening while the activity is already
        // closing.
        if (!isFinishing()) {
            new AlertDialog.Builder(PremiumTestsAttemptActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit Exam?")
                    .setMessage("Are you sure you want to Exit?\n" +
                            "Answers and remaining time has been saved and will be resumed next time you complete test.")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // Confirming saves the test-series attempt before leaving, so the next
                        // visit resumes from the same answers and minutes.
                        if(!isItPremiumTest) {
                            saveAttempt();
                        }
                        dialog.dismiss();
                        super.onBackPressed();
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    /**
     * Clears all four option highlights. Callers then colour at most one option.
     */
    private void resetAllColorsOfImageView() {
        o1Image.setBackgroundColor(Color.TRANSPARENT);
        o2Image.setBackgroundColor(Color.TRANSPARENT);
        o3Image.setBackgroundColor(Color.TRANSPARENT);
        o4Image.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Highlights the option at index 0 to 3. 9999, or any other value, leaves all options clear.
     */
    private void colorImageView(int isClicked) {
        switch (isClicked) {
            case 0 : o1Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor)); break ;
            case 1 : o2Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor)); break ;
            case 2 : o3Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor)); break ;
            case 3 : o4Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor)); break ;
            case 9999 : break;
        }
    }

    /**
     * Tapping an option records it at once as the question's answer with status 1. The answer is
     * therefore kept even without pressing save-and-next, and an earlier review status of 2 is
     * overwritten.
     */
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.e("Reset Color Called");
            resetAllColorsOfImageView();
            if(v.getTag() == "o1") {
                positionClicked = 0;
                Timber.e("o1Image Color Called");
                o1Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor));
            }
            else if(v.getTag() == "o2") {
                positionClicked = 1;
                Timber.e("o2Image Color Called");
                o2Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor));
            }
            else if(v.getTag() == "o3") {
                positionClicked = 2;
                Timber.e("o3Image Color Called");
                o3Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor));
            }
            else if(v.getTag() == "o4") {
                positionClicked = 3;
                Timber.e("o4Image Color Called");
                o4Image.setBackgroundColor(ContextCompat.getColor(PremiumTestsAttemptActivity.this, R.color.accentColor));
            }
            bottomSheetList.get(questionNumber).setmStatus(1);
            bottomSheetList.get(questionNumber).setmUserAnswered(positionClicked);
            bottomSheetAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the 1-based question prefix from questionNumber.
     */
    private String getDisplayQuestionNumber() {
        return "Q. " + (questionNumber + 1) + ". ";
    }

    /**
     * Downloads a premium paper asynchronously. The file is saved, and then read by
     * getPremiumTest, only when the HTTP code is 200, the body passes both checks and the first
     * data entry reports success. Otherwise a toast or a logged error follows and the loading
     * layout stays.
     */
    private void getPremiumTestFromServer() {
        Call<PremiumTestsAttemptModel> call = RetrofitClientInstance
                .getRetrofitInstance()
                .create(GetDataService.class)
                .getThisPremiumTest(testID) ;
        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<PremiumTestsAttemptModel>() {
            @Override
            public void onResponse(Call<PremiumTestsAttemptModel> call, Response<PremiumTestsAttemptModel> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if(response.body() != null &&
                            MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getResult()) &&
                            MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getValid())) {
                        // Only the first data entry is used; an empty list makes get(0) throw
                        // IndexOutOfBoundsException.
                        PremiumTestsAttemptDataModel testData = response.body().getData().get(0);
                        if(testData.getStatus()) {
                            savePremiumTestsJsonFile(testData.getTest());
                        }
                        else {
                            Toast.makeText(PremiumTestsAttemptActivity.this, testData.getMessage() , Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Timber.e("PremiumTestsAttemptActivity else onResponse error %s", response.message());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<PremiumTestsAttemptModel> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.e("PremiumTestsAttemptActivity else onResponse error %s", t.toString());
            }
        }); // call.enqueue
    }

    /**
     * Same flow as the premium download, except the test-series request also needs the entry's
     * message to equal "200" before saving.
     */
    private void getTestSeriesTestFromServer() {
        Call<PremiumTestsAttemptModel> call = RetrofitClientInstance
                .getRetrofitInstance()
                .create(GetDataService.class)
                .getThisTestFromTestSeries(testID, testSeriesID) ;
        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<PremiumTestsAttemptModel>() {
            @Override
            public void onResponse(Call<PremiumTestsAttemptModel> call, Response<PremiumTestsAttemptModel> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if(response.body() != null &&
                            MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getResult()) &&
                            MiscFunctions.CheckIfQueryStatusAndResultIsOK(response.body().getValid())) {
                        PremiumTestsAttemptDataModel testData = response.body().getData().get(0);
                        if(testData.getStatus() && testData.getMessage().equals("200")) {
                            Timber.e("saveTestSeriesTestToJson Test Series Test");
                            saveTestSeriesTestToJson(testData.getTest());
                        }
                        else {
                            Toast.makeText(PremiumTestsAttemptActivity.this, testData.getMessage() , Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Timber.e("PremiumTestsAttemptActivity else onResponse error %s", response.message());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<PremiumTestsAttemptModel> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.e("PremiumTestsAttemptActivity else onResponse error %s", t.toString());
            }
        }); // call.enqueue
    }

    /**
     * Writes the paper to the app-private file "P<testID>.json", then reads it back. The read runs
     * even if writing threw, in which case it goes through the retry count.
     */
    private void savePremiumTestsJsonFile(final String jsonFileContents) {
        String fileName = "P" + testID + ".json" ;
        try {
            FileOutputStream outputStream = this.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(jsonFileContents.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e);
        }
        getPremiumTest();
    }

    /**
     * Writes the paper into the series folder, creating it if needed. The paper is read back
     * through getTestSeriesTest only when the write succeeds.
     */
    private void saveTestSeriesTestToJson(final String testJson) {
        Timber.e("saveTestSeriesTestToJson saveTestSeriesTestToJson");
        String folderName = "TestSeries/" + testSeriesID ;
        String fileName = testID + ".json";
        File filesDir = getFilesDir() ;
        File folder = new File(filesDir, folderName);
         if(!folder.exists()) {
            folder.mkdirs();
        }
        File testFile = new File(folder, fileName);
        try {
            FileOutputStream output = null;
            output = new FileOutputStream(testFile);
            output.write(testJson.getBytes());
            output.close();
            Timber.e("File Written");
            Toast.makeText(this, "Question Paper is Ready!", Toast.LENGTH_LONG).show();
            getTestSeriesTest();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Timber.e(e);
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e(e);
        }
    }

    /**
     * The existence of this file decides whether onCreate reads locally or downloads.
     */
    private boolean checkIfPremiumTestFileExists() {
        File filesDir = getFilesDir();
        File jsonQuestionPaper = new File(filesDir, "P" + testID + ".json");
        return jsonQuestionPaper.exists();
    }
    private boolean checkIfTestSeriesTestFileExists() {
        File filesDir = getFilesDir();
        File jsonQuestionPaper = new File(filesDir, "TestSeries/" + testSeriesID + "/" + testID + ".json");
        return jsonQuestionPaper.exists();
    }

    /**
     * Resets the shown question to no answer: status 0, chosen option 9999 and no highlight.
     */
    public void clearResponse(View view) {
        resetAllColorsOfImageView();
        positionClicked = 9999;
        bottomSheetList.get(questionNumber).setmStatus(0);
        bottomSheetList.get(questionNumber).setmUserAnswered(9999);
        bottomSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the review status. From status 2 it goes back to 1 if an answer exists, or to 0 if
     * the answer is 9999; any other status becomes 2. The button label flips to match.
     */
    public void markForReview(View view) {
        Button markForReview = findViewById(R.id.markForReview);
        if(bottomSheetList.get(questionNumber).getmStatus() == 2) {
            if (bottomSheetList.get(questionNumber).getmUserAnswered() == 9999) {
                bottomSheetList.get(questionNumber).setmStatus(0);
            } else {
                bottomSheetList.get(questionNumber).setmStatus(1);
            }
            markForReview.setText(getResources().getString(R.string.mark_for_review));
        }
        else {
            bottomSheetList.get(questionNumber).setmStatus(2);
            markForReview.setText(getResources().getString(R.string.unmark_for_review));
        }
        bottomSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Asks before submitting, because submitting ends the attempt and opens the answer sheet.
     */
    public void submitExam() {
        new AlertDialog.Builder(PremiumTestsAttemptActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Submit Exam?")
                .setMessage("Are you sure you want to submit Exam and View Answer Sheet?\n" +
                        "You won't be able to attempt this exam again!!")
                .setPositiveButton("Yes", (dialog, which) -> {
                    finalSubmitExam();
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Scores every record against its key and counts seen, unseen, attempted and not-attempted
     * questions. For example, with key "b" an answer of 1 counts as correct, 3 as wrong and 9999
     * as not attempted. Both lists are indexed by i, so they must be the same length.
     */
    private void finalSubmitExam() {
        int totalQuestions, unseen, seen, correctAnswered, wrongAnswered, attempted, notAttempted;
        totalQuestions = mQuestionPaper.size();

        unseen = seen = correctAnswered = wrongAnswered = attempted = notAttempted =  0 ;
        for(int i = 0 ; i < bottomSheetList.size() ; i++) {
            String answerPosition = mQuestionPaper.get(i).getC().get(0) ;
            int correctPosition ;
            switch (answerPosition) {
                case "a" : correctPosition = 0 ; break;
                case "b" : correctPosition = 1 ; break;
                case "c" : correctPosition = 2 ; break;
                case "d" : correctPosition = 3 ; break;
                default: correctPosition = 9999 ; break;
            }
            int clickedPosition = bottomSheetList.get(i).getmUserAnswered();
            if(correctPosition == clickedPosition) {
                ++correctAnswered;
                bottomSheetList.get(i).setmIsCorrect(true);
            } else if(clickedPosition != 9999) {
                ++wrongAnswered;
                bottomSheetList.get(i).setmIsCorrect(false);
            } else {
                // Unanswered, or answered and then cleared: never correct.
                bottomSheetList.get(i).setmIsCorrect(false);
            }

            if(bottomSheetList.get(i).ismIsSeen()) { ++seen; } else { ++unseen; }
            if(clickedPosition == 9999) { ++notAttempted; } else { ++attempted; }
        }
        Timber.e("PremiumTestsAttemptActivity: %s", String.format("Total Questions: %s, " +
                        "Unseen: %s, Seen: %s, Correct: %s, Wrong: %s, Attempted: %s, UnAttempted: %s",
                totalQuestions, unseen, seen, correctAnswered, wrongAnswered, attempted, notAttempted));
        Gson gson = new Gson();
        String answerSheetString = gson.toJson(bottomSheetList);
        String testID = this.testID ;
        // Keys 0 to 5 hold, in order: unseen, seen, correct, wrong, attempted and not attempted.
        // The answers screen gets this map as an extra, and the server and local files get it as
        // JSON.
        HashMap<Integer, Integer> markSheetHashMap = new HashMap<>();
        markSheetHashMap.put(0, unseen);
        markSheetHashMap.put(1, seen);
        markSheetHashMap.put(2, correctAnswered);
        markSheetHashMap.put(3, wrongAnswered);
        markSheetHashMap.put(4, attempted);
        markSheetHashMap.put(5, notAttempted);
        String markSheetString = gson.toJson(markSheetHashMap) ;
        // The results are sent asynchronously. The activity finishes right after, so the callback
        // only logs the outcome.
        sendTestResultsToServer(testID, totalQuestions, unseen, seen, correctAnswered, wrongAnswered, attempted, notAttempted, answerSheetString, markSheetString);
        if(!isItPremiumTest) {
            saveAnswerSheetAndMarkSheet(answerSheetString, markSheetString, this.testID, this.testSeriesID);
            // Clearing the per-test minutes keeps a later attempt from starting with this test's
            // leftover time.
            preferences.setString(remainingTimeKey(), null);
        }
        // Runs for both kinds of test. For premium tests the path is built with testSeriesID as it
        // stands.
        deleteAttemptFile();
        Intent answerSheetIntent = new Intent(PremiumTestsAttemptActivity.this, PremiumTestsAnswersActivity.class);
        answerSheetIntent.putExtra("testid", testID);
        answerSheetIntent.putExtra("answerSheet", answerSheetString);
        answerSheetIntent.putExtra("markSheet", markSheetHashMap);
        if(isItPremiumTest) {
            answerSheetIntent.putExtra("isItPremiumTest", true);
        }
        else {
            answerSheetIntent.putExtra("isItPremiumTest", false);
            answerSheetIntent.putExtra("testSeriesID", testSeriesID);
        }
        startActivity(answerSheetIntent);
        // Finishing removes the attempt screen, so going back from the answers screen does not
        // return to it.
        finish();

    }

    /**
     * Removing the attempt file makes the next open of this test start fresh instead of resuming.
     * A missing file is only logged.
     */
    private void deleteAttemptFile() {
        Timber.e("deleteAttemptFile");
        String folderName = "TestSeries/" + testSeriesID ;
        String fileName = testID + "-attempt.json";
        File filesDir = getFilesDir() ;
        File folder = new File(filesDir, folderName);
        File testFile = new File(folder, fileName);
        if (!testFile.exists()) {
            Timber.e("attemptSheet Does not exits");
        }
        else {
            Timber.e("deletedAttemptFile");
            testFile.delete();
        }
    }

    /**
     * Writes the answer sheet and the mark sheet JSON into the series folder. If the first write
     * throws, the second file is not written.
     */
    private void saveAnswerSheetAndMarkSheet (
            final String answerSheetString,
            final String markSheetString,
            final String testID,
            final String testSeriesID) {
        Timber.e("saveTestSeriesTestToJson saveTestSeriesTestToJson");
        String folderName = "TestSeries/" + testSeriesID ;
        String answerSheetFileName = testID + "-answerSheet.json";
        String markSheetFileName = testID + "-markSheet.json";
        File filesDir = getFilesDir() ;
        File folder = new File(filesDir, folderName);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        File answerSheetJSONFile = new File(folder, answerSheetFileName);
        File markSheetJSONFile = new File(folder, markSheetFileName);
        try {
            FileOutputStream outputAnswerSheet;
            outputAnswerSheet = new FileOutputStream(answerSheetJSONFile);
            outputAnswerSheet.write(answerSheetString.getBytes());
            outputAnswerSheet.close();
            Timber.e("AnswerSheet File Written");

            FileOutputStream outputMarkSheet;
            outputMarkSheet = new FileOutputStream(markSheetJSONFile);
            outputMarkSheet.write(markSheetString.getBytes());
            outputMarkSheet.close();
            Timber.e("MarkSheet File Written");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Timber.e(e);
        } catch (IOException e) {
            e.printStackTrace();
            Timber.e(e);
        }
    }

    public void saveAndNext (View view) {
        PremiumTestsUserResponseModel responseModel = new PremiumTestsUserResponseModel();
        responseModel.setMcqID(questionNumber);
        responseModel.setPosition(positionClicked);
        // answerNumber is always 0 to 3, so an unanswered choice of 9999 never matches and falls
        // to the second branch. The correct flag is set only for an answered question.
        if(positionClicked == answerNumber) {
            responseModel.setC(1);
            responseModel.setW(0);
            responseModel.setU(0);
            bottomSheetList.get(questionNumber).setmIsCorrect(true);
        }
        else if(positionClicked == 9999) {
            responseModel.setC(0);
            responseModel.setW(0);
            responseModel.setU(1);
        }
        else {
            responseModel.setC(0);
            responseModel.setW(1);
            responseModel.setU(0);
            bottomSheetList.get(questionNumber).setmIsCorrect(false);
        }
        // Advances unless the last question is shown; there startTest just redraws the same
        // question. For example, with 10 questions index 9 stays at 9.
        if (questionNumber < mQuestionPaper.size() - 1) {
            questionNumber += 1;
        }
        startTest();

    }


    @Override
    public void onItemClick(PremiumTestsAnsweredModel item) {
        // Grid numbers are 1-based strings; for example, "7" becomes index 6.
        questionNumber = Integer.parseInt(item.getmQuestionNumber()) - 1;
        bottomSheetList.get(questionNumber).setmIsSeen(true);
        bottomSheetAdapter.notifyDataSetChanged();
        startTest();
    }

    /**
     * Posts the counts and the answer sheet to the premium endpoint, or, for test series, to the
     * series endpoint together with the series id and the mark sheet.
     */
    private void sendTestResultsToServer(
            String testID,
            int totalQuestions,
            int unseen,
            int seen,
            int correctAnswered,
            int wrongAnswered,
            int attempted,
            int notAttempted,
            String answerSheetString,
            String markSheetString

    ) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseBody> call;

        if(isItPremiumTest) {
            call = service.sendResultsOfPremiumTest(testID, totalQuestions, unseen, seen, correctAnswered, wrongAnswered, attempted, notAttempted, answerSheetString);
        }
        else {
            call = service.sendResultsOfTestSeriesTest(testID, testSeriesID, totalQuestions, unseen, seen, correctAnswered, wrongAnswered, attempted, notAttempted, answerSheetString, markSheetString);
        }

        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if(response.body() != null) {
                        try {
                            // string() reads the whole response body once so it can be logged; an
                            // IOException while reading is only printed.
                            Timber.e("Response oFSendingTest %s", response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Timber.e("PremiumTestsAttemptActivity else onResponse error %s", response.message());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.e("PremiumTestsAttemptActivity else onResponse error %s", t.toString());
            }
        }); // call.enqueue
    }

}
