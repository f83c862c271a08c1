/*
 * Replays a finished test in read-only form. onViewCreated decodes the question list and the
 * user's recorded responses from the host activity's Intent as Gson JSON. initViews then builds a
 * horizontal strip of numbered chips, colored by whether each answer was right, and wires Prev and
 * Next. Each move by button or chip updates the shared index pos (0-based into mcqList) and the
 * displayed number position (1-based), then redraws the question through setQuestionAndOptions and
 * colorCodeWrongAndRightOptions. Responses are matched to questions by list index, and a recorded
 * click position of 0, 2, 4 or 6 stands for options 1 to 4.
 */
package com.evneza.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.adapters.SelectYearForFilterAdapter;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.models.ChipsSelectModel;
import com.evneza.models.MockTestCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ShowAnswersFragment extends Fragment implements SelectYearForFilterAdapter.SingleChipClickListener {

    private Button prev;
    private Button next;
    private TextView question_tv;
    private RadioGroup grp;
    private RadioButton option1_rb;
    private RadioButton option2_rb;
    private RadioButton option3_rb;
    private RadioButton option4_rb;
    private SelectYearForFilterAdapter syfa;
    /**
     * Chip models in mcqList order, one per question; cleared and dropped in onDestroy.
     */
    private List<ChipsSelectModel> list;
    /**
     * Question count, used to hide Next on the last question; it stays 0 when the question list
     * extra is absent.
     */
    private int total_quest;
    private List<MCQS> mcqList;
    /**
     * Index i holds the response for question i. The list may be shorter than mcqList, and every
     * reader then falls back to 9000.
     */
    private List<MockTestCache> userResponses;

    /**
     * 0-based index of the question on screen, used for both mcqList and userResponses.
     */
    private int pos = 0;
    /**
     * 1-based number printed in the "Q.n." label and compared with total_quest. setQuest moves it
     * by one per call, so it starts at 0 and the first processThisQuestion(true) makes it 1.
     */
    private int position = 0;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every widget through this view.
        rootView = inflater.inflate(R.layout.testfragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            Gson gson = new Gson();

            // Retrieve MCQ list
            Type type = new TypeToken<List<MCQS>>() {}.getType();
            // Gson returns null for a missing "userList" extra, which is why the null check
            // follows.
            mcqList = gson.fromJson(intent.getStringExtra("userList"), type);
            if (mcqList != null) {
                total_quest = mcqList.size();
            } else {
                Timber.e("SAF: mcqList is null");
            }

            // Retrieve user responses
            Type responseType = new TypeToken<List<MockTestCache>>() {}.getType();
            String userResponsesJson = intent.getStringExtra("userResponses");
            userResponses = gson.fromJson(userResponsesJson, responseType);
            Timber.d("User Responses: %s", userResponsesJson);

            // initViews must run before processThisQuestion, because processThisQuestion writes
            // into the widgets that initViews assigns.
            initViews();
            processThisQuestion(true);
        } else {
            Timber.e("Show Answers: Get Activity is NULL");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        grp = rootView.findViewById(R.id.rgTest);
        // Each option is disabled so the user cannot change a recorded answer while reviewing.
        disableradiogruoup(grp);
        RecyclerView rv = rootView.findViewById(R.id.chipsRecyclerView);
        rv.setVisibility(View.VISIBLE);

        // Set layout manager
        rv.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));

        list = new ArrayList<>();
        int count = 0;

        // Process each MCQ and compare with user responses
        for (MCQS m : mcqList) {
            int correctAnswer = m.getAnswer();
            int userClickedPosition;

            // Ensure we avoid IndexOutOfBoundsException when userResponses size doesn't match questions
            if (userResponses.size() > count) {
                userClickedPosition = userResponses.get(count).getPositionClicked();
                Timber.d("User Response for pos_clicked: %s", userClickedPosition);
            } else {
                // 9000 matches none of the positions 0, 2, 4 or 6, so the chip counts as
                // incorrect.
                userClickedPosition = 9000; // Default when no response exists
            }

            int correctColor = ContextCompat.getColor(requireActivity(), R.color.green);
            int incorrectColor = ContextCompat.getColor(requireActivity(), R.color.red600);

            // Compare user response to correct answer and set chip color
            if ((correctAnswer == 1 && userClickedPosition == 0) ||
                    (correctAnswer == 2 && userClickedPosition == 2) ||
                    (correctAnswer == 3 && userClickedPosition == 4) ||
                    (correctAnswer == 4 && userClickedPosition == 6)) {
                // The chip label is the 1-based question number.
                list.add(new ChipsSelectModel(Integer.toString(count + 1), -1, correctColor));
            } else {
                list.add(new ChipsSelectModel(Integer.toString(count + 1), -1, incorrectColor));
            }

            count++;
        }

        syfa = new SelectYearForFilterAdapter(list);
        syfa.setOnItemClickListener(this);
        rv.setAdapter(syfa);

        // The test screen's clear-response and save-and-next buttons are reused as Prev and Next.
        // Prev starts invisible because the first question is shown first.
        prev = rootView.findViewById(R.id.clearresponse);
        prev.setVisibility(View.INVISIBLE);
        prev.setText("Prev");
        prev.setOnClickListener(view -> prevClicked());

        next = rootView.findViewById(R.id.saveandnext);
        next.setText("Next");
        next.setOnClickListener(view -> nextClicked());

        // Hide the finish button as we are only showing answers
        Button finish = rootView.findViewById(R.id.finish);
        finish.setVisibility(View.GONE);

        option1_rb = rootView.findViewById(R.id.o1);
        // The radio circle is removed so the compound drawables set later serve as the option
        // markers.
        option1_rb.setButtonDrawable(null);
        option2_rb = rootView.findViewById(R.id.o2);
        option2_rb.setButtonDrawable(null);
        option3_rb = rootView.findViewById(R.id.o3);
        option3_rb.setButtonDrawable(null);
        option4_rb = rootView.findViewById(R.id.o4);
        option4_rb.setButtonDrawable(null);

        question_tv = rootView.findViewById(R.id.testquestion);
    }

    /**
     * Advances one question and redraws moving forward. It relies on setQuest hiding Next on the
     * last question to keep pos inside mcqList.
     */
    private void nextClicked() {
        pos++;

        if (pos > 0) {
            prev.setVisibility(View.VISIBLE);
        } else {
            prev.setVisibility(View.INVISIBLE);
        }

        if (pos >= 0)
            processThisQuestion(true);
    }

    /**
     * Steps back one question. Passing false makes setQuest lower position in step with pos.
     */
    private void prevClicked() {
        pos--;

        if (pos > 0) {
            prev.setVisibility(View.VISIBLE);
        } else {
            prev.setVisibility(View.INVISIBLE);
        }

        if (pos >= 0)
            processThisQuestion(false);
    }

    /**
     * Loads the question at pos and its recorded click, using 9000 when no response exists at that
     * index. direction is only passed on so setQuest moves position by one.
     */
    private void processThisQuestion(boolean direction) {
        MCQS mcqs = mcqList.get(pos);
        String question = mcqs.getQuestion();
        String option1 = mcqs.getOption1();
        String option2 = mcqs.getOption2();
        String option3 = mcqs.getOption3();
        String option4 = mcqs.getOption4();
        int correctAnswer = mcqs.getAnswer();
        int userResponse;

        // Ensure we avoid IndexOutOfBoundsException
        if (userResponses.size() > pos) {
            userResponse = userResponses.get(pos).getPositionClicked();
            Timber.d("User Response for pos_clicked: %s", userResponse);
        } else {
            userResponse = 9000; // Default if no response available
        }

        // Show question, options, and answers
        setQuest(question, option1, option2, option3, option4, correctAnswer, userResponse, direction);
    }

    /**
     * position must change before setQuestionAndOptions because the label prints it. For example,
     * on question 5 of 5 position equals total_quest, so Next is hidden.
     */
    private void setQuest(String question, String option1, String option2, String option3, String option4, int correctAnswer, int userResponse, boolean direction) {
        if (direction)
            position++;
        else
            position--;

        if (position == total_quest)
            next.setVisibility(View.GONE);
        else
            next.setVisibility(View.VISIBLE);

        setQuestionAndOptions(question, option1, option2, option3, option4);

        colorCodeWrongAndRightOptions(correctAnswer, userResponse);
    }

    /**
     * Marks a wrongly chosen option with red text and the wrong icon, replacing the letter icon
     * set by allcolorblack.
     */
    private void MakeColorRed(RadioButton radioButton) {
        radioButton.setButtonDrawable(null);
        radioButton.setTextColor(Color.RED);
        radioButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_opt_wrong), null, null, null);
    }

    /**
     * Resets all four options to the neutral color and letter icons, so highlights from the
     * previous question do not carry over. Both branches of colorCodeWrongAndRightOptions call it
     * first.
     */
    private void allcolorblack() {
        int c = ContextCompat.getColor(requireActivity(), R.color.test_activity_optionscolor);
        option1_rb.setTextColor(c);
        Drawable drawable = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_opta);
        Drawable drawable1 = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_optb);
        Drawable drawable2 = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_optc);
        Drawable drawable3 = AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_optd);

        option1_rb.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        option2_rb.setTextColor(c);
        option2_rb.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        option3_rb.setTextColor(c);
        option3_rb.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        option4_rb.setTextColor(c);
        option4_rb.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
    }

    /**
     * Colors the text of the option numbered 1 to 4 by ans; any other value leaves every option
     * unchanged.
     */
    private void coloranswered(int ans) {
        if (ans == 1) {
            option1_rb.setTextColor(Color.parseColor("#00B100"));
        } else if (ans == 2) {
            option2_rb.setTextColor(Color.parseColor("#00B100"));
        } else if (ans == 3) {
            option3_rb.setTextColor(Color.parseColor("#00B100"));
        } else if (ans == 4) {
            option4_rb.setTextColor(Color.parseColor("#00B100"));
        }
    }

    /**
     * Disables each child rather than the group itself.
     */
    private void disableradiogruoup(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.share);
        item.setVisible(false);  // Share button not needed here
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onChipClicked(View view, int chipPosition) {
        position = chipPosition + 1;
        pos = chipPosition;

        if (pos > 0) {
            prev.setVisibility(View.VISIBLE);
        } else {
            prev.setVisibility(View.GONE);
        }

        Timber.d("The total quest is: %s", total_quest);
        if (position == total_quest) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }

        MCQS mcqs = mcqList.get(pos);

        String question = mcqs.getQuestion();
        String option1 = mcqs.getOption1();
        String option2 = mcqs.getOption2();
        String option3 = mcqs.getOption3();
        String option4 = mcqs.getOption4();
        int correctAnswer = mcqs.getAnswer();
        // Same 9000 fallback as processThisQuestion when no response exists at pos.
        int userResponse = userResponses.size() > pos ? userResponses.get(pos).getPositionClicked() : 9000;

        setQuestionAndOptions(question, option1, option2, option3, option4);

        colorCodeWrongAndRightOptions(correctAnswer, userResponse);
    }

    private void MakeThisRadioButtonCorrect(RadioButton radioButton) {
        radioButton.setTextColor(Color.parseColor("#00B100"));
        radioButton.setButtonDrawable(null);
        radioButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_new_opt_correct), null, null, null);
    }

    /**
     * In a correct response the chosen option is also the right one and gets the correct icon.
     * Otherwise the chosen option turns red and the right one green. For example, answer 2 with a
     * click at 6 marks option 4 red and option 2 correct. With 9000 no option turns red, the check
     * is cleared and only the right option is marked.
     */
    private void colorCodeWrongAndRightOptions(int correctAnswer, int userResponse) {
        // Correct answer handling
        if ((correctAnswer == 1 && userResponse == 0) ||
                (correctAnswer == 2 && userResponse == 2) ||
                (correctAnswer == 3 && userResponse == 4) ||
                (correctAnswer == 4 && userResponse == 6)) {

            // Handle correct answers
            allcolorblack();
            coloranswered(correctAnswer);

            switch (userResponse) {
                case 0:
                    MakeThisRadioButtonCorrect(option1_rb);
                    break;
                case 2:
                    MakeThisRadioButtonCorrect(option2_rb);
                    break;
                case 4:
                    MakeThisRadioButtonCorrect(option3_rb);
                    break;
                case 6:
                    MakeThisRadioButtonCorrect(option4_rb);
                    break;
            }

        } else {
            // Handle wrong answers
            allcolorblack();
            coloranswered(correctAnswer);

            switch (userResponse) {
                case 0:
                    MakeColorRed(option1_rb);
                    break;
                case 2:
                    MakeColorRed(option2_rb);
                    break;
                case 4:
                    MakeColorRed(option3_rb);
                    break;
                case 6:
                    MakeColorRed(option4_rb);
                    break;
                case 9000:
                    grp.clearCheck();  // No response recorded for this question
                    break;
            }

            switch (correctAnswer) {
                case 1:
                    MakeThisRadioButtonCorrect(option1_rb);
                    break;
                case 2:
                    MakeThisRadioButtonCorrect(option2_rb);
                    break;
                case 3:
                    MakeThisRadioButtonCorrect(option3_rb);
                    break;
                case 4:
                    MakeThisRadioButtonCorrect(option4_rb);
                    break;
            }
        }
    }

    private void setQuestionAndOptions(String question, String option1, String option2, String option3, String option4) {
        // The label uses the 1-based position, not pos.
        question_tv.setText(String.format(Locale.getDefault(), "Q.%d. %s", position, question));
        option1_rb.setText(option1);
        option2_rb.setText(option2);
        option3_rb.setText(option3);
        option4_rb.setText(option4);
    }

    /**
     * Clearing the adapter's listener stops it from holding a reference to this fragment after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (list != null) {
            list.clear();
            list = null;
        }
        if (syfa != null) {
            syfa.setOnItemClickListener(null);
            syfa = null;
        }
        super.onDestroy();
    }

}
