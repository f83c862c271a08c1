package com.evneza.announcement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.announcement.NotificationFragment.DummyItem;
import com.evneza.announcement.NotificationFragment.OnListFragmentInteractionListener;
import com.evneza.mcq.R;

import java.util.List;

/**
 * Rows of the stored notifications: who it is from, the relative time NotificationFragment made
 * of it, and the message. "from" is what MiscFunctions.writeToNotificationFile was given: 1 for a
 * push message (FirebaseMessagingService), 2 for feedback the user sent (FeedbackFragment).
 */
public class NotificationsRecyclerViewAdapter extends RecyclerView.Adapter<NotificationsRecyclerViewAdapter.ViewHolder> {

    private final List<DummyItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    /**
     * The list is the fragment's own ITEMS, not a copy. The listener may be null when the host
     * does not implement it; taps are then ignored.
     */
    public NotificationsRecyclerViewAdapter(List<DummyItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTimeView.setText(holder.mItem.id);
        holder.mContentView.setText(holder.mItem.content);
        holder.mFromView.setText(holder.mItem.from == 2
                ? R.string.notifications_from_you : R.string.notifications_from_app);

        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues == null ? 0 : mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mFromView;
        final TextView mTimeView;
        final TextView mContentView;
        DummyItem mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mFromView = view.findViewById(R.id.notification_from);
            mTimeView = view.findViewById(R.id.notification_time);
            mContentView = view.findViewById(R.id.notification_message);
        }
    }
}
