/*
 * Shows the answer keys of one test, chosen by the "testid" extra, with the "testDate" extra in
 * the toolbar title. The toolbar is set up before the id is checked, and a missing id closes the
 * screen before any view model exists. The view model is built by a factory that carries the
 * application and the test id, and the answer list it posts drives the screen: the progress bar
 * always goes away, then either a message or a pager of answers is shown.
 */
package com.evneza.test;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.evneza.test.adapter.AnswerKeysVPAdapter;
import com.evneza.test.ui.answerkeys.AnswerKeysViewModel;

import timber.log.Timber;

/**
 * The answer keys of a weekly test whose results are out, opened by StartTestFragment with the
 * extras testid and testDate (yyyy-MM-dd). The user's answers come from the server
 * (AnswerKeysViewModel) and are shown one question a page (AnswerKeysFragment), each question read
 * from the local database.
 */
public class AnswerKeysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_keys);

        String testId = getIntent().getStringExtra("testid");
        String testDate = getIntent().getStringExtra("testDate");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        // A missing date fills the title's format argument with an empty string.
        toolbar.setTitle(getString(R.string.answer_keys_title, testDate != null ? testDate : ""));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Without a test id there is nothing to request, so the activity finishes and returns
        // before any views are looked up or data is observed.
        if (testId == null) {
            Timber.e("AnswerKeysActivity - no testid");
            finish();
            return;
        }

        ProgressBar progressBar = findViewById(R.id.answerKeysProgressBar);
        TextView message = findViewById(R.id.answerKeysMessage);
        ViewPager2 viewPager = findViewById(R.id.answerKeysPager);

        // ViewModelProvider keyed to this activity hands back the same view model after a
        // configuration change, so the factory only runs when none exists yet.
        AnswerKeysViewModel viewModel = new ViewModelProvider(this,
                new AnswerKeysViewModel.Factory(getApplication(), testId)).get(AnswerKeysViewModel.class);
        viewModel.getDataFromServer().observe(this, answerKeys -> {
            progressBar.setVisibility(View.GONE);
            // A null and an empty list are handled alike: the message replaces the pager.
            if (answerKeys == null || answerKeys.isEmpty()) {
                message.setText(R.string.answer_keys_none);
                message.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            } else {
                message.setVisibility(View.GONE);
                // Each non-empty list gets a new pager adapter.
                viewPager.setAdapter(new AnswerKeysVPAdapter(this, answerKeys));
                viewPager.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so both routes close with the same slide animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition override comes right after finish so it applies to this closing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
