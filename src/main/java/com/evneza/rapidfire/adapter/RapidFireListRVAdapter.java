/*
 * Shows a ranked list of rapid fire entries in a RecyclerView, one row per Datum with a name,
 * score, rank and round avatar. The adapter holds the list and a Context. onCreateViewHolder
 * inflates a row, and the holder looks up its views once. onBindViewHolder then passes the Datum
 * at a position to the holder's bind. updateList swaps in a new list through a DiffUtil result, so
 * only the rows that changed are redrawn. Tapping an avatar that has a real image URL opens
 * FullscreenImageActivity with that URL and the row's name.
 */
package com.evneza.rapidfire.adapter;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.rapidfire.Datum;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class RapidFireListRVAdapter extends RecyclerView.Adapter<RapidFireListRVAdapter.MyViewHolder1> {
    private List<Datum> mRapidFireList; //List of rapid fire Datum objects
    /**
     * On API 21 and up this must be an Activity, because showFullScreenImage casts it to Activity
     * to build the scene transition.
     */
    private final Context mContext; //Context used for resources and starting activities

    /**
     * Dispatches the differences between the current list and the new list to this adapter.
     **/

    public void updateList(List<Datum> newList) {
        // The diff compares the held list with newList on the calling thread, holds newList, then
        // sends the row changes to this adapter.
        final MyDiffCallback diffCallback = new MyDiffCallback(this.mRapidFireList, newList);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The new list must be held before dispatching, because the dispatched notifications make
        // RecyclerView call getItemCount and onBindViewHolder, which read this field.
        this.mRapidFireList = newList;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Constructor
     *
     * @param RapidFireList the Datum List Object to display
     */
    public RapidFireListRVAdapter(List<Datum> RapidFireList, Context context) {
        mRapidFireList = RapidFireList;
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the row root's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rapidfire_single_item, parent, false);
        return new MyViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {
        holder.bind(mRapidFireList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRapidFireList.size();
    }

    class MyViewHolder1 extends RecyclerView.ViewHolder {
        final TextView nameOfUser, userRank, userScore;
        final CircleImageView userImage;


        MyViewHolder1(View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.userImage);
            nameOfUser = itemView.findViewById(R.id.nameOfUser);
            // If the layout marquee-ellipsizes the name, a TextView scrolls only while selected;
            // this is set once here because the holder is reused across rows.
            nameOfUser.setSelected(true);
            userRank = itemView.findViewById(R.id.userRank);
            userScore = itemView.findViewById(R.id.userScore);
        }


        @SuppressLint("UseCompatLoadingForDrawables")
        void bind(Datum movie) {

            Drawable placeHolder;

            // The match ignores case, so "You" or "YOU" gets accentColor. Both branches set a
            // color because a recycled holder would otherwise keep the previous row's color.
            if (movie.getName().toLowerCase().equals("you")) {
                nameOfUser.setTextColor(ContextCompat.getColor(mContext, R.color.accentColor));
            } else {
                nameOfUser.setTextColor(ContextCompat.getColor(mContext, R.color.subtitleColor));
            }

            nameOfUser.setText(movie.getName());
            userScore.setText(movie.getScore());
            // A rank of 3 is shown as "#3".
            userRank.setText(String.format("#%s", movie.getRank()));


            placeHolder= ContextCompat.getDrawable(mContext,R.drawable.ic_person_black_48dp);

            // This falls back to the older Resources.getDrawable if the compat lookup returns
            // nothing; the SuppressLint above covers this call.
            if(placeHolder==null)
                placeHolder=mContext.getResources().getDrawable(R.drawable.ic_person_black_48dp);

            String imageUrl=movie.getImg();
            // "na" in any case means there is no image, so a URL generated from the name is loaded
            // instead. The click listener is cleared so that a recycled holder cannot open the
            // image of the row it showed before.
            if(imageUrl.toLowerCase().equals("na")){
                String placeholderUrl = MiscFunctions.generateDummyUrl(movie.getName());
                // The person icon is shown while the image loads and if it fails; fit() scales the
                // image to the view's measured bounds.
                Picasso.get().load(placeholderUrl)
                        .error(placeHolder).placeholder(placeHolder)
                        .fit()
                        .into(userImage);
                userImage.setOnClickListener(null);
            } else{
                Picasso.get().load(imageUrl)
                        .error(placeHolder).placeholder(placeHolder)
                        .fit()
                        .into(userImage);

                // The lambda captures this binding's URL and name, so a later rebind replaces it
                // with the new row's values.
                userImage.setOnClickListener(click -> showFullScreenImage(imageUrl, movie.getName()));
            }

        }


        // move to FullScreenImageActivity and show the current picture.
        private void showFullScreenImage(String url, String username) {
            Intent imageIntent = new Intent(mContext, FullscreenImageActivity.class);
            imageIntent.putExtra("USER_IMAGE_URL", url);
            imageIntent.putExtra("IMAGE_NAME", username);
            Timber.i("RapidFireListRV: url is: %s", url);
            // Shared-element scene transitions exist only from API 21, so older devices start the
            // activity without options.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The avatar view is the shared element under the transition name "Gender:"; the
                // animation links only to a view in the target activity with the same transition
                // name.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation((Activity) mContext, userImage, "Gender:");
                mContext.startActivity(imageIntent, options.toBundle());


            } else {
                mContext.startActivity(imageIntent);

            }
        }
    }
}
