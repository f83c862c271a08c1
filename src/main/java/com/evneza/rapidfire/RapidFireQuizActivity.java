/*
 * Runs an endless rapid-fire quiz in which one question shows at a time, each correct pick adds a
 * point and loads the next question, and each wrong pick costs a life. A shimmer placeholder stays
 * up until the view model's first question reaches setMCQ through the observer registered in
 * initViewModel. The answer listener is attached again for every question and leads to either
 * correctAnswerNewQuestion or wrongAnsShowContinue, which share totalScore, wrongAllowed and
 * answer. When the lives run out, the player can watch a rewarded ad for more lives or save the
 * score, which uploads it and opens the rankings screen on success.
 */
package com.evneza.rapidfire;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.ActivityQuizBinding;
import com.evneza.misc.MiscFunctions;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.rapidfire.ui.viewmodel.QuizViewModel;
import com.evneza.viewmodel.DataRepository;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * This class contains logic to handle a rapid fire quiz along with shimmer
 */

public class RapidFireQuizActivity extends AppCompatActivity {

    private ActivityQuizBinding binding;
    private QuizViewModel mViewModel;
    /**
     * Running count of correct answers. It is the value uploaded to the server and is mirrored
     * into the view model's score LiveData, which sets the toolbar title.
     */
    private Integer totalScore = 0;
    /**
     * Holds the loaded rewarded ad. It is null when none has loaded, when loading failed, or after
     * the last one was shown, and the out-of-lives path checks it before offering an ad.
     */
    private RewardedAd mRewardedAd;
    /**
     * Cleared after the first question is bound, so the score reset in setMCQ happens once per
     * activity instance.
     */
    private boolean isItFirstQuestion = true;
    /**
     * Lives left. It starts from the remote config value, drops by one per wrong answer and is
     * changed by the ad reward.
     */
    private long wrongAllowed;
    private boolean isUserAdFree = false;
    /**
     * Child index of the checked button inside the radio group, which is not the option number.
     */
    private int pos;
    /**
     * Option number, 1 to 4, of the correct answer for the question on screen, copied from the MCQ
     * in setMCQ.
     */
    private int answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQuizBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MobileAds.initialize(RapidFireQuizActivity.this, initializationStatus -> {

        });
        // Ad-free users get no ad preloaded here, and isUserAdFree later decides the reward size
        // in wrongAnsShowContinue.
        if (!MyApplication.isAdFree()) {
            isUserAdFree = false;
            loadRewardedVideoAd();
            loadRewardedVideoAd();
        } else {
            isUserAdFree = true;
            Toast.makeText(RapidFireQuizActivity.this, "You are premium member. One ad gets you 10 lives, compared to one ad 1 live.", Toast.LENGTH_LONG).show();
        }
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The starting number of lives comes from this remote config key. It is read once, so a
        // running quiz keeps the value it started with.
        wrongAllowed = remoteConfig.getLong("NumberOfFreeRapidfireAttempts");
        // The card stays hidden and the shimmer runs until setMCQ binds the first question and
        // swaps them.
        binding.include.parentShimmerLayout.startShimmer(); //starts shimming
        binding.watchAd.setVisibility(View.GONE);
        binding.dontKnow.setVisibility(View.GONE);
        binding.informatinTV.setVisibility(View.GONE);
        binding.include.cardView.setVisibility(View.GONE);
        initViewModel();
        binding.livesRemaining.setText(String.format(Locale.getDefault(), getString(R.string.wrong_allowed_rapidfire), wrongAllowed));
    }

    /**
     * Loads one rewarded ad asynchronously. Success stores it in mRewardedAd, and failure logs the
     * message and clears the field, so the ad button is offered only after a load has succeeded.
     */
    private void loadRewardedVideoAd() {
        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        logBoth(loadAdError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        logBoth("Ad was loaded.");

                    }
                });
    }


    /**
     * Initialise the View Model
     */
    private void initViewModel() {
        QuizViewModel.Factory factory = new QuizViewModel.Factory(getApplication(), 9999);
        // ViewModelProvider returns the same QuizViewModel across configuration changes of this
        // activity, so the observers below attach to its existing LiveData.
        mViewModel = new ViewModelProvider(this, factory).get(QuizViewModel.class);
        DataRepository dataRepository = ((MyApplication) getApplication()).getRepository();
        // Every MCQ the view model emits is bound through setMCQ. Null emissions are ignored, so
        // the shimmer stays up until a real question arrives.
        mViewModel.getSingleMCQ(dataRepository).observe(this, dataMCQ -> {
            if (dataMCQ != null) {
                setMCQ(dataMCQ);
            }
        });
        // Each score emission rewrites the toolbar title; for example, a value of 5 shows "Your
        // Score 5".
        Observer observer = integer -> binding.toolBar.toolbar.setTitle("Your Score " + integer);
        mViewModel.getScore().observe(this, observer);
    }

    /**
     * Binds the MCQ to views
     *
     * @param mcq
     */
    private void setMCQ(MCQS mcq) {
        // The listener is removed before clearCheck so that clearing the previous selection
        // doesn't run the answer check against the new question.
        binding.include.rgOpinion.setOnCheckedChangeListener(null);
        binding.include.rgOpinion.clearCheck();
        binding.include.question.setText(mcq.getQuestion());
        // Option text is parsed as HTML and stored as spannable. Each option's icon and colour are
        // reset because the previous answer may have given it the correct or wrong styling.
        binding.include.o1.setText(MiscFunctions.fromHtml(mcq.getOption1()), TextView.BufferType.SPANNABLE);
        binding.include.o1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_opta, 0, 0, 0);
        binding.include.o1.setTextColor(ContextCompat.getColor(this, R.color.test_activity_optionscolor));
        binding.include.o2.setText(MiscFunctions.fromHtml(mcq.getOption2()), TextView.BufferType.SPANNABLE);
        binding.include.o2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_optb, 0, 0, 0);
        binding.include.o2.setTextColor(ContextCompat.getColor(this, R.color.test_activity_optionscolor));
        binding.include.o3.setText(MiscFunctions.fromHtml(mcq.getOption3()), TextView.BufferType.SPANNABLE);
        binding.include.o3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_optc, 0, 0, 0);
        binding.include.o3.setTextColor(ContextCompat.getColor(this, R.color.test_activity_optionscolor));
        binding.include.o4.setText(MiscFunctions.fromHtml(mcq.getOption4()), TextView.BufferType.SPANNABLE);
        binding.include.o4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_optd, 0, 0, 0);
        binding.include.o4.setTextColor(ContextCompat.getColor(this, R.color.test_activity_optionscolor));
        answer = mcq.getAnswer();
        // Attached only after answer is set, so every check is judged against the question now on
        // screen.
        onCheckedChangeListener();
        if (isItFirstQuestion) { // on Screen Updtion of toolbar will work only once in activity lifetime
            // Posting 0 makes the toolbar show "Your Score 0" for the first question, before any
            // answer is scored.
            mViewModel.getScore().postValue(0);
            isItFirstQuestion = false;
        }
        binding.include.parentShimmerLayout.setVisibility(View.GONE);
        binding.include.cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Listen for user input, if user answers correct answer, marks it's Radio Button "Green"
     * If user answers Wrong answer, marks it's Radio Button "Red"
     */
    private void onCheckedChangeListener() {
        // Fires once per check. All options are disabled at once so a second tap can't score the
        // same question again, and they are enabled again only in correctAnswerNewQuestion.
        binding.include.rgOpinion.setOnCheckedChangeListener((group, checkedId) -> {
            toggleAllRadioButtons(false);
            pos = group.indexOfChild(findViewById(checkedId));
            // Options sit at even child indexes, so answer n matches index 2*(n-1). For example,
            // answer 3 is right only when the checked button is child 4, which implies one
            // non-option child between consecutive options.
            if ((answer == 1 && pos == 0) || (answer == 2 && pos == 2) || (answer == 3 && pos == 4) || (answer == 4 && pos == 6)) {
                // The LiveData receives totalScore + 1 before the field itself is incremented.
                // postValue delivers it on the main thread later, so the toolbar and totalScore
                // agree once both steps are done.
                mViewModel.getScore().postValue(totalScore + 1);
                totalScore = totalScore + 1;
                MakeThisRadioButtonCorrect((RadioButton) findViewById(checkedId));
                correctAnswerNewQuestion();
            } else {
                // On a wrong pick the correct option is still shown in green so the player sees
                // the right answer. The chosen option is then marked red.
                if (answer == 1) {
                    MakeThisRadioButtonCorrect(binding.include.o1);
                }
                if (answer == 2) {
                    MakeThisRadioButtonCorrect(binding.include.o2);
                }
                if (answer == 3) {
                    MakeThisRadioButtonCorrect(binding.include.o3);
                }
                if (answer == 4) {
                    MakeThisRadioButtonCorrect(binding.include.o4);
                }
                ColorWrongOptionSelectedRed(checkedId);
                wrongAnsShowContinue();
            }
        });
    }

    /**
     * Enables or disables all four options together, leaving the radio group's checked state as it
     * is.
     */
    private void toggleAllRadioButtons(Boolean aBoolean) {
        binding.include.o1.setEnabled(aBoolean);
        binding.include.o2.setEnabled(aBoolean);
        binding.include.o3.setEnabled(aBoolean);
        binding.include.o4.setEnabled(aBoolean);
    }

    /**
     * For When correct answer, It does the following:
     * 1. Retrieves a new Question
     * 2. Hide Continue Buttons; and make large text into disappear
     * 3. Update the lives remaining text.
     * 4. Enable Radio Buttons.
     */
    private void correctAnswerNewQuestion() {
        // The return value of getSingleMCQ is discarded here, so the next question appears only if
        // it arrives through the observer set up in initViewModel.
        DataRepository dataRepository = ((MyApplication) getApplication()).getRepository();
        mViewModel.getSingleMCQ(dataRepository);
        binding.dontKnow.setVisibility(View.GONE);
        binding.watchAd.setVisibility(View.GONE);
        binding.informatinTV.setVisibility(View.GONE);
        // Refreshes the lives label, which matters after an ad reward has changed wrongAllowed.
        binding.livesRemaining.setText(String.format(Locale.getDefault(), getString(R.string.wrong_allowed_rapidfire), wrongAllowed));
        toggleAllRadioButtons(true);
    }


    private void logBoth(String logString) {
        // Prefixes each message with the class file name, so this screen's Timber info logs are
        // easy to filter.
        Timber.i("RapidFireQuizActivity.java - " + logString);
    }

    /**
     * For when a wrong ans is chosen, It does the following
     * 1. Make large text appear.
     * 2. Update the lives remaining text
     */
    private void wrongAnsShowContinue() {

        // A life is spent before the check. With 1 life left, a wrong answer brings wrongAllowed
        // to 0 and enters the out-of-lives branch.
        wrongAllowed--;
        if (wrongAllowed < 1) {
            // The ad button appears only if an ad had loaded by the time the lives ran out.
            // Otherwise only the score and the save-and-exit button are shown.
            if (mRewardedAd != null) {
                binding.watchAd.setVisibility(View.VISIBLE);
                binding.watchAd.setOnClickListener(view -> {
                    // Checked again at click time because the ad reference is cleared once an ad
                    // is shown or dismissed, which can happen after this listener was attached.
                    if (mRewardedAd != null) {
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                logBoth("Ad was shown.");
                                // Cleared as soon as the ad shows, so the same ad object is not
                                // offered twice. A new ad is loaded only on dismissal.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                logBoth("Ad failed to show.");
                                logBoth("onRewardedAdFailedToShow " + adError);
                                Timber.e("Total Solved Unable to get ads due to error code %s", adError);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                mRewardedAd = null;
                                logBoth("Ad was dismissed.");
                                logBoth("onRewardedAdClosed ");
                                // Preloads the next ad so that a later out-of-lives moment can
                                // offer one again.
                                loadRewardedVideoAd();
                            }
                        });
                        mRewardedAd.show(RapidFireQuizActivity.this,
                                rewardItem -> {
                                    logBoth("The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    // The reward amount sets the new lives: 10 adds three, and any
                                    // other amount adds ten for ad-free users or replaces the
                                    // count for others. For example, a non-premium user with 0
                                    // lives and an amount of 1 ends with 1 life.
                                    if (rewardAmount == 10) {
                                        wrongAllowed = wrongAllowed + 3;
                                    } else {
                                        if (isUserAdFree == true) {
                                            wrongAllowed = wrongAllowed + 10;
                                            Toast.makeText(RapidFireQuizActivity.this, "10 lives added to you since you are a premium member, compared to 1 live per ad.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            wrongAllowed = rewardAmount;
                                        }
                                    }
                                    // Loads a new question, hides the out-of-lives buttons and
                                    // re-enables the options with the updated lives label.
                                    correctAnswerNewQuestion();
                                });
                    } else {
                        logBoth("The rewarded ad wasn't ready yet.");
                    }
                });

                binding.watchAd.setText(R.string.continueRQA);
                binding.informatinTV.setText(String.format(Locale.getDefault(), getString(R.string.rewarded_information_ads), totalScore));
            } else {
                binding.informatinTV.setText(String.format(Locale.getDefault(), "Your Score is %d.", totalScore));
            }

            // Out of lives, the button that normally continues becomes save-and-exit, which
            // uploads totalScore.
            binding.dontKnow.setText(R.string.save_score_n_exit);
            binding.dontKnow.setOnClickListener(view -> {
                sendRapidfireScoreToServer();
            });
            binding.dontKnow.setVisibility(View.VISIBLE);
            binding.informatinTV.setVisibility(View.VISIBLE);

        } else {
            // With lives left, the button continues to a new question. Setting the click listener
            // replaces the earlier one, so only one action is bound.
            binding.dontKnow.setText(R.string.continueRQA);
            binding.dontKnow.setOnClickListener(view -> correctAnswerNewQuestion());
            binding.dontKnow.setVisibility(View.VISIBLE);
        }
        // Shows the count after the decrement; for example, 3 lives become 2 on the label.
        binding.livesRemaining.setText(String.format(Locale.getDefault(), getString(R.string.wrong_allowed_rapidfire), wrongAllowed));
    }

    /**
     * Sends the Rapidfire score to server
     */
    private void sendRapidfireScoreToServer() {
        // Builds the service from the shared Retrofit instance and sends totalScore as a string.
        // The call runs asynchronously, and the player moves on only through its response
        // callback.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ResponseBody> call = service.sendScoreToServer(String.valueOf(totalScore));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only an HTTP 200 with a non-null body leads to the rankings screen. Unsuccessful
                // responses are logged and reported to Crashlytics, and the player stays on the
                // quiz screen.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        Timber.i("sendRapidfireScoreToServer is success");
                        showRankings();
                    }
                } else {
                    Timber.i("Connection failed %s", response.errorBody());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are logged and reported but not shown to the player, so the
                // quiz screen stays open.
                t.printStackTrace();
                Timber.i(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    private void showRankings() {
        // Opens the rapid-fire screen and finishes this one, so it leaves the back stack.
        startActivity(new Intent(RapidFireQuizActivity.this, RapidFireActivity.class));
        finish();
    }

    /**
     * Make this Radio Button Correct, Also removes its button drawable.
     * Hint: sets drawableleft of this specific radio button
     *
     * @param radioButton
     */
    private void MakeThisRadioButtonCorrect(RadioButton radioButton) {
        // Shows a correct option in green, replacing its radio circle with a left check drawable.
        radioButton.setTextColor(Color.parseColor("#00B100"));
        radioButton.setButtonDrawable(null);
        radioButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_new_opt_correct), null, null, null);
    }

    /**
     * Make this Radio Button Wrong, and shakes it.
     * Hint: sets drawableleft of this specific radio button
     *
     * @param checkedRadioButtonId
     */
    private void ColorWrongOptionSelectedRed(int checkedRadioButtonId) {
        // Looks the button up by the id passed from the group listener, so it refers to the option
        // the player tapped.
        RadioButton radioButton = findViewById(checkedRadioButtonId);
        radioButton.setTextColor(Color.RED);
        radioButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_new_opt_wrong), null, null, null);

        // The translationX keyframes swing left and right with shrinking amplitude (25, 15, 6)
        // over 300 ms and end at 0, so the button returns to its place.
        ObjectAnimator
                .ofFloat(radioButton, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(300)
                .start();
    }

    @Override
    public void onBackPressed() {
        // The back press does not call super. Confirming starts the score upload, and in this code
        // the screen closes only through showRankings after a successful upload, while No just
        // dismisses the dialog.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit Rapidfire?")
                    .setMessage("Are you sure you want to Exit? Your Score will be saved automatically.")
                    .setPositiveButton("Yes", (dialog, whichButton) -> {
                        sendRapidfireScoreToServer();
                        dialog.dismiss();
                    })
                    .setNegativeButton("No", null).show();
        }
    }
}
