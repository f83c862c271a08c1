/*
 * Gives ViewPager2 500 pages, each a new IbqsFragment for the same subject; the position is not
 * passed, so the fragment's shared counter decides each page's item.
 */
package com.evneza.ibqs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

class IbqsViewPagerAdapter extends FragmentStateAdapter {
    private final String subjectID;

    IbqsViewPagerAdapter(FragmentActivity fragmentActivity, String subjectID) {
        super(fragmentActivity);
        this.subjectID = subjectID;
    }

    @Override
    public Fragment createFragment(int position) {
        IbqsFragment myFragment = new IbqsFragment();
        return myFragment.newInstance(subjectID);
    }

    @Override
    public int getItemCount() {
        return 500;
    }
}
