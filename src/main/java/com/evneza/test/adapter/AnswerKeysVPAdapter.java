/*
 * Feeds a ViewPager2 one AnswerKeysFragment per answer-key entry, passing the entry and its
 * zero-based index so each page can show its own question number.
 */
package com.evneza.test.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evneza.models.AnswerKeysWeeklyTestModel;
import com.evneza.test.ui.answerkeys.AnswerKeysFragment;

import java.util.List;

public class AnswerKeysVPAdapter extends FragmentStateAdapter {

    /**
     * The list is kept by reference; its size gives the page count, and positions index straight
     * into it.
     */
    private final List<AnswerKeysWeeklyTestModel> mcqsList;

    public AnswerKeysVPAdapter(@NonNull FragmentActivity fm, List<AnswerKeysWeeklyTestModel> model) {
        super(fm);
        this.mcqsList = model;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return AnswerKeysFragment.newInstance(mcqsList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mcqsList.size();
    }
}
