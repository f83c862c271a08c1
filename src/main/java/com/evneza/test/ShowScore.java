/*
 * Shows a test's result summary from counts passed in the host activity's Intent. Total, correct,
 * wrong, unanswered and unseen are printed as text. Three ArcProgress views show the score
 * percent, the correct count out of the total, and accuracy over answered questions. onCreateView
 * computes these values into fields before animate reads them. getComment picks a random remark
 * from a string array chosen by the 10-point band the score percent falls in.
 */
package com.evneza.test;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evneza.mcq.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.Random;

public class ShowScore extends Fragment {

    private ArcProgress accuracyProgress;
    /**
     * Correct answers as a percent of all questions; read by animate and getComment.
     */
    private Double percent;
    /**
     * Correct answers as a percent of the questions that were answered.
     */
    private Double accuracyPercent;
    private int correctScore;

    /**
     * Remark most recently picked by getComment.
     */
    private String randomStr;
    private ArcProgress arcProgress;
    private ArcProgress arcProgress1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showscore, container, false);

        // Values are computed and the arcs animated only when the host activity and its Intent
        // exist; otherwise the bare layout is returned.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = requireActivity().getIntent();
            // Each count defaults to 0 when its extra is absent.
            int totalQuestions = intent.getIntExtra("total_quest", 0);
            correctScore = intent.getIntExtra("correctscore", 0);
            int wrongScore = intent.getIntExtra("wrongscore", 0);

            int unanswered = intent.getIntExtra("unanswered", 0);
            int unseen = intent.getIntExtra("unseen", 0);

            TextView total_quest = view.findViewById(R.id.total_quest);
            total_quest.setText(String.format("Total: %s", totalQuestions));

            TextView correctanswer = view.findViewById(R.id.correct_answer);
            correctanswer.setText(String.format("Correct: %s", correctScore));

            TextView wronganser = view.findViewById(R.id.wrong_answer);
            wronganser.setText(String.format("Wrong: %s", wrongScore));

            TextView unans = view.findViewById(R.id.unanswered);
            unans.setText(String.format("Unanswered: %s", unanswered));

            TextView unse = view.findViewById(R.id.unseem);
            unse.setText(String.format("Unseen: %s", unseen));

            TextView comment = view.findViewById(R.id.comment);

            arcProgress = view.findViewById(R.id.arc_progress);
            arcProgress.setMax(100);
            arcProgress.setTextColor(Color.parseColor("#ffffff"));

            // Example: 13 correct out of 20 gives 65.0, which selects the sixty-one-to-seventy
            // remarks.
            percent = ((double) correctScore / (double) totalQuestions) * 100;
            String finalcpnt = getComment(percent);

            comment.setText(finalcpnt);

            arcProgress1 = view.findViewById(R.id.arc_progress1);
            // The maximum is the question count, so the arc's value equals the correct count,
            // shown with a suffix such as "/20".
            arcProgress1.setMax(totalQuestions);
            arcProgress1.setSuffixText("/" + totalQuestions);
            arcProgress1.setTextColor(Color.parseColor("#ffffff"));

            accuracyProgress = view.findViewById(R.id.accura_prog);
            accuracyProgress.setMax(100);
            accuracyProgress.setSuffixText("%");
            accuracyProgress.setTextColor(Color.parseColor("#ffffff"));

            // Example: 13 correct out of 20 with 4 unanswered gives 13 / 16 × 100 = 81.25.
            accuracyPercent = ((double) correctScore / (double) (totalQuestions - unanswered)) * 100;

            // The cast requires the host to be FinishTestActivity.
            accuracyProgress.setOnClickListener(v -> ((FinishTestActivity) requireActivity()).share());
            // Runs last because animate reads all three arcs, percent, accuracyPercent and
            // correctScore.
            animate();
        }

        return view;
    }

    /**
     * Animates each arc's progress from 0 over one second with deceleration. intValue truncates
     * the percentages, so 81.25 shows as 81.
     */
    private void animate() {
        ObjectAnimator animation = ObjectAnimator.ofInt(accuracyProgress, "progress",
                0, accuracyPercent.intValue());
        animation.setDuration(1000); // in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        ObjectAnimator animation2 = ObjectAnimator.ofInt(arcProgress1, "progress",
                0, correctScore);
        animation2.setDuration(1000); // in milliseconds
        animation2.setInterpolator(new DecelerateInterpolator());
        animation2.start();

        ObjectAnimator animation1 = ObjectAnimator.ofInt(arcProgress, "progress",
                0, percent.intValue());
        animation1.setDuration(1000); // in milliseconds
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.start();
    }

    /**
     * Each band excludes its lower bound and includes its upper, except the first, which also
     * includes 0. Exactly 10 falls in zerototen, and 10.5 falls in eleventotwenty. Within a band
     * the remark is picked at a uniformly random index.
     */
    private String getComment(Double percent) {
        if (percent >= 0 && percent <= 10) {
            String[] comments = getResources().getStringArray(R.array.zerototen);
            int rand = new Random().nextInt(comments.length);
            randomStr = comments[rand];
        } else if (percent > 10 && percent <= 20) {
            String[] comments1 = getResources().getStringArray(R.array.eleventotwenty);
            int rand = new Random().nextInt(comments1.length);
            randomStr = comments1[rand];
        } else if (percent > 20 && percent <= 30) {
            String[] comments2 = getResources().getStringArray(R.array.twentyonetothirty);
            int rand = new Random().nextInt(comments2.length);
            randomStr = comments2[rand];
        } else if (percent > 30 && percent <= 40) {
            String[] comments3 = getResources().getStringArray(R.array.thirtyonetoforty);
            int rand = new Random().nextInt(comments3.length);
            randomStr = comments3[rand];
        } else if (percent > 40 && percent <= 50) {
            String[] comments4 = getResources().getStringArray(R.array.fortyonetofifty);
            int rand = new Random().nextInt(comments4.length);
            randomStr = comments4[rand];
        } else if (percent > 50 && percent <= 60) {
            String[] comments5 = getResources().getStringArray(R.array.fiftyonetosixty);
            int rand = new Random().nextInt(comments5.length);
            randomStr = comments5[rand];
        } else if (percent > 60 && percent <= 70) {
            String[] comments6 = getResources().getStringArray(R.array.sixtyonetoseventy);
            int rand = new Random().nextInt(comments6.length);
            randomStr = comments6[rand];
        } else if (percent > 70 && percent <= 80) {
            String[] comments7 = getResources().getStringArray(R.array.seventyonetoeighty);
            int rand = new Random().nextInt(comments7.length);
            randomStr = comments7[rand];
        } else if (percent > 80 && percent <= 90) {
            String[] comments8 = getResources().getStringArray(R.array.eightonetoninety);
            int rand = new Random().nextInt(comments8.length);
            randomStr = comments8[rand];
        } else if (percent > 90 && percent <= 100) {
            String[] comments9 = getResources().getStringArray(R.array.ninetyonetohundred);
            int rand = new Random().nextInt(comments9.length);
            randomStr = comments9[rand];
        }
        return randomStr;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.share);
        // The share item is shown here, while ShowAnswersFragment hides it.
        item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
