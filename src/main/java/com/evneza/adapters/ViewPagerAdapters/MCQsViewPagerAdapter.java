/*
 * Supplies a ViewPager2 with one question page per entry of the given list, building each page on
 * demand as a McqsFragment for the question at that position.
 */
package com.evneza.adapters.ViewPagerAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evneza.database.MCQS;
import com.evneza.mcqs.McqsFragment;

import java.util.List;

import timber.log.Timber;

public class MCQsViewPagerAdapter extends FragmentStateAdapter {
    private final List<MCQS> mcqsList;

    public MCQsViewPagerAdapter (FragmentActivity fm, List<MCQS> MCQs) {
        super(fm);
        this.mcqsList = MCQs;
    }

    @Override
    public Fragment createFragment(int position) {
        Timber.i("Got Positions in MCQsViewPagerAdapter As: %s and size is : %s",position,mcqsList.size());
        MCQS mcqs = mcqsList.get(position);
        Timber.i("Got Positions in MCQsViewPagerAdapter As %s",mcqs.getQuestion());
        // Companion is how Java reaches the factory declared in the fragment's Kotlin companion
        // object.
        return McqsFragment.Companion.newInstance(mcqs);
    }

    @Override
    public int getItemCount() {
        return mcqsList.size();
    }
}
