/*
 * Shows a row of chips built from ChipsSelectModel items, each drawn with its model's text,
 * background tint and text colour. Taps are forwarded to a SingleChipClickListener with the tapped
 * position. The adapter only renders, and all colours come from the models, so changing the
 * selection means updating the models and rebinding.
 */
package com.evneza.adapters;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.evneza.models.ChipsSelectModel;

import java.util.List;

public class SelectYearForFilterAdapter extends RecyclerView.Adapter<SelectYearForFilterAdapter.MyViewHolder> {
    private SingleChipClickListener clickedListener;
    private final List<ChipsSelectModel> genreList;

    public SelectYearForFilterAdapter(List<ChipsSelectModel> genreList) {
        this.genreList = genreList;
    }

    public void setOnItemClickListener(SingleChipClickListener myClickListener) {
        this.clickedListener = myClickListener;
    }

    @Override
    public int getItemCount() {
        return genreList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_year_chips_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(genreList.get(position).getStr());
        // Tags each chip's TextView with "View" plus its position, for example "View2", giving
        // each chip a tag that is unique within the list.
        holder.title.setTag("View" + position);
        // BlendModeColorFilter exists only from API 29 (Q); older devices use the PorterDuff
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.title.getBackground().setColorFilter(new BlendModeColorFilter(genreList.get(position).getBackgroundColor(), BlendMode.SRC_IN));
        } else {
            holder.title.getBackground().setColorFilter(genreList.get(position).getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        }
        holder.title.setTextColor(genreList.get(position).getTextColor());

    }

    public interface SingleChipClickListener {
        void onChipClicked(View v, int adapterPosition);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            // The holder itself is stored as the item view's tag, so code holding the view can get
            // back to its holder.
            itemView.setTag(this);

        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before the first tap, because the listener is
            // used without a null check.
            clickedListener.onChipClicked(v, getAbsoluteAdapterPosition());
        }
    }
}
