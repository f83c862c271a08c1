/*
 * Fills a dashboard pager with leaderboard cards in one of two modes fixed at construction: most
 * attempted or most correct. The constructor keeps only the first list when it is non-null and
 * leaves the other null, and getCount and instantiateItem both branch on which list is set. Each
 * card is inflated, bound and added to the container, and the view itself serves as the page key,
 * which isViewFromObject and destroyItem rely on.
 */
package com.evneza.adapters.dashboardAdapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evneza.customviews.UserNameImageCustomView;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.Dashboard.MostAttempted;
import com.evneza.models.Dashboard.MostCorrect;

import java.util.List;

class MaxScorePagerAdapter extends PagerAdapter {

    private final LayoutInflater mLayoutInflater;
    private List<MostAttempted> mostAttemptedList;
    private List<MostCorrect> mostCorrectList;

    MaxScorePagerAdapter(Context context, List<MostAttempted> mostAttemptedList, List<MostCorrect> mostCorrectList) {

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The second list is kept only when the first is null, so at least one argument must be
        // non-null or getCount dereferences null.
        if(mostAttemptedList!=null)this.mostAttemptedList=mostAttemptedList;
        else this.mostCorrectList=mostCorrectList;
    }

    @Override
    public int getCount() {
        if(mostAttemptedList!=null)return mostAttemptedList.size();
        else return mostCorrectList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.dashboard_max_score_single_item, container, false);

        final UserNameImageCustomView GnN = itemView.findViewById(R.id.userNameImageCustomView);
        final TextView GnNtvScoring = itemView.findViewById(R.id.textView11);
        final TextView GnNtvHighestScore = itemView.findViewById(R.id.textView9);
        // The first page is labelled gold; every later position gets silver.
        if(position==0){
            GnNtvScoring.setText(R.string.gold);
            GnNtvScoring.setTextColor(Color.parseColor("#bf821e"));
        }
        else{
            GnNtvScoring.setText(R.string.silver);
            GnNtvScoring.setTextColor(Color.parseColor("#9e9e9e"));
        }
        if(mostAttemptedList!=null){
            if(mostAttemptedList.get(position).getPoints()!=null)GnN.setUserPoints(mostAttemptedList.get(position).getPoints());
            else GnN.setUserPoints("");

            GnN.setUserName(mostAttemptedList.get(position).getProfileName());
            // Attempted mode shows the total answers as the score.
            GnNtvHighestScore.setText(mostAttemptedList.get(position).getTAns());

            // An image value of na in any letter case is replaced by a URL generated from the
            // profile name; getImg must not return null here.
            if(mostAttemptedList.get(position).getImg().toLowerCase().equals("na"))GnN.setUserImage(MiscFunctions.generateDummyUrl(mostAttemptedList.get(position).getProfileName()));
            else GnN.setUserImage(mostAttemptedList.get(position).getImg());

        }else{
            if(mostCorrectList.get(position).getPoints()!=null)GnN.setUserPoints(mostCorrectList.get(position).getPoints());
            else GnN.setUserPoints("");
            GnN.setUserName(mostCorrectList.get(position).getProfileName());

            // Correct mode shows correct over total, for example 7 correct of 10 answers gives
            // 7/10.
            GnNtvHighestScore.setText(String.format("%s/%s", mostCorrectList.get(position).getCAns(), mostCorrectList.get(position).getTAns()));

            if(mostCorrectList.get(position).getImg().toLowerCase().equals("na"))GnN.setUserImage(MiscFunctions.generateDummyUrl(mostCorrectList.get(position).getProfileName()));
            else GnN.setUserImage(mostCorrectList.get(position).getImg());
        }
        container.addView(itemView);

        // Returning the view as the key lets isViewFromObject match by identity and destroyItem
        // remove it directly.
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
