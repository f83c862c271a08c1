/*
 * Shows the details of one mock test, whose id arrives as an intent extra, and lets the user buy
 * it, enroll in it or open it. onCreate reads the id, sets up the toolbar and the default buy
 * click, and observes a progress view model that switches the spinner and error placeholder. When
 * a network is available it also observes a test-details view model built with that id. When valid
 * details arrive, updateViews fills the bound views and, for weekly tests, rewires the button
 * according to enrollment status. The data field is assigned only by that observer, while the
 * purchase paths read the id and price back from the displayed text views.
 */
package com.evneza.mocktests;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.about_setting.AboutActivity;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.ActivityMockdetailBinding;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.AvailableTestDetailsData;
import com.evneza.models.AvailableTestDetailsModel;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.PerformRequests;
import com.evneza.payumoney.PaymentGatewayActivity;
import com.evneza.viewmodel.AvailableTestDetailsCustomViewModel;
import com.evneza.viewmodel.AvailableTestDetailsViewModel;
import com.evneza.viewmodel.ProgressViewModel;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Covers the literal labels such as "Enrolled" and "Attempt Now" passed to setText below.
 */
@SuppressLint("SetTextI18n")
public class mockdetails_activity extends AppCompatActivity {
    /**
     * Taken from the "id" extra; it is handed to the view model factory, written into the testid
     * view and used as the analytics value.
     */
    private String id;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * First entry of the loaded details list; it stays null until the details observer accepts a
     * response.
     */
    private AvailableTestDetailsData data;
    /**
     * Inflated in onCreate; every later view access goes through it, so nothing may touch it
     * before onCreate runs.
     */
    private ActivityMockdetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set as content before initToolbar, because findViewById there
        // searches this layout.
        binding = ActivityMockdetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Timber.i("On Create MockDetailsAct");
        // Each missing level (no intent, no extras, no "id" key) leads to onBackPressed.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("id")) {
                    id = getIntent().getExtras().getString("id");
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
        // Besides the title, this attaches buyTest as the button's default click, which
        // updateViews may later replace.
        initToolbar();
        // logCustomEvents uses this field directly, so it has to be assigned before any event is
        // logged.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registered outside the network check, so the spinner and error states are observed even
        // when offline.
        initProgressViewModel();
        // Offline, the details view model is never created, so updateViews never runs and the
        // button keeps its buyTest handler.
        if (NetworkFunctionsKt.isInternetAvailable(this)) {
            initViewModel();
        } else {
            Toast.makeText(this, "Sorry! No Internet Connection Detected. Please Connect to Internet and try again", Toast.LENGTH_LONG).show();
        }
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // With no extras the title falls back to "Mock Test"; extras without a "testname" key give
        // a null title instead.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initInstances(extras.getString("testname"));
        } else {
            initInstances("Mock Test");
        }

        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        if (getSupportActionBar() != null) {
            // The resulting up arrow arrives in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button
            getSupportActionBar().setDisplayShowHomeEnabled(true); // show or hide the default home button
        }
    }


    /**
     * Sends a "ViewedTestDetails" event with one parameter keyed by theWhat; for example,
     * updateViews logs key = test name and value = id.
     */
    private void logCustomEvents(String theWhat, String theAction) {
        Bundle bundle = new Bundle();
        bundle.putString(theWhat, theAction);
        mFirebaseAnalytics.logEvent("ViewedTestDetails", bundle);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routed through onBackPressed, so the up arrow also logs the back event and plays the
        // slide transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logBoth(String abc) {
        Timber.i("MockDetailsAct.java - " + abc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logBoth("On Resume");
    }

    private void initProgressViewModel() {
        // With the activity as owner, the same instance is returned across configuration changes.
        ProgressViewModel viewModel = new ViewModelProvider(this).get(ProgressViewModel.class);
        viewModel.getStatus().observe(this, progressStatus -> {
            // A null status is mapped to PROGRESS_UNDEFINED, which callback renders the same as a
            // failure.
            if (progressStatus != null) {
                callback(progressStatus);
            } else {
                callback(MiscFunctions.PROGRESS_UNDEFINED);
            }
        });
    }


    /**
     * Loading shows only the spinner, failed and undefined show only the error, and success hides
     * both; any other value leaves both views as they are.
     */
    private void callback(Integer progressStatus) {
        if (progressStatus.equals(MiscFunctions.PROGRESS_LOADING)) {
            showHideErrorPlaceholder(View.VISIBLE, View.GONE);
        } else if (progressStatus.equals(MiscFunctions.PROGRESS_FAILED)) {
            showHideErrorPlaceholder(View.GONE, View.VISIBLE);
        } else if (progressStatus.equals(MiscFunctions.PROGRESS_SUCCESSFULL)) {
            showHideErrorPlaceholder(View.GONE, View.GONE);
        } else if (progressStatus.equals(MiscFunctions.PROGRESS_UNDEFINED)) {
            showHideErrorPlaceholder(View.GONE, View.VISIBLE);
        }
    }

    /**
     * The first argument is the spinner's visibility, the second the error placeholder's.
     */
    private void showHideErrorPlaceholder(int spinner, int errorPlaceHolder) {
        binding.spinner.setVisibility(spinner);
        binding.ErrorMessage.setVisibility(errorPlaceHolder);
    }

    private void initViewModel() {
        Timber.i("InitViewModel");
        // The custom object is passed as the factory, so the view model is constructed with this
        // test id.
        AvailableTestDetailsCustomViewModel availableTestDetailsCustomViewModel = new AvailableTestDetailsCustomViewModel(id);
        ViewModelProvider modelProvider = new ViewModelProvider(this, availableTestDetailsCustomViewModel);
        AvailableTestDetailsViewModel availableTestDetailsViewModel = modelProvider.get(AvailableTestDetailsViewModel.class);
        availableTestDetailsViewModel.getTestDetails().observe(this, availableTestDetailsModel -> {
            // Both result and valid must pass the check; otherwise the response is ignored. Only
            // index 0 of the data list is shown.
            if (availableTestDetailsModel != null && MiscFunctions.CheckIfQueryStatusAndResultIsOK(availableTestDetailsModel.getResult())) {
                if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(availableTestDetailsModel.getValid())) {
                    data = availableTestDetailsModel.getData().get(0);
                    updateViews(data);
                }
            }
        });
    }


    private void initInstances(String testname) {
        logBoth("initInstances");

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setTitle(testname);
        // Default click is the purchase dialog; processBuyButton overwrites it for weekly tests.
        binding.updateButton.setOnClickListener(this::buyTest);
        logBoth("initInstances-DONE");
    }

    private void updateViews(AvailableTestDetailsData data) {

        binding.testheading.setText(data.getTestname());
        binding.testby.setText(String.format("By: %s", data.getTestby()));
        binding.testprice.setText(String.format("Price: \u20B9  %s", data.getTestprice()));
        binding.testquestions.setText(String.format("No of Questions: %s", data.getTestquestions()));
        binding.testduration.setText(String.format("Time Limit: %s min", data.getTesttime()));
        // walletStartsHere and payumoney read the id back from this view instead of from the
        // field.
        binding.testid.setText(id);
        binding.randomorspecial.setText(getRors(data.getRors()));
        loadTestChapter(binding.testchapter, data.getChaptercode());
        loadWebview();
        // fit() scales to the ImageView's bounds; the same drawable is used while loading and on
        // error.
        Picasso.get().
                load(data.getTestimageurl()).
                fit().
                error(R.drawable.placeholder_final_new).
                placeholder(R.drawable.placeholder_final_new).
                into(binding.testimage);
        binding.testheading.setVisibility(View.VISIBLE);
        binding.testby.setVisibility(View.VISIBLE);
        binding.testprice.setVisibility(View.VISIBLE);
        binding.testquestions.setVisibility(View.VISIBLE);
        binding.testduration.setVisibility(View.VISIBLE);
        binding.testimage.setVisibility(View.VISIBLE);
        // Analytics key is the test name and value is the id.
        logCustomEvents(data.getTestname(), id);


        // 3 = weekly test
        if (Integer.parseInt(data.getRors()) == 3) {
            processBuyButton(data.getStatus());
            if (data.getUserStatus() != null) {
                // Runs after processBuyButton, so this label replaces the status label but keeps
                // the listener processBuyButton set.
                if (data.getUserStatus().equals("Attempt Now")) {
                    binding.updateButton.setText("Attempt Now");
                }
            }
        }
        binding.updateButton.setVisibility(View.VISIBLE);
        binding.randomorspecial.setVisibility(View.VISIBLE);
    }

    private void processBuyButton(String status) {
        // Status values outside 0 to 3 match no case and leave the buyTest label and listener in
        // place.
        int getStatus = Integer.parseInt(status);


        switch (getStatus) {
            case 0:
                binding.updateButton.setText("Enroll?");
                // Status 0 asks for confirmation before enrolling.
                binding.updateButton.setOnClickListener(view -> asktoEnroll(id));
                break;

            case 1:
                //already enrolled
                binding.updateButton.setText("Enrolled");
                // Statuses 1, 2 and 3 all open AboutActivity through AttemptButtonClick; only the
                // label differs.
                binding.updateButton.setOnClickListener(view -> AttemptButtonClick());
                break;

            case 2:
                binding.updateButton.setText("Attempted");
                binding.updateButton.setOnClickListener(view -> AttemptButtonClick());
                break;

            case 3:
                binding.updateButton.setText("Result");
                binding.updateButton.setOnClickListener(view -> AttemptButtonClick());
                break;
        }
    }

    private void enrollStudentForThisTest(String testid) {
        logBoth("enrollStudentForThisTest with id " + testid);
        PerformRequests rq = new PerformRequests();
        // The result is only logged; asktoEnroll goes on to AttemptButtonClick either way.
        boolean status = rq.EnrollToWeeklyTest(testid);
        if (status) {
            logBoth("enrollStudentForThisTest with id " + testid + "Was Successful");
        } else {
            logBoth("enrollStudentForThisTest with id " + testid + "Was FAILED");
        }
    }

    private void asktoEnroll(final String testid) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Enrollment is requested first, then AttemptButtonClick finishes this
                    // activity.
                    enrollStudentForThisTest(testid);
                    AttemptButtonClick();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelable, so tapping outside or pressing back closes it with no action, as the No
        // button does.
        builder.setMessage("Do you want to enroll to this Free Test?").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    /**
     * Reads the data field; it is reached only through listeners set in processBuyButton, which
     * runs from updateViews after data is assigned.
     */
    private void AttemptButtonClick() {
        logBoth("AttemptButtonClick");
        Intent in = new Intent(this, AboutActivity.class);
        in.putExtra("whereareufrom", 408877411);
        in.putExtra("noofq", data.getTestquestions());
        in.putExtra("correctscore", data.getCorrectMarks());
        in.putExtra("wrongscore", data.getIncorrectMarks());
        // 3 = result available
        if (Integer.parseInt(data.getStatus()) == 3) {
            in.putExtra("nr", data.getNationalRanking());
            in.putExtra("nos", data.getNumberOfStudents());
            in.putExtra("mo", data.getMarksObtained());
            in.putExtra("unseen", data.getUnseen());
            in.putExtra("correctAnswered", data.getCorrectAnswered());
            in.putExtra("wa", data.getWrongAnswered());
        }
        in.putExtra("status", data.getStatus());
        in.putExtra("timeOfTest", data.getTestStartTime());
        in.putExtra("testname", data.getTestname());
        in.putExtra("subjectcode", data.getSubjectcode());
        // A code that parses to zero is sent as "0"; for example, "00" becomes "0", while "12" is
        // passed unchanged.
        if ((Integer.parseInt(data.getChaptercode())) != 0) {
            in.putExtra("chaptercode", data.getChaptercode());
        } else {
            in.putExtra("chaptercode", "0");
        }
        in.putExtra("time", data.getTesttime());
        in.putExtra("testid", data.getId());
        // Always "3", since this path is installed only for weekly tests.
        in.putExtra("rors", "3");
        startActivity(in);
        // Finishing here means back from the next screen does not return to these details.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void loadWebview() {
        logBoth("loadWebview");
        String html = getString(R.string.mockdetails_webviewcontent);

        // Loading as base64 keeps characters such as '#' and '%' in the markup from being read as
        // URL syntax by WebView.
        String encodedhtml = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        binding.insstructionsWebview.loadData(encodedhtml, "text/html", "base64");
        binding.insstructionsWebview.setVisibility(View.VISIBLE);

    }

    /**
     * Parses the code, looks up the chapter and returns its name; on ExecutionException or
     * InterruptedException it prints the trace and returns null, which loadTestChapter treats as
     * "hide".
     */
    private String getChapterName(String chaptercodeFetchedFromTest) {
        try {
            return MiscFunctions.getChapterNameFromChapterID(this, Integer.parseInt(chaptercodeFetchedFromTest)).getChapAme();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadTestChapter(TextView testchapter, String chaptercode) {
        logBoth("loadTestChapter");

        String chapter;

        // Code 0 hides the chapter line; a nonzero code with no resolvable name hides it too.
        if ((Integer.parseInt(chaptercode)) == 0) {
            testchapter.setVisibility(View.GONE);
        } else {
            chapter = getChapterName(chaptercode);
            if (chapter != null) {
                testchapter.setText(MiscFunctions.capitalize(chapter));
                testchapter.setVisibility(View.VISIBLE);
            } else {
                testchapter.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Maps 1 to RANDOM, 2 to SPECIAL and 3 to WEEKLY; any other number yields an empty label.
     */
    private String getRors(String rors) {
        String value = "";

        int ror = Integer.parseInt(rors);

        if (ror == 1) {
            value = "RANDOM";
        } else if (ror == 2) {
            value = "SPECIAL";
        } else if (ror == 3) {
            value = "WEEKLY";
        }

        return value;
    }


    /**
     * Public with a View parameter so it fits this::buyTest as a click listener; the dialog uses
     * the clicked view's context.
     */
    public void buyTest(View view) {
        logBoth("buytest");
        logCustomEvents("WillHeBuy", "BuY Test Dialog Is shown");
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    WalletOrPaymentGateway();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage("Are you sure you want to buy this test?").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void WalletOrPaymentGateway() {
        logBoth("WalletOrPaymentGateway");
        logCustomEvents("WillHeBuy", "Wallet Or Paytm Dialog Is shown");
        // Inflated without a parent because the dialog supplies the container through setView.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.walletorpaytm, null);
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(this).create();
        final Button walletbutton = dialogView.findViewById(R.id.walletbuy);
        final Button paytmbutton = dialogView.findViewById(R.id.paytmbuy);

        walletbutton.setOnClickListener(view -> {
            // Each button closes the chooser before navigating away.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            logCustomEvents(":(", ":( Wallet is Clicked");
            // walletStartsHere finishes this activity, whereas payumoney leaves it on the back
            // stack.
            walletStartsHere();
        });

        paytmbutton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            logCustomEvents(":D", ":D Paytm Is Clicked");
            payumoney();
        });

        dialog.setView(dialogView);
        dialog.show();
    }


    private void walletStartsHere() {
        logBoth("walletStartsHere");
        // Whatever updateViews last wrote into the testid view is what gets sent.
        String testId = ((TextView) findViewById(R.id.testid)).getText().toString();
        Intent cents = new Intent(getApplicationContext(), AboutActivity.class);
        cents.putExtra("whereareufrom", 42223888);
        cents.putExtra("id", testId);
        logCustomEvents(";(", ":D Wallet_StartsHere");
        startActivity(cents);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void payumoney() {
        logBoth("payumoney");

        String testId = ((TextView) findViewById(R.id.testid)).getText().toString();
        String rawprice = ((TextView) findViewById(R.id.testprice)).getText().toString();
        String gottheading = ((TextView) findViewById(R.id.testheading)).getText().toString();

        String price = rawprice.replace("Price: \u20B9  ", "");

        Intent paytmintent = new Intent(getApplicationContext(), PaymentGatewayActivity.class);
        paytmintent.putExtra("whereareufrom", 42223888);
        paytmintent.putExtra("id", testId);
        paytmintent.putExtra("price", price);
        paytmintent.putExtra("gottheading", gottheading);
        // Marks the payment as belonging to a mock test for the receiving activity.
        paytmintent.putExtra("isItMockTest", true);
        logCustomEvents(";D", ":D PayTmStartsHere");
        startActivity(paytmintent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // Every back route, including the up arrow and a missing id in onCreate, logs this event
        // first.
        logCustomEvents("BackPressed", "Oops User Pressed The Back Button..");
        super.onBackPressed();
        // Called after super so the slide animation applies to this activity's exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
