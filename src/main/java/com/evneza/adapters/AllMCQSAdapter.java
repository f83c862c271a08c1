package com.evneza.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AllMCQSAdapter extends PagedListAdapter<MCQS, RecyclerView.ViewHolder> {
    private final List<Integer> adPositionList = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public AllMCQSAdapter() {
        // MCQS.DIFF_CALL decides which rows changed when a new paged list is submitted, so only
        // those rows are rebound.
        super(MCQS.DIFF_CALL);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_activity_row, viewGroup, false);
        return (new TodoViewHolder(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TodoViewHolder) {
            ((TodoViewHolder) holder).bindMcqs(getItem(getRealPosition(position)));
        }
    }

    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private int getRealPosition(int position) {
        return position;
    }

    public interface ItemClickListener {
        //listener for the card view clicks
        void onCardViewClick(int postition, int sizeOfData);
    }

    class TodoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final CardView cardview;
        final TextView testid;
        final View showColor;
        private final View showFavColor;

        TodoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            testid = view.findViewById(R.id.testid);
            cardview = view.findViewById(R.id.card_view);
            showColor = view.findViewById(R.id.showColor);
            showFavColor = view.findViewById(R.id.showFavColor);
        }

        void bindMcqs(MCQS mcqs) {
            // getItem can return null while a page is still loading (a placeholder). Null items
            // and items without question text are skipped, and no view is updated for them.
            if (mcqs != null && mcqs.getQuestion() != null && mcqs.getQuestion().length() > 0) {
                title.setText(MiscFunctions.fromHtml(mcqs.getQuestion()));
                testid.setText(String.valueOf(mcqs.getId()));
                showColor.setBackgroundColor(getColorFromStatus(mcqs.getStatus()));
                // The click listener is attached only to rows that pass the check above.
                cardview.setOnClickListener(this);

                Timber.i("Fav Value is %s", mcqs.getFav());
                showFavColor.setBackgroundColor(getColorFromFav(mcqs.getFav()));

            }
        }

        /**
         * Fav codes 21, 22 and 23 each get their own fixed colour; any other value, for example 0,
         * falls back to gray.
         */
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
            // setOnClickListener must have been called first, since the listener is used without a
            // null check. The second argument is the size of the current paged list as reported by
            // getItemCount.
            mItemClickListener.onCardViewClick(getRealPosition(getAbsoluteAdapterPosition()), getItemCount());
        }

        /**
         * Status 1 maps to red and 2 to green; every other value, including 0, is drawn gray.
         */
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
    }
}
