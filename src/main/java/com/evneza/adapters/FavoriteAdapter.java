/*
 * Displays one of three favourite lists (MCQS, Articles or Chapters) in the same list_activity_row
 * card layout and renders it through MyViewHolder. The constructor keeps only the first non-null
 * list, and getItemCount and onBindViewHolder check the lists in the same order, so at most one
 * kind of row is shown. For MCQs, getFilter narrows the rows to those whose status equals a
 * numeric constraint and stores the subset in filteredMCQs, which then takes precedence over the
 * full list. Card clicks go to the ItemClickListener with the adapter position and the current
 * item count.
 */
package com.evneza.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.database.Articles;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final ItemClickListener mItemClickListener;
    private List<MCQS> mcqsList;
    private List<Articles> articlesList;
    private List<Chapters> chaptersList;
    private List<MCQS> filteredMCQs;

    /**
     * Lists are tried in the order MCQs, articles, chapters, and only the first non-null one is
     * kept. For example, passing both an MCQ list and an article list shows only the MCQs. If all
     * three are null, the adapter reports zero items.
     */
    public FavoriteAdapter(List<MCQS> mcqsData, List<Articles> articlesList, List<Chapters> cahpters
            , ItemClickListener listener) {
        if (mcqsData != null) {
            this.mcqsList = mcqsData;
        } else {
            if (articlesList != null) {
                this.articlesList = articlesList;
            } else {
                if (cahpters != null) {
                    this.chaptersList = cahpters;
                }
            }
        }
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_activity_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The constraint must be a decimal integer string such as "2", otherwise
                // Integer.parseInt throws NumberFormatException. Filtering reads mcqsList, so it
                // needs the adapter to have been built with an MCQ list.
                List<MCQS> results = getFilteredResults(Integer.parseInt(charSequence.toString()));
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                filterResults.count = results.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread, where the subset is swapped in and the
                // whole list redrawn. Once set, filteredMCQs replaces mcqsList for counting and
                // binding until another filter run.
                filteredMCQs = (List<MCQS>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A linear scan that keeps list order. For statuses [1, 2, 0, 2] and constraint 2, it returns
     * the second and fourth items.
     */
    private List<MCQS> getFilteredResults(int constraint) {
        List<MCQS> mcqs_filtered = new ArrayList<>();
        for (MCQS mcqs : mcqsList) {
            if (mcqs.getStatus() == constraint) {
                mcqs_filtered.add(mcqs);
            }
        }
        return mcqs_filtered;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            if (mcqsList != null) {
                // When a filtered subset is present, positions index into it, which matches the
                // count from getItemCount.
                if (filteredMCQs != null) {
                    logBoth("filteredMCQs is not null");
                    logBoth("size is: " + filteredMCQs.size());
                    viewHolder.bindMcqs(filteredMCQs.get(position));
                } else {
                    logBoth("filteredMCQs is null.");
                    logBoth("size is." + mcqsList.size());
                    viewHolder.bindMcqs(mcqsList.get(position));
                }
            } else {
                if (articlesList != null) {
                    logBoth("This is ArticlesSize: " + articlesList.size());
                    // Articles with a null or empty title are hidden by bindArticles.
                    viewHolder.bindArticles(articlesList.get(position));
                } else {
                    if (chaptersList != null) {
                        viewHolder.bindChapters(chaptersList.get(position));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The filtered subset is checked first, and its size then decides the row count. It can
        // only exist when mcqsList does. For example, 40 favourites filtered down to 5 give 5
        // rows.
        if (filteredMCQs != null) {
            //means it is MCQs adapter
            count = filteredMCQs.size();
        } else {
            if (mcqsList != null) {
                count = count + mcqsList.size();
            } else {
                if (articlesList != null) {
                    count = count + articlesList.size();
                } else {
                    if (chaptersList != null) {
                        count = count + chaptersList.size();
                    }
                }
            }
        }
        return count;
    }

    private void logBoth(String s) {
        Timber.i("FavoriteAdapter: " + s);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface ItemClickListener {
        //listener for the card view clicks
        void onCardViewClick(int postition, int sizeOfData);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final CardView cardview;
        final TextView testid;
        final View showColor;
        private final View showFavColor;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            testid = view.findViewById(R.id.testid);
            cardview = view.findViewById(R.id.card_view);
            showColor = view.findViewById(R.id.showColor);
            showFavColor = view.findViewById(R.id.showFavColor);
        }

        void bindMcqs(MCQS mcqs) {
            // The MCQ id is recorded as a Crashlytics custom key before the HTML conversion, so a
            // crash while binding is reported together with the id of the item being shown.
            FirebaseCrashlytics.getInstance().setCustomKey("GoingToMicFromHTMLMCQs", mcqs.getId());
            title.setText(MiscFunctions.fromHtml(mcqs.getQuestion()));
            testid.setText(String.valueOf(mcqs.getId()));
            showColor.setBackgroundColor(getColorFromStatus(mcqs.getStatus()));
            showFavColor.setBackgroundColor(getColorFromFav(mcqs.getFav()));

            cardview.setOnClickListener(this);
        }

        private int getColorFromFav(int status) {
            switch (status) {
                case 21:
                    return Color.parseColor("#49FF00");
                case 22:
                    return Color.parseColor("#FFDC00");
                case 23:
                    return Color.parseColor("#FF0000");
                default:
                    return Color.GRAY;
            }
        }

        @Override
        public void onClick(View v) {
            logBoth("onClick: Adapter Position: " + getAbsoluteAdapterPosition() + ". Item Count: " + getItemCount());
            // When a filter is active, the count passed on is the filtered count, not the size of
            // the full list.
            mItemClickListener.onCardViewClick(getAbsoluteAdapterPosition(), getItemCount());
        }

        private int getColorFromStatus(int status) {
            switch (status) {
                case 1:
                    return Color.RED;
                case 2:
                    return Color.GREEN;
                default:
                    return Color.GRAY;
            }
        }

        void bindArticles(Articles articles) {
            if (articles.getTitle() != null && articles.getTitle().length() > 0) {
                logBoth("This is article Title:" + articles.getTitle());
                FirebaseCrashlytics.getInstance().setCustomKey("GoingToMicFromHTMLArts", articles.getId());
                title.setText(MiscFunctions.fromHtml(articles.getTitle()));
                testid.setText(String.valueOf(articles.getId()));
                cardview.setOnClickListener(this);
                // Holders are recycled, so a card hidden earlier for an article with an empty
                // title must be made visible again here.
                cardview.setVisibility(View.VISIBLE);

                // Articles carry no status or fav value, so both colour bars are removed from the
                // row.
                showColor.setVisibility(View.GONE);
                showFavColor.setVisibility(View.GONE);
            } else {
                logBoth("article Title: is null or length is = 0 so hiding CarView");
                // The empty title is recorded as a non-fatal Crashlytics exception, and the whole
                // card is collapsed instead of showing a blank row. The row still counts in
                // getItemCount.
                FirebaseCrashlytics.getInstance().recordException(new Exception("article Title: is null or length is = 0 so hiding CarView at position"));
                cardview.setVisibility(View.GONE);
            }
        }

        void bindChapters(Chapters chapters) {
            logBoth("Binding Chapters:");
            // Chapters use getUserId both as the id shown in the row and as the crash key. The
            // name is capitalized by MiscFunctions before the HTML conversion.
            FirebaseCrashlytics.getInstance().setCustomKey("GoingToMicFromHTMLChaps", chapters.getUserId());
            title.setText(MiscFunctions.fromHtml(MiscFunctions.capitalize(chapters.getChapAme())));
            testid.setText(String.valueOf(chapters.getUserId()));
            cardview.setOnClickListener(this);

            showColor.setVisibility(View.GONE);
            showFavColor.setVisibility(View.GONE);
        }
    }
}
