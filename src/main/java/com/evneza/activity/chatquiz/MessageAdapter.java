/*
 * Binds a list of Message objects to RecyclerView rows and supplies the sticky-header callbacks
 * used by StickHeaderItemDecoration. Each message's type picks the row layout: 0 message, 1 log, 2
 * action and 3 quiz question. Every row shares one view holder that looks up all possible child
 * views, so views absent from a layout come back null and each setter skips them. Quiz question
 * rows double as headers: the decoration finds the nearest one above a position and binds it into
 * the same question layout.
 */
package com.evneza.activity.chatquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyMessageViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {


    private final List<Message> mMessages;
    private final int[] mUsernameColors;

    public MessageAdapter(Context context, List<Message> messages) {
        mMessages = messages;
        // The username colour array must not be empty, since getUsernameColor takes a remainder by
        // its length.
        mUsernameColors = context.getResources().getIntArray(R.array.username_colors);
    }


    @Override
    public MyMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                return getViewHolder(parent, R.layout.item_message);
            case 1:
                return getViewHolder(parent, R.layout.item_log);
            case 2:
                return getViewHolder(parent, R.layout.item_action);
            case 3:
                return getViewHolder(parent, R.layout.item_quiz_question);
            default:
                return getViewHolder(parent, -1);
        }

    }

    private MyMessageViewHolder getViewHolder(ViewGroup parent, int layout) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new MyMessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyMessageViewHolder holder, int position) {

        Message message = mMessages.get(position);
        // Question rows show only the question text and author, and their time and image views are
        // left untouched.
        if(message.getType() == 3) {
            holder.setQuestionWebview(message.getMessage());
            holder.setUsername(message.getUsername());
        }
        else {

            holder.setMessage(message.getMessage());
            holder.setUsername(message.getUsername());
            holder.setTime(message.getTime());
            // Hiding the image when the URL is null or empty stops a recycled row from keeping the
            // previous message's picture.
            if(message.getImageUrl()!=null && message.getImageUrl().length()>0){

                holder.setImage(message.getImageUrl());
            }
            else{
                holder.hideImage();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mMessages.get(position).getType();
    }

    class MyMessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView mUsernameView;
        private final TextView mMessageView;
        private final TextView mTimeView;
        private final CircleImageView mImageView;

        private final TextView questionWebview;

        MyMessageViewHolder(View itemView) {
            super(itemView);
            mUsernameView = itemView.findViewById(R.id.username);
            mMessageView = itemView.findViewById(R.id.message);
            mImageView=itemView.findViewById(R.id.userImage);
            questionWebview = itemView.findViewById(R.id.questionWebview);
            mTimeView=itemView.findViewById(R.id.time);
        }

        void setQuestionWebview(String msg) {
            if (questionWebview == null) return;
            questionWebview.setText(msg);
        }

        void setUsername(String username) {
            if (null == mUsernameView) return;
            mUsernameView.setText(username);
            mUsernameView.setTextColor(getUsernameColor(username));
        }

        void setMessage(String message) {
            if (null == mMessageView) return;
            mMessageView.setText(message);
        }

        void hideImage() {
            if (null == mImageView) return;
            mImageView.setVisibility(View.GONE);
        }

        void setImage(String imageUrl) {
            if (null == mImageView) return;

            // Picasso shows the loader drawable while fetching and the person icon if the load
            // fails.
            Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.loader)
                    .error(R.drawable.ic_person_black_48dp)
                    .into(mImageView);
            mImageView.setVisibility(View.VISIBLE);
        }

        void setTime(String time){
            if (null == mTimeView) return;
            mTimeView.setText(time);
        }

    }

    /**
     * Hashes the name so the same user always gets the same colour; the name must not be null.
     */
    private int getUsernameColor(String username) {
        int hash = 7;
        for (int i = 0, len = username.length(); i < len; i++) {
            // Subtracting hash from hash shifted left by 5 multiplies it by 31, so "a" gives 97 +
            // 7 × 31 = 314, and with 8 colours the index is 314 % 8 = 2.
            hash = username.codePointAt(i) + (hash << 5) - hash;
        }
        // Math.abs of the remainder keeps an overflowed negative hash within 0 to length minus 1.
        int index = Math.abs(hash % mUsernameColors.length);
        return mUsernameColors[index];
    }

    /**
     * Walks backward from itemPosition to 0 and returns the first quiz-question position, or 0 if
     * there is none. For types [0, 3, 0, 0] and item 3 it checks 3, 2 and 1, then returns 1.
     * itemPosition must be a valid index, because the first check runs before the bound test.
     */
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        int i = itemPosition;
        do {
            if (this.isHeader(i)) {
                headerPosition = i;
                break;
            }

            --i;
        } while(i >= 0);

        return headerPosition;
    }

    public void bindHeaderData(View header, int headerPosition) {

        // Only question messages are bound, and for other types the header view keeps whatever it
        // showed before.
        Message message=mMessages.get(headerPosition);
        if(message.getType()==3){
            TextView txtViewTitle = header.findViewById(R.id.username);
            TextView questionWebview = header.findViewById(R.id.questionWebview);
            questionWebview.setText(message.getMessage());
            txtViewTitle.setText(message.getUsername());
            txtViewTitle.setTextColor(getUsernameColor(message.getUsername()));
        }

    }

    public boolean isHeader(int itemPosition) {
        Timber.i("This is the header type: %s", mMessages.get(itemPosition).getType());
        return mMessages.get(itemPosition).getType() == 3;
    }


    public int getHeaderLayout(int headerPosition) {
        // Every header uses the quiz question layout, which holds the views that bindHeaderData
        // looks up.
        return R.layout.item_quiz_question;
    }

}
