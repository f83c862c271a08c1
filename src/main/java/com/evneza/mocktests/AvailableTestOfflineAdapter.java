/*
 * Binds a list of available-test records into RecyclerView cards and opens the matching screen
 * when a card is tapped. onCreateViewHolder inflates each row, and the holder looks up its views
 * once. onBindViewHolder passes each record and its position to the holder's bind, which fills the
 * thumbnail, chapter, type label, title, author, price and id, then sets the click action. A
 * tapped card with id 9999 starts TestActivity with question and time-limit extras; any other id
 * starts the details screen. The adapter-wide lastPosition is shared by all holders, so the
 * slide-in plays once per position as the list scrolls down.
 */
package com.evneza.mocktests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.TestActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.AvailableTestsData;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class AvailableTestOfflineAdapter extends RecyclerView.Adapter<AvailableTestOfflineAdapter.MyViewHolder1> {
    private final List<AvailableTestsData> feedItemList;
    private final Context mContext;
    /**
     * Highest position that has animated so far; -1 means none, so position 0 animates on its
     * first bind.
     */
    private int lastPosition = -1;

    public AvailableTestOfflineAdapter(Context context, List<AvailableTestsData> feedItemList) {

        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.mock_list_row, parent, false);

        return new MyViewHolder1(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {
        holder.bind(feedItemList.get(position), position);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, giving zero rows instead of throwing.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Animates only positions above lastPosition, so scrolling back to rows already shown does not
     * replay the slide; e.g. after positions 0 to 5 have animated, rebinding 3 is skipped while
     * binding 6 animates and raises lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Maps the numeric type code to its label: "1" gives RANDOM, "2" SPECIAL, "3" WEEKLY, and any
     * other number an empty label; a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private String getRors(String r) {
        String rr;
        int rors = Integer.parseInt(r);
        if (rors == 1) {
            rr = "RANDOM";
        } else if (rors == 2) {
            rr = "SPECIAL";
        } else if (rors == 3) {
            rr = "WEEKLY";
        } else rr = "";
        return rr;
    }

    /**
     * Uses the flag-taking Html.fromHtml on API 24 (N) and later and the single-argument form on
     * older releases, where the newer overload does not exist.
     */
    private static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Holds one row's views, found once per inflated row and reused as the RecyclerView recycles
     * the row; it is an inner class so bind can reach the adapter's context and animation state.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder {
        final TextView title, by, price, testId, randomOrSpecial, chapter;
        final ImageView thumbnail;
        final CardView cardview;

        MyViewHolder1(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            by = view.findViewById(R.id.by);
            price = view.findViewById(R.id.price);
            cardview = view.findViewById(R.id.card_view);
            testId = view.findViewById(R.id.testid);
            randomOrSpecial = view.findViewById(R.id.randomorspecial);
            chapter = view.findViewById(R.id.chapter);
        }

        /**
         * Every field is set on each call, including chapter visibility in every branch, because a
         * recycled holder still carries the values of the item it showed before.
         */
        void bind(final AvailableTestsData feedItem, int position) {


            // An image URL of "RANDOM" loads the app launcher icon instead of a remote image; in
            // both branches the placeholder shows while loading and on failure, and fit() scales
            // the image to the thumbnail's measured size.
            if (feedItem.getTestimageurl().equals("RANDOM")) {
                Picasso.get()
                        .load(R.mipmap.ic_launcher)
                        .error(R.drawable.placeholder_final_new)
                        .fit()
                        .placeholder(R.drawable.placeholder_final_new)
                        .into(thumbnail);
            } else {
                Picasso.get()
                        .load(feedItem.getTestimageurl())
                        .error(R.drawable.placeholder_final_new)
                        .fit()
                        .placeholder(R.drawable.placeholder_final_new)
                        .into(thumbnail);
            }

            // The chapter line appears only for a non-empty, non-zero chapter code whose name
            // lookup succeeds; an empty code or "0" hides it.
            if (!TextUtils.isEmpty(feedItem.getChaptercode())) {
                if (Integer.parseInt(feedItem.getChaptercode()) == 0) {
                    chapter.setVisibility(View.GONE);

                } else {
                    int chapterId = Integer.parseInt(feedItem.getChaptercode());
                    // If the lookup throws, the chapter line is hidden so a recycled holder does not
                    // show its previous item's chapter.
                    try {
                        String chapterName = MiscFunctions.getChapterNameFromChapterID(mContext, chapterId).getChapAme();

                        chapter.setText(MiscFunctions.capitalize(chapterName));
                        chapter.setVisibility(View.VISIBLE);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        chapter.setVisibility(View.GONE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        chapter.setVisibility(View.GONE);
                        // Restores the interrupt flag, which is cleared when InterruptedException
                        // is thrown, so code further up this thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
            } else {
                chapter.setVisibility(View.GONE);
            }

            randomOrSpecial.setText(getRors(feedItem.getRors()));
            title.setText(fromHtml(feedItem.getTestname()));
            by.setText(fromHtml(feedItem.getTestby()));
            // Concatenating the Spanned with a String keeps only its plain text, so HTML styling
            // in the price is dropped; e.g. "<b>49</b>" shows as the currency prefix followed by
            // 49.
            String test_price = "\u20b9 " + fromHtml(feedItem.getTestprice());
            price.setText(test_price);
            testId.setText(feedItem.getId());

            // The listener captures this bind's feedItem, so each rebind replaces it and a tap
            // acts on the record currently shown. Both branches cast the adapter's context to
            // Activity, so the adapter must be built with an Activity context, and parseInt throws
            // on a non-numeric id.
            cardview.setOnClickListener(view -> {
                if (Integer.parseInt(feedItem.getId()) == 9999) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(mContext, TestActivity.class);
                    intent.putExtra("id", feedItem.getId());

                    intent.putExtra("questions", feedItem.getTestquestions());
                    intent.putExtra("time_limit", feedItem.getTesttime());
                    // The same 9999 value that selected this branch is sent as the test type.
                    int NORMALTEST = 9999;
                    intent.putExtra("typeoftest", NORMALTEST);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    Toast.makeText(mContext, "The id is  " + feedItem.getId(), Toast.LENGTH_LONG).show();

                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(mContext, mockdetails_activity.class);
                    intent.putExtra("whereareufrom", 944566);
                    // The details screen reads the id as a String.
                    intent.putExtra("id", feedItem.getId());
                    intent.putExtra("testname", feedItem.getTestname());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            // Runs after the card is filled, so the whole bound card slides in.
            AvailableTestOfflineAdapter.this.setAnimation(cardview, position);
        }

    }
}
