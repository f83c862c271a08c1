/*
 * Shows one answered question of a test in read-only form. newInstance stores the answer-key entry
 * as Gson JSON plus its index in the arguments. onCreateView decodes them and starts a lookup of
 * the full question by its qid through AllMCQsVM, while onViewCreated hides and disables the
 * question and options. The observer fills the texts, colours the option named by the question's
 * answer, and either checks it when the user's choice matches or checks the user's choice in red.
 * It removes itself after the first result, so later LiveData changes are ignored.
 */
package com.evneza.test.ui.answerkeys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.AnswerKeysWeeklyTestModel;
import com.evneza.viewmodel.AllMCQsVM;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import timber.log.Timber;

public class AnswerKeysFragment extends Fragment {
    private RadioButton mOption1, mOption2, mOption3, mOption4;
    private TextView mQuestionTV;
    private RadioGroup grp;
    /**
     * One-based number shown before the question text; for example, index 4 becomes "5".
     */
    private String questionNumber;
    /**
     * The user's choice code read from the entry, using the encoding noted in generateViewForMCQ.
     */
    private int userAnswered;
    private View rootView;

    public static AnswerKeysFragment newInstance(AnswerKeysWeeklyTestModel mcqs, int questionNumber) {
        final AnswerKeysFragment fragment = new AnswerKeysFragment();
        final Gson gson = new Gson();
        final Bundle args = new Bundle();
        // Serialising the entry to a JSON string lets it live in the arguments Bundle, which the
        // framework restores when it recreates the fragment.
        String jsonMCQS = gson.toJson(mcqs);
        args.putString("MCQSClass", jsonMCQS);
        args.putInt("questionNumber", questionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.testfragment, container, false);

        log("onCreateView ");

        final Gson gson = new Gson();
        if (getArguments() != null) {

            final AnswerKeysWeeklyTestModel mcqs = gson.fromJson(getArguments().getString("MCQSClass"),
                    AnswerKeysWeeklyTestModel.class);

            log("gson ");

            final int questionNumbertemp = getArguments().getInt("questionNumber");
            questionNumber = String.valueOf(questionNumbertemp + 1);
            // getUserAnswered and getQid are strings, and Integer.parseInt throws
            // NumberFormatException when either is not a plain integer.
            userAnswered = Integer.parseInt(mcqs.getUserAnswered());

            log("userAnswered " + userAnswered);
            // The ViewModel is created per question id, so each page loads its own question.
            initGetMCQbyIDViewModel(Integer.parseInt(mcqs.getQid()));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log("onViewCreated ");
        mQuestionTV = rootView.findViewById(R.id.testquestion);
        // The question and options start hidden, so nothing shows until the observer fills them
        // in.
        mQuestionTV.setVisibility(View.GONE);
        grp = rootView.findViewById(R.id.rgTest);
        // Disabling every child of the group makes the page read-only, though buttons can still be
        // checked from code.
        disableradiogruoup(grp);
        mOption1 = rootView.findViewById(R.id.o1);
        mOption2 = rootView.findViewById(R.id.o2);
        mOption3 = rootView.findViewById(R.id.o3);
        mOption4 = rootView.findViewById(R.id.o4);
        makeItGone(mOption1);
        makeItGone(mOption2);
        makeItGone(mOption3);
        makeItGone(mOption4);
        // Resets all four option colours, so only coloranswered and MakeColorRed change them
        // afterwards.
        allcolorblack();
        // The test-taking buttons of the shared layout are not used when reviewing answers.
        rootView.findViewById(R.id.saveandnext).setVisibility(View.GONE);
        rootView.findViewById(R.id.clearresponse).setVisibility(View.GONE);
    }

    private void makeItGone(RadioButton radiobutton) {
        radiobutton.setVisibility(View.GONE);
    }

    private void allcolorblack() {
        log("allcolorblack ");
        mOption1.setTextColor(Color.BLACK);
        mOption2.setTextColor(Color.BLACK);
        mOption3.setTextColor(Color.BLACK);
        mOption4.setTextColor(Color.BLACK);
    }

    private void disableradiogruoup(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(false);
        }
    }

    private void initGetMCQbyIDViewModel(final int mcq_id) {

        // The question id goes into the factory, and the ViewModel is scoped to this fragment.
        AllMCQsVM.Factory factory = new AllMCQsVM.Factory(requireActivity().getApplication(), mcq_id);
        final AllMCQsVM model = new ViewModelProvider(this, factory).
                get(AllMCQsVM.class);

        final Observer<MCQS> productEntityObserver = new Observer<MCQS>() {
            @Override
            public void onChanged(@Nullable final MCQS singleMcq) {
                if (singleMcq != null) {
                    generateViewForMCQ(singleMcq);
                    log("generateViewForMCQ  productEntity");
                    makeItVisible(mOption1);
                    makeItVisible(mOption2);
                    makeItVisible(mOption3);
                    makeItVisible(mOption4);
                    mQuestionTV.setVisibility(View.VISIBLE);
                } else {
                    // A null result keeps the options hidden, sets an error text and records an
                    // exception with the id in Crashlytics.
                    makeItGone(mOption1);
                    makeItGone(mOption2);
                    makeItGone(mOption3);
                    makeItGone(mOption4);
                    mQuestionTV.setText(getResources().getString(R.string.answerKeysFrag_errorOccured));
                    log("Error Occured.");

                    FirebaseCrashlytics.getInstance().recordException
                            (new Throwable("Error Occured while setting the MCQ from database."
                                    + "The Id is " + mcq_id + ". Do have a look at it. It is a serious error."));

                }
                // Because the observer removes itself after its first callback, only the first
                // value, null or not, is ever used.
                model.getMCQbyID().removeObserver(this);
            }
        };

        // The owner is the activity, so delivery follows the activity lifecycle until the observer
        // removes itself.
        model.getMCQbyID().observe(requireActivity(), productEntityObserver);
    }

    private void makeItVisible(RadioButton radioButton) {
        radioButton.setVisibility(View.VISIBLE);
    }

    private void generateViewForMCQ(MCQS mcq) {

        log("generateViewForMCQ  mcq");

        // The question is prefixed with its one-based number, as in "5. ", and its HTML is
        // rendered by MiscFunctions.fromHtml.
        mQuestionTV.setText(String.format("%s. %s", questionNumber, MiscFunctions.fromHtml(mcq.getQuestion())), TextView.BufferType.SPANNABLE);

        setTextToRadioButton(mOption1, mcq.getOption1());
        setTextToRadioButton(mOption2, mcq.getOption2());
        setTextToRadioButton(mOption3, mcq.getOption3());
        setTextToRadioButton(mOption4, mcq.getOption4());

        log("Options Set");

        // answer numbers the options 1 to 4, while userAnswered uses a different code, so the test
        // below maps one onto the other.
        int answer = mcq.getAnswer();

        coloranswered(answer);

        // the user's choice is stored as 0, 2, 4 or 6 for options 1 to 4
        if((answer == 1&&userAnswered==0)||(answer==2&&userAnswered==2)||
                (answer==3&&userAnswered==4)||(answer==4&&userAnswered==6)){
            // Matching case: for example, answer 2 with userAnswered 2 checks option 2, which
            // keeps the colour set by coloranswered.
            switch (userAnswered) {
                case 0:
                    mOption1.setChecked(true);
                    break;
                case 2:
                    mOption2.setChecked(true);
                    break;
                case 4:
                    mOption3.setChecked(true);
                    break;
                case 6:
                    mOption4.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        else {
            // Mismatch case: answer 3 with userAnswered 2 leaves option 3 coloured by
            // coloranswered and checks option 2 in red. Codes other than 0, 2, 4, 6 and 9000
            // change nothing.
            switch (userAnswered) {
                case 0:
                    MakeColorRed(mOption1);
                    break;
                case 2:
                    MakeColorRed(mOption2);
                    break;
                case 4:
                    MakeColorRed(mOption3);
                    break;
                case 6:
                    MakeColorRed(mOption4);
                    break;
                case 9000:
                    // the question is not answered.
                    grp.clearCheck();
                    break;
                default:
                    break;
            }
        }
    }

    private void setTextToRadioButton(RadioButton radioButton, String html) {
        radioButton.setText(MiscFunctions.fromHtml(html), TextView.BufferType.SPANNABLE);
    }

    /**
     * Only answers 1 to 4 change a colour; any other value leaves all options black, as set in
     * onViewCreated.
     */
    private void coloranswered(int ans) {
        log("coloranswered Set");

        if (ans == 1) {
            final int greencolor = Color.parseColor("#00B100");
            mOption1.setTextColor(greencolor);
        } else if (ans == 2) {
            final int greencolor = Color.parseColor("#00B100");
            mOption2.setTextColor(greencolor);
        } else if (ans == 3) {
            final int greencolor = Color.parseColor("#00B100");
            mOption3.setTextColor(greencolor);
        } else if (ans == 4) {
            final int greencolor = Color.parseColor("#00B100");
            mOption4.setTextColor(greencolor);
        }

    }

    private void MakeColorRed(RadioButton option1_rb) {
        log("MakeColorRed Set");
        // Checking a button inside the RadioGroup unchecks its siblings, so only the wrong choice
        // shows as selected.
        option1_rb.setChecked(true);
        option1_rb.setTextColor(Color.RED);
    }

    private void log(String message) {
        // Every message shares one prefix, so this fragment's logs can be filtered together.
        Timber.i("AnswerKeysFragment - %s", message);
    }

}
