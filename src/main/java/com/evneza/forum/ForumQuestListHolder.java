/*
 * Holds the views of one forum answer row, looked up by id once when the holder is created so that
 * each bind can reuse them.
 */
package com.evneza.forum;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;

import de.hdodenhof.circleimageview.CircleImageView;

class ForumQuestListHolder extends RecyclerView.ViewHolder {
    final CircleImageView userImage;
    final TextView userQuestion;

    /**
     * The adapter null-checks these two before setting the like and dislike counts.
     */
    final TextView likedTextview;
    final TextView dislikedTextview;
    final CardView cardview;
    final TextView username;
    final TextView dateTime;
    final TextView totalreplies;
    final TextView idOfQuest;
    /**
     * Anchor for the popup menu used to report abuse.
     */
    final ImageButton overFlowImage;
    final ImageButton thumbsUp;
    final ImageButton thumbsDown;

    ForumQuestListHolder(View itemView) {
        super(itemView);
        this.userImage = itemView.findViewById(R.id.user_imageview);
        this.userQuestion = itemView.findViewById(R.id.ques_textview);
        this.likedTextview = itemView.findViewById(R.id.likes_textview);
        this.dislikedTextview = itemView.findViewById(R.id.dislikes_textview);
        this.cardview = itemView.findViewById(R.id.card_view_single_row_forum);

        this.username = itemView.findViewById(R.id.user_name);
        this.dateTime = itemView.findViewById(R.id.datetime_textview);
        this.totalreplies = itemView.findViewById(R.id.numberofreplies);
        this.idOfQuest = itemView.findViewById(R.id.id_of_quest);
        this.overFlowImage = itemView.findViewById(R.id.see_more2);
        final Button upvoteButton = itemView.findViewById(R.id.btn_thumbsup);
        final Button downVoteButton = itemView.findViewById(R.id.btn_thumbsdown);
        // The adapter sets the enabled state, tint, listener and tag of these two buttons on every
        // bind.
        this.thumbsUp = itemView.findViewById(R.id.thumbs_up);
        this.thumbsDown = itemView.findViewById(R.id.thumbs_down);
    }
}
