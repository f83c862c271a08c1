/*
 * Feeds a paged RecyclerView of discussion summaries, one card per AllDiscussionsModelData item,
 * using the model's DIFF_CALL to diff pages. Each card shows the poster's avatar, text, username,
 * timestamp, MCQ id and reply count. Tapping the card reports its position and MCQ id to the
 * registered ItemClickListener, and tapping an uploaded avatar opens FullscreenImageActivity.
 * setContext must be called before any row is bound, since binding reads mContext for the default
 * drawable and the full-screen launch casts it to Activity.
 */
package com.evneza.adapters.Discussions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.discussions.AllDiscussionsModelData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

public class AllDiscussionsAdapter extends PagedListAdapter<AllDiscussionsModelData, RecyclerView.ViewHolder> {

  /**
   * Set through setOnClickListener; onClick calls it without a null check, so a listener must be
   * registered before cards can be tapped.
   */
  private ItemClickListener mItemClickListener;
    /**
     * Must be an Activity context, because showFullScreenImage casts it to Activity for the
     * shared-element transition.
     */
    private Context mContext;
    public AllDiscussionsAdapter() {
        super(AllDiscussionsModelData.DIFF_CALL);
    }

    public interface ItemClickListener{
        void onCardViewClick(int position, String mcqs_id);
    }
    public void setOnClickListener(ItemClickListener itemClickListener){
        this.mItemClickListener=itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        RecyclerView.ViewHolder viewHolder=null;
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        view=layoutInflater.inflate(R.layout.discussions_all_single_row,parent,false);
        viewHolder=new MyViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder1) {
            MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;
            // A PagedListAdapter returns null for placeholder positions whose page is not loaded
            // yet; such rows are not rebound and keep their previous content.
            AllDiscussionsModelData allDiscussionsModelData = getItem(position);
            if (allDiscussionsModelData != null) {
                myViewHolder1.bind(allDiscussionsModelData);
            }
            else {
                Timber.e("Movie came null");
            }
        }
    }

    public void setContext(Context context) {
        this.mContext=context;
    }

    class MyViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener{
        final CircleImageView profile_image;
        final TextView discussion;
        final  TextView username;
        final  TextView created_at;
        final TextView mcq_id;
        final TextView no_of_replies;

        final CardView cardView;
        /**
         * Copied from the item in bind so onClick can report the MCQ id without looking the item
         * up again.
         */
        String mcqID;

        MyViewHolder1(View itemView) {
            super(itemView);

            profile_image=itemView.findViewById(R.id.profile_image);
            discussion=itemView.findViewById(R.id.discussion);
            username=itemView.findViewById(R.id.username);
            created_at=itemView.findViewById(R.id.created_at);
            mcq_id=itemView.findViewById(R.id.mcqs_id);
            no_of_replies=itemView.findViewById(R.id.no_of_replies);
            cardView=itemView.findViewById(R.id.card_view);
        }

        void bind(final AllDiscussionsModelData item) {

            // bind runs each time a holder is reused, so the card listener and fields are reset
            // for every item.
            cardView.setOnClickListener(this);
            // Used as both placeholder while loading and image on load failure.
            Drawable def= AllDiscussionsAdapter.this.mContext.getResources().getDrawable(R.drawable.ic_person_black_48dp);
            // A null image skips avatar handling, so a recycled holder keeps the previous item's
            // picture and click listener.
            if (item.getImage() != null){
                // "na" in any letter case, e.g. "NA", marks a user without a photo: an image from
                // a URL generated from the username is shown and the avatar is not clickable.
                if (item.getImage().toLowerCase().equals("na")){
                    profile_image.setOnClickListener(null);
                    String url = MiscFunctions.generateDummyUrl(item.getUserName());
                    RequestCreator creator=Picasso.get().load(url);
                    creator.error(def);
                    creator.placeholder(def);
                    // fit() defers loading until the view is measured and scales the image to its
                    // size.
                    creator.fit();
                    creator.into(profile_image);
                }else{
                    RequestCreator creator=Picasso.get().load(item.getImage());
                    creator.error(def);
                    creator.placeholder(def);
                    creator.fit();
                    creator.into(profile_image);


                    profile_image.setOnClickListener(v -> showFullScreenImage(item.getImage(),item.getUserName()));
                }
            }

            // Example: a replies value of "3" shows "3 replies".
            no_of_replies.setText(String.format("%s replies",item.getReplies()));
            mcqID=item.getMcqsId();
            mcq_id.setText(item.getMcqsId());
            discussion.setText(item.getDiscussion());
            // A null username skips capitalize and leaves the previous text on a recycled row.
            if (item.getUserName() != null){
                username.setText(MiscFunctions.capitalize(item.getUserName()));
            }

            created_at.setText(item.getCreatedAt());
  }

        /**
         * Passes the URL and name as extras; on Lollipop and above the avatar animates into the
         * new screen as a shared element.
         */
        private void showFullScreenImage(String url, String name) {
            Timber.i("DiscussionsAdapter: url is: %s", url);
            final Intent intent = new Intent(mContext, FullscreenImageActivity.class);
            intent.putExtra("USER_IMAGE_URL", url);
            intent.putExtra("IMAGE_NAME",name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(((Activity) mContext), profile_image, "Gender:");
                mContext.startActivity(intent, options.toBundle());
            } else {
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item is no longer in
            // the adapter's data.
            mItemClickListener.onCardViewClick(getAdapterPosition(),mcqID);

        }
    }
}
