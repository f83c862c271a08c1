/*
 * Feeds a paged RecyclerView of discussion posts, one row per DiscussionsModelData item, diffed
 * with the model's DIFF_CALL. Each row shows the poster's avatar, text, username and timestamp;
 * rows themselves take no clicks. Tapping an uploaded avatar opens FullscreenImageActivity with
 * the image URL, name and points. setContext must be called with an Activity before the first
 * bind.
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.DiscussionsModelData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

public class DiscussionsAdapter extends PagedListAdapter<DiscussionsModelData, RecyclerView.ViewHolder> {

    /**
     * Read for the default drawable and cast to Activity in showFullScreenImage, so it must be an
     * Activity and set before binding.
     */
    private Context mContext;
    public DiscussionsAdapter() {
        super(DiscussionsModelData.DIFF_CALL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        RecyclerView.ViewHolder viewHolder=null;
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        view=layoutInflater.inflate(R.layout.discussions_single_row,parent,false);
        viewHolder=new MyViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only MyViewHolder1 is ever created here, so the check passes for every holder from this
        // adapter.
        if (holder instanceof MyViewHolder1) {
            MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;
            // Null for placeholder positions not yet loaded; those rows are left unbound.
            DiscussionsModelData discussionsModelData = getItem(position);
            if (discussionsModelData != null) {
                myViewHolder1.bind(discussionsModelData);
            } else {
                Timber.e("DisucssionsAdapter: Movie is null");
            }
        }
    }

    public void setContext(Context context) {
        this.mContext=context;
    }

    class MyViewHolder1 extends RecyclerView.ViewHolder {
        final CircleImageView profile_image;
        final TextView discussion;
        final  TextView username;
        final  TextView created_at;

        MyViewHolder1(View itemView) {
            super(itemView);

            profile_image=itemView.findViewById(R.id.profile_image);
            discussion=itemView.findViewById(R.id.discussion);
            username=itemView.findViewById(R.id.username);
            created_at=itemView.findViewById(R.id.created_at);
        }

        void bind(final DiscussionsModelData item) {

            //loading the profile image
            Drawable def = ContextCompat.getDrawable(DiscussionsAdapter.this.mContext,
                    R.drawable.ic_person_black_48dp);
            // Falls back to Resources.getDrawable when ContextCompat returns null, so def is
            // non-null for the Picasso calls.
            if(def==null){
                def= DiscussionsAdapter.this.mContext.getResources().getDrawable(R.drawable.ic_person_black_48dp);
            }

            // getImage() is dereferenced directly, so every item must carry a non-null image
            // value; "na" in any case means no uploaded photo.
            if (item.getImage().toLowerCase().equals("na")){
                String url = MiscFunctions.generateDummyUrl(item.getUserName());
                RequestCreator creator=Picasso.get().load(url);
                creator.error(def);
                creator.placeholder(def);
                creator.fit();
                creator.into(profile_image);
                // Cleared so a recycled holder does not keep the previous item's full-screen
                // handler.
                profile_image.setOnClickListener(null);
            }else{
                RequestCreator creator=Picasso.get().load(item.getImage());
                creator.error(def);
                creator.placeholder(def);
                creator.fit();
                creator.into(profile_image);


                // The lambda captures this item, so the tap opens this row's image, name and
                // points until the holder is rebound.
                profile_image.setOnClickListener(v -> showFullScreenImage(item.getImage(),item.getUserName(),item.getPoints()));
            }


            discussion.setText(item.getDiscussion());
            // The username is passed to capitalize without a null check.
            username.setText(MiscFunctions.capitalize(item.getUserName()));
            created_at.setText(item.getCreatedAt());
  }

        /**
         * Same launch as the all-discussions adapter plus a USER_POINTS extra.
         */
        private void showFullScreenImage(String url, String name, String points) {
            Timber.i("DiscussionsAdapter: url is: %s", url);
            final Intent intent = new Intent(mContext, FullscreenImageActivity.class);
            intent.putExtra("USER_IMAGE_URL", url);
            intent.putExtra("IMAGE_NAME",name);
            intent.putExtra("USER_POINTS",points);

            // Scene transitions are only used from Lollipop on; older versions start the activity
            // without animation options.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(((Activity) mContext), profile_image, "Gender:");
                mContext.startActivity(intent, options.toBundle());
            } else {
                mContext.startActivity(intent);
            }
        }
    }
}
