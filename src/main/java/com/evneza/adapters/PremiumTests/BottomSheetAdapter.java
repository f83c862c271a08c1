/*
 * Fills a bottom sheet with one circular marker per answered-question model. Each marker shows the
 * question number, colours set from the model's status and a seen icon. A tap passes that row's
 * model to the OnItemClickListener.
 */
package com.evneza.adapters.PremiumTests;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.evneza.misc.CircularTextView;
import com.evneza.models.premiumTests.PremiumTestsAnsweredModel;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder> {

    /**
     * One model per row, looked up by adapter position.
     */
    private final List<PremiumTestsAnsweredModel> personNames;
    private final OnItemClickListener listener;
    private final Context context;


    public BottomSheetAdapter(Context context, List<PremiumTestsAnsweredModel> numbers, OnItemClickListener listener) {
        this.context = context;
        personNames = numbers;
        this.listener = listener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.premium_tests_bottom_sheet_single_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.textView.setText(personNames.get(position).getmQuestionNumber());
        final PremiumTestsAnsweredModel currentModel = personNames.get(position);
        // Stroke and text colours depend on the question's status code
        @ColorInt int color =
                context.getResources().getColor(R.color.appBackground);
        // Status 0 uses theme colours; statuses 1 and 2 use fixed stroke colours with white text;
        // any other status changes neither colour.
        if (currentModel.getmStatus() == 0) {
            holder.textView.setStrokeColor(color);
            holder.textView.setTextColor(context.getResources().getColor(R.color.subtitleColor));
        } else if (currentModel.getmStatus() == 1) {
            holder.textView.setStrokeColor("#346E12");
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        } else if (currentModel.getmStatus() == 2) {
            holder.textView.setStrokeColor("#AC4C09");
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        }
        // Sets visibility in both branches so a recycled row never keeps the icon from an earlier
        // item.
        if (currentModel.ismIsSeen()) {
            holder.seenOrNot.setVisibility(View.VISIBLE);
        }else {
            holder.seenOrNot.setVisibility(View.GONE);
        }
        // Reassigned on every bind, so the lambda always captures the model now shown in this row.
        holder.textView.setOnClickListener(view -> listener.onItemClick(currentModel));
    }

    @Override
    public int getItemCount() {
        return personNames.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final CircularTextView textView;
        final ImageView seenOrNot;

        MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textViewSingleItem);
            seenOrNot = itemView.findViewById(R.id.seenOrNot);
        }
    }

    /**
     * Implemented by the host to react to a tapped question.
     */
    public interface OnItemClickListener {
        void onItemClick(PremiumTestsAnsweredModel text);
    }
}
