/*
 * Shows the score summary for a random test. When the host intent carries typeoftest 2, it
 * observes the score LiveData from AllMCQsVM and copies the first record's four totals into
 * fields. It reports those totals through PerformRequests and, if the fragment is visible, fills
 * the text views and animates two ArcProgress arcs. showStats computes percentage and accuracy,
 * and animate reads them on every onResume and after each update, so before data arrives both arcs
 * animate to 0. The observer is tied to the view lifecycle, so it fires only after onViewCreated
 * has bound the arcs.
 */
package com.evneza.test;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.mcq.R;
import com.evneza.network.PerformRequests;
import com.evneza.viewmodel.AllMCQsVM;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.text.DecimalFormat;
import java.util.Random;

public class ShowStatistics extends Fragment {

    /**
     * Totals copied from the first score record; they stay 0 until the observer fires.
     */
    private int total_marks, total_score, total_tests, total_answered;
    /**
     * Both start at 0.0, so an animate call from onResume before any data draws the arcs from 0 to
     * 0; showStats later overwrites them.
     */
    private Double percentage = 0.0, accuracy = 0.0;
    /**
     * arcProgress is bound to arc_accuracy and shows accuracy; accuprogress is bound to
     * arc_percentage and shows percentage.
     */
    private ArcProgress arcProgress, accuprogress;
    /**
     * Holds the last comment chosen by getComment, which returns it unchanged when no band
     * matches.
     */
    private String randomStr;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_showstatistics, container, false);
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                // A missing extra defaults to 0; only type 2 loads random-test scores, and every
                // other type leaves the layout unfilled.
                int typeOfTests = (getActivity().getIntent().getIntExtra("typeoftest", 0));
                if (typeOfTests == 2) {
                    initRandomTestsScoreVM();
                }
            } else {
                // With no intent the fragment asks the activity to go back, but it still returns
                // the inflated view.
                getActivity().onBackPressed();
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arcProgress = rootView.findViewById(R.id.arc_accuracy);
        accuprogress = rootView.findViewById(R.id.arc_percentage);
    }

    /**
     * Each arc animates its progress property from 0 to the integer part of its value over 1000 ms
     * with deceleration; intValue truncates, so 75.9 ends at 75.
     */
    private void animate() {
        if (percentage != null) {
            ObjectAnimator animation = ObjectAnimator.ofInt(accuprogress, "progress", 0, percentage.intValue());
            animation.setDuration(1000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
        if (accuracy != null) {
            ObjectAnimator animation1 = ObjectAnimator.ofInt(arcProgress, "progress", 0, accuracy.intValue());
            animation1.setDuration(1000);
            animation1.setInterpolator(new DecelerateInterpolator());
            animation1.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the arc animation on every resume, using whatever values showStats last stored.
        animate();
    }

    private void initRandomTestsScoreVM() {
        // Id 0 is passed to the shared factory for the score request, and the ViewModel is scoped
        // to this fragment.
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(requireActivity().getApplication(), 0);
        final AllMCQsVM viewModel = new ViewModelProvider(this, factory).
                get(AllMCQsVM.class);
        // Observing with the view lifecycle owner stops delivery after onDestroyView and starts it
        // only once the view is started.
        viewModel.getRandomTestScore().
                observe(getViewLifecycleOwner(), listMutableLiveData -> {

                    if (listMutableLiveData != null) {
                        // Only element 0 is read; a null list is skipped, but an empty list would
                        // throw IndexOutOfBoundsException.
                        total_marks = listMutableLiveData.get(0).getTotalMarks();
                        total_score = listMutableLiveData.get(0).getTotalScore();
                        total_tests = listMutableLiveData.get(0).getTotalTests();
                        total_answered = listMutableLiveData.get(0).getTotalAnswered();
                        // Stats are sent on every emission, even when the fragment is hidden; only
                        // the display is gated by isVisible.
                        sendDataToServer();
                        if (isVisible()) {
                            showStats();
                            animate();
                        }
                    }

                });

    }

    private void sendDataToServer() {
        PerformRequests performRequests = new PerformRequests();
        // The four totals are sent as decimal strings in the order marks, score, tests, answered.
        performRequests.sendRandomTestStats(intToString(total_marks),
                intToString(total_score),
                intToString(total_tests),
                intToString(total_answered));
    }

    private String intToString(int input) {
        String output = String.valueOf(input);
        return output;
    }

    private void showStats() {

        // Worked example: score 30 and answered 40 give accuracy 75.0, which falls in the 71 to 80
        // band; with marks 50, percentage is 60.0.
        double doubleTotalScore = total_score;
        double doubleTotalAnswered = total_answered;
        // If total_answered is 0, accuracy is taken as 0 and getComment uses the first band.
        accuracy = total_answered == 0 ? 0.0 : (doubleTotalScore / doubleTotalAnswered) * 100.0;

        final TextView comment = rootView.findViewById(R.id.commenta);
        comment.setText(getComment(accuracy));

        doubleTotalScore = total_score;
        double doubletotalMarks = total_marks;
        percentage = total_marks == 0 ? 0.0 : (doubleTotalScore / doubletotalMarks) * 100.0;

        // The pattern pads to at least two integer digits and exactly two decimals: 5.5 becomes
        // 05.50, 75 becomes 75.00 and 100 stays 100.00.
        DecimalFormat df = new DecimalFormat("00.00");
        String percent = df.format(percentage);
        String accuracyy = df.format(accuracy);

        TextView perc = rootView.findViewById(R.id.percentage);
        perc.setText(String.format("%s %%", percent));

        final TextView totalMarks = rootView.findViewById(R.id.totmarks);
        totalMarks.setText(String.valueOf(total_marks));

        final TextView totalScore = rootView.findViewById(R.id.totscore);
        totalScore.setText(String.valueOf(total_score));

        final TextView totalTest = rootView.findViewById(R.id.tottest);
        totalTest.setText(String.valueOf(total_tests));

        TextView accu = rootView.findViewById(R.id.accuracy);
        // The accuracy text ends with a percent sign followed by a full stop, unlike the
        // percentage text.
        accu.setText(String.format("%s %%.", accuracyy));

        // A maximum of 100 matches the 0 to 100 scale of the computed values.
        accuprogress.setMax(100);
        accuprogress.setSuffixText("%");

        arcProgress.setMax(100);
        arcProgress.setSuffixText("%");

        // Tapping the accuracy arc calls share on the host, which must be a FinishTestActivity or
        // the cast throws ClassCastException.
        arcProgress.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (isAdded()) {
                    ((FinishTestActivity) getActivity()).share();
                }
            }
        });


    }

    /**
     * Picks a random line from the string array for the ten-point band that holds accuracy. Bands
     * are closed above, so 10.0 uses the first band and 10.5 the second, and values below 0 also
     * land in the first. Above 100 no branch matches and the previous randomStr, possibly null, is
     * returned. An empty array would make nextInt throw IllegalArgumentException.
     */
    private String getComment(Double accuracy) {

        if (accuracy <= 10) {
            String[] array = getResources().getStringArray(R.array.zerototen);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 10 && accuracy <= 20) {
            String[] array = getResources().getStringArray(R.array.eleventotwenty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 20 && accuracy <= 30) {
            String[] array = getResources().getStringArray(R.array.twentyonetothirty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 30 && accuracy <= 40) {
            String[] array = getResources().getStringArray(R.array.thirtyonetoforty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 40 && accuracy <= 50) {
            String[] array = getResources().getStringArray(R.array.fortyonetofifty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 50 && accuracy <= 60) {
            String[] array = getResources().getStringArray(R.array.fiftyonetosixty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 60 && accuracy <= 70) {
            String[] array = getResources().getStringArray(R.array.sixtyonetoseventy);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 70 && accuracy <= 80) {
            String[] array = getResources().getStringArray(R.array.seventyonetoeighty);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 80 && accuracy <= 90) {
            String[] array = getResources().getStringArray(R.array.eightonetoninety);
            randomStr = array[new Random().nextInt(array.length)];
        } else if (accuracy > 90 && accuracy <= 100) {
            String[] array = getResources().getStringArray(R.array.ninetyonetohundred);
            randomStr = array[new Random().nextInt(array.length)];
        }

        return randomStr;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem assumes the host menu already holds an item with id share; hiding it keeps
        // sharing out of this screen's menu.
        MenuItem menuItem = menu.findItem(R.id.share);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
