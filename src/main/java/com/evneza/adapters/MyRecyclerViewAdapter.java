/*
 * Lists Subjects as cards, each with a capitalized name and an image. Tapping a card expands it to
 * reveal buttons that open the MCQ list, the article list or IbqsActivity for that subject.
 * mDataset holds the rows on screen, while filterList keeps the full list passed in. The
 * CustomFilter returned by getFilter rebuilds mDataset from filterList by year group and triggers
 * a full redraw. Each card tap notifies the static MyClickListener and toggles the button group.
 * The context passed in must be an Activity, because onBindViewHolder casts it.
 */
package com.evneza.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.database.Subjects;
import com.evneza.ibqs.IbqsActivity;
import com.evneza.listsforall.ListActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder>
        implements Filterable {
    /**
     * Static, so one listener is shared by every instance of this adapter: setting it on one
     * adapter replaces it for all. The static DataObjectHolder reads it directly.
     */
    private static MyClickListener myClickListener;
    private final Context context;
    private final List<Subjects> filterList;
    private List<Subjects> mDataset;
    private CustomFilter filter;

    public MyRecyclerViewAdapter(List<Subjects> myDataset, Context context) {
        mDataset = myDataset;
        // Both fields start as the same list. Filtering only ever reassigns mDataset, so
        // filterList keeps the full set to filter from again.
        this.filterList = myDataset;
        this.context = context;
    }

    public void setOnSubjectClickListener(MyClickListener myClickListener) {
        MyRecyclerViewAdapter.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.study_fragment_card_view_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A recycled holder may have been expanded for another subject, so each bind starts with
        // the tab collapsed.
        holder.tab.setVisibility(View.GONE);

        String subjectName = MiscFunctions.capitalize(mDataset.get(position).getSubName());
        holder.label.setText(subjectName);

        // The typed array is obtained fresh for each bind and released once the image request is
        // set up.
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.SubjectImages);

        //to show image , we use Picasso
        Picasso.get().load(getImageIDBySubjectID(mDataset.get(position).getId(), imgs)).fit().
                placeholder(R.drawable.placeholder_final_new).into(holder.iv);

        //Clearing the Typed Array. MUST be done to avoid memory leak
        imgs.recycle();

        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        Activity activity = (Activity) context;

        // Each button gets a new listener on every bind that captures this row's subject name, so
        // a recycled holder does not launch the previous subject.
        holder.mcq.setOnClickListener(v -> {
            logBoth("Clicked on MCQs button of " + subjectName);
            Intent intent = new Intent(v.getContext(), ListActivity.class);
            intent.putExtra("whereareufrom", 555555);
            intent.putExtra("Subject", subjectName);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        });

        // The MCQ and article buttons open the same ListActivity and differ only in the
        // whereareufrom code they pass.
        holder.art.setOnClickListener(v -> {
            logBoth("Clicked on art button of " + subjectName);
            Intent intent = new Intent(v.getContext(), ListActivity.class);
            intent.putExtra("whereareufrom", 777777);
            intent.putExtra("Subject", subjectName);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        });

        holder.ibqs.setOnClickListener(v -> {
            logBoth("Clicked on ibqs button of " + subjectName);
            // The id is read from mDataset at click time using the bound position, so it comes
            // from whatever dataset is current when the button is pressed.
            int realIDfromSubjectsYear = mDataset.get(position).getId();
            Intent intent = new Intent(v.getContext(), IbqsActivity.class);
            intent.putExtra("whereareufrom", 99999919);
            intent.putExtra("Subject", subjectName);
            intent.putExtra("realSubjectID", realIDfromSubjectsYear);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        });

    }

    private void logBoth(String s) {
        Timber.i("MyRecyclerViewAdapter: DataObjectHolder: " + s);
    }

    public interface MyClickListener {
        //to get the click on a subject row with its adapter position
        void onSubjectClicked(int adapterPositionClicked, View v);
    }

    /**
     * The index of a subject id within subjectID is used as the index into the SubjectImages typed
     * array, so the two must stay in the same order. For example, id 3 sits at index 1 and loads
     * the second image resource, while id 14 at index 0 loads the first.
     */
    private int getImageIDBySubjectID(int subjectIDSelected, TypedArray imgs) {
        int TypedArrayIndex = -1;
        int[] subjectID = {14, 3, 20, 1, 5, 21, 12, 23, 10, 17, 4, 18, 11, 19, 8, 9, 2, 15, 6, 7, 16, 13, 22};

        for (int i = 0; i < subjectID.length; i++) {
            if (subjectID[i] == subjectIDSelected) {
                TypedArrayIndex = i;
                break;
            }
        }
        // The second argument, -1, is what getResourceId returns when the entry at that index is
        // not a resource reference.
        return imgs.getResourceId(TypedArrayIndex, -1);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public Filter getFilter() {

        // The filter is created once and reused, so repeated getFilter calls share the same
        // instance and its reference to filterList.
        if (filter == null) {
            filter = new CustomFilter(filterList, this);
        }

        return filter;
    }

    //Custom Filter class
    static class CustomFilter extends Filter {
        final MyRecyclerViewAdapter adapter;
        final List<Subjects> filterList;
        /**
         * Each group lists subject ids. performFiltering adds subjects in the order the ids appear
         * here, not in dataset order.
         */
        final Integer[] firstYear = {14, 12, 18, 19, 13};
        final Integer[] secondYear = {1, 17, 15, 16};
        final Integer[] thirdYear = {23, 10, 8};
        final Integer[] finalYearFirst = {7, 3, 9, 2};
        final Integer[] finalYearSecond = {20, 21, 22, 4, 5, 6, 11};

        CustomFilter(List<Subjects> filterList, MyRecyclerViewAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        //FILTERING OCCURS
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (constraint != null && constraint.length() > 0) {
                //STORE OUR FILTERED SUBJECTS
                List<Subjects> filteredSubjects = new ArrayList<>();
                // Constraint "0" selects every subject, copied into a new list.
                if (constraint.equals("0")) {
                    filteredSubjects.addAll(filterList);
                } else {
                    // Any other constraint must parse as an integer, or parseInt throws
                    // NumberFormatException. Values 1 to 5 pick a year group, and any other number
                    // leaves the result empty; for example, "6" shows no subjects.
                    int parseInt = Integer.parseInt(constraint.toString());

                    if (parseInt == 1) {
                        for (Integer aFirstYear : firstYear) {
                            addToList(filteredSubjects, aFirstYear);
                        }
                    }
                    if (parseInt == 2) {
                        for (Integer aSecondYear : secondYear) {
                            addToList(filteredSubjects, aSecondYear);
                        }
                    }
                    if (parseInt == 3) {
                        for (Integer aThirdYear : thirdYear) {
                            addToList(filteredSubjects, aThirdYear);
                        }
                    }
                    if (parseInt == 4) {
                        for (Integer aFirstYearFinal : finalYearFirst) {
                            addToList(filteredSubjects, aFirstYearFinal);
                        }
                    }
                    if (parseInt == 5) {
                        for (Integer aSecondYearFinal : finalYearSecond) {
                            addToList(filteredSubjects, aSecondYearFinal);
                        }
                    }
                }
                results.count = filteredSubjects.size();
                results.values = filteredSubjects;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        /**
         * Scans the whole list for each id, so every subject with a matching id is added,
         * duplicates included. For example, thirdYear yields the subjects with id 23, then 10,
         * then 8.
         */
        private void addToList(List<Subjects> filteredSubjects, Integer aFirstYear) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i).getId() == aFirstYear) {
                    filteredSubjects.add(filterList.get(i));
                }
            }
        }

        //INVOKED IN THE MAIN THREAD AND AUTOMATICALLY REFRESH/INVALIDATE DATA
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mDataset is replaced rather than edited, so filterList is untouched and later
            // filters still start from the full set.
            adapter.mDataset = (List<Subjects>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView label;
        final ImageView iv;
        final TextView dailyupdates;
        final Group tab;
        final Button mcq;
        final Button art;
        final View mItemView;
        private final Button ibqs;


        /**
         * The buttons and the tab start hidden, so each card stays collapsed until it is tapped.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            tab = itemView.findViewById(R.id.tab);
            tab.setVisibility(View.GONE);
            tab.requestLayout();

            mItemView = itemView;
            label = itemView.findViewById(R.id.textView);
            iv = itemView.findViewById(R.id.subjectImageview);
            dailyupdates = itemView.findViewById(R.id.dailyupdates);
            mcq = itemView.findViewById(R.id.mcqs);
            art = itemView.findViewById(R.id.articles);
            ibqs = itemView.findViewById(R.id.imageBasedQuestions);
            shouldHideViews(true);
            itemView.setOnClickListener(this);
        }

        /**
         * true hides the three buttons and the tab group, and false shows them all.
         */
        private void shouldHideViews(boolean aBoolean) {
            if (aBoolean) {
                mcq.setVisibility(View.GONE);
                art.setVisibility(View.GONE);
                ibqs.setVisibility(View.GONE);
                tab.setVisibility(View.GONE);
            } else {
                mcq.setVisibility(View.VISIBLE);
                art.setVisibility(View.VISIBLE);
                ibqs.setVisibility(View.VISIBLE);
                tab.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener, if one is set, hears about the click first. Then the card toggles: a
            // visible tab hides all the buttons, and a hidden tab shows them.
            if (myClickListener != null) {
                myClickListener.onSubjectClicked(getAbsoluteAdapterPosition(), v);
            }
            //to handle the clicks on tab like ibqs, articles, mcqs on subject wise
            shouldHideViews((tab.getVisibility() != View.GONE));
        }
    }
}
