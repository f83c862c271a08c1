/*
 * Binds paged test listings into card rows of a RecyclerView and sends a card tap to the next
 * screen. The PagedListAdapter supplies items through getItem and compares them with
 * AvailableTestsData.DIFF_CALL, and onBindViewHolder hands each non-null item to
 * MyViewHolder1.bind. bind fills the image, chapter, type label, title, author, price and id views
 * and attaches the click handler. The network state, set from outside through setNetworkState,
 * only changes what getItemViewType reports for the last row. The lastPosition counter is shared
 * by every bind, so each row slides in only the first time it is reached while scrolling down.
 */
package com.evneza.adapters.MockTestsAdapters;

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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.TestActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.mocktests.mockdetails_activity;
import com.evneza.models.AvailableTestsData;
import com.evneza.network.NetworkState;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class AvailableTestsAdapter extends PagedListAdapter<AvailableTestsData, RecyclerView.ViewHolder> {

    /**
     * Used to load the slide-in animation and, cast to Activity, to start the next screen, so it
     * must be an Activity context.
     */
    private final Context mContext;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind,
     * and the value only rises.
     */
    private int lastPosition = -1;
    /**
     * Stays null until setNetworkState is called; null or LOADED means no row is reported as
     * loading.
     */
    private NetworkState mNetworkState;

    /**
     * Main constructor for the RecyclerView Adapter
     *
     * @param context Context of the hosting activity
     */


    public AvailableTestsAdapter(final Context context) {
        // Set the diff callback to Paged List Adapter
        super(AvailableTestsData.DIFF_CALL);
        mContext = context;
    }

    @NonNull
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 is reported only for the last item while the state is set and not LOADED; for
        // example, with 20 items position 19 gives 0 and positions 0 to 18 give 1.
        return (isLoadingData() && position == getItemCount() - 1) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Create a new view and pass it to the constructor of test View Holder
        View mockLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mock_list_row,
                parent, false);
        // viewType is not read here, so every row is inflated as a mock_list_row card.
        return new MyViewHolder1(mockLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder1) {
            // getItem returns null for a position whose data is not loaded yet, and such a row is
            // only logged.
            AvailableTestsData availableTestsData = getItem(position);
            if (availableTestsData != null) {
                ((MyViewHolder1) holder).bind(availableTestsData, position);
            } else {
                Timber.e("AvailableTestsAdapter: Movie is null");
            }
        }
    }

    //Boolean method to check if data is still loading or we have reached end of the list
    private boolean isLoadingData() {
        return mNetworkState != null && mNetworkState != NetworkState.LOADED;
    }

    /**
     * Stores the current network state. It does not notify item added/removed/changed.
     * The loading row is reflected by {@link #getItemViewType(int)}.
     *
     * @param newNetworkState the new network state.
     */
    public void setNetworkState(final NetworkState newNetworkState) {
        mNetworkState = newNetworkState;
    }

    /**
     * Because lastPosition only rises, scrolling back up doesn't replay the animation: after rows
     * 0 to 5 are bound it is 5, so rebinding row 3 is skipped while row 6 slides in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private String getRors(String rors) {
        // A non-numeric code throws NumberFormatException. Codes 1, 2 and 3 map to the three
        // labels, so "2" gives "SPECIAL", and any other number gives an empty label.
        int returNrors = Integer.parseInt(rors);
        String stringReturn = "";
        if (returNrors == 1)
            stringReturn = "RANDOM";
        else if (returNrors == 2)
            stringReturn = "SPECIAL";
        else if (returNrors == 3)
            stringReturn = "WEEKLY";

        return stringReturn;

    }

    /**
     * Lower-cases the line and upper-cases the first letter of each space-separated word; empty
     * words add nothing, so "HUMAN  anatomy" splits into "human", "" and "anatomy" and becomes
     * "Human Anatomy".
     */
    private String capitalize(final String line) {
        final String[] arr = line.toLowerCase().split(" ");
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            if (i > 0 && s.length() > 0) {
                sb.append(" ");
            }
            // Empty words (repeated spaces or an empty line) have nothing to capitalize
            if (s.length() > 0) {
                sb.append(s.substring(0, 1).toUpperCase() + s.substring(1));
            }
        }
        return sb.toString();
    }


    class MyViewHolder1 extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView by;
        final TextView price;
        final CardView cardview;
        final TextView testid;
        final TextView randomorspecial;
        final TextView chapter;

        MyViewHolder1(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageview);
            title = view.findViewById(R.id.title);
            by = view.findViewById(R.id.by);
            price = view.findViewById(R.id.price);
            cardview = view.findViewById(R.id.cardview);
            testid = view.findViewById(R.id.testid);
            randomorspecial = view.findViewById(R.id.rorspecial);
            chapter = view.findViewById(R.id.Chapter);
        }

        void bind(AvailableTestsData availableTestsData, int position) {
            // The literal "RANDOM" in the image field is not fetched as a URL; the launcher icon
            // is shown instead.
            if (availableTestsData.getTestimageurl().equals("RANDOM")) {
                RequestCreator temp = Picasso.get().load(R.mipmap.ic_launcher);
                temp.error(R.mipmap.ic_launcher_foreground);
                temp.placeholder(R.drawable.placeholder_final_new);
                temp.into(thumbnail);
            } else {
                // fit() scales the download to the ImageView's measured size, and the placeholder
                // shows both while loading and on failure.
                RequestCreator temp = Picasso.get().load(availableTestsData.getTestimageurl());
                temp.error(R.drawable.placeholder_final_new);
                temp.fit();
                temp.placeholder(R.drawable.placeholder_final_new);
                temp.into(thumbnail);
            }
            // A null, empty or "0" chapter code hides the label; any other value must parse as an
            // integer or parseInt throws.
            if (!TextUtils.isEmpty(availableTestsData.getChaptercode())) {


                if (Integer.parseInt(availableTestsData.getChaptercode()) == 0) {
                    chapter.setVisibility(View.GONE);
                } else {
                    try {
                        // The chapter name is looked up by its numeric id and shown in title case;
                        // ExecutionException and InterruptedException from the lookup are only
                        // printed.
                        String chapterName = MiscFunctions.getChapterNameFromChapterID(mContext, Integer.parseInt(availableTestsData.getChaptercode())).getChapAme();
                        chapter.setText(capitalize(chapterName));

                        chapter.setVisibility(View.VISIBLE);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                chapter.setVisibility(View.GONE);

            }
            randomorspecial.setText(getRors(availableTestsData.getRors()));
            title.setText(fromHtml(availableTestsData.getTestname()));

            by.setText(fromHtml(availableTestsData.getTestby()));
            // %s formats the Spanned as its plain text, so a price of "499" shows as the rupee
            // sign, a space and 499.
            price.setText(String.format("\u20b9 %s", fromHtml(availableTestsData.getTestprice())));
            testid.setText(availableTestsData.getId());
            // The listener is replaced on every bind, so a recycled card opens the test it
            // currently shows.
            cardview.setOnClickListener(view -> {
                Intent i;
                // The id must parse as an integer. An id of 9999 opens TestActivity with the
                // question, time-limit and typeoftest extras; any other id opens
                // mockdetails_activity with the id, test name and whereareufrom 944566.
                if (Integer.parseInt(availableTestsData.getId()) == 9999) {
                    Activity activity = (Activity) mContext;
                    i = new Intent(mContext, TestActivity.class);
                    i.putExtra("id", availableTestsData.getId());
                    i.putExtra("questions", availableTestsData.getTestquestions());
                    i.putExtra("time_limit", availableTestsData.getTesttime());
                    i.putExtra("typeoftest", 9999);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    Activity activity = (Activity) mContext;
                    i = new Intent(mContext, mockdetails_activity.class);
                    i.putExtra("whereareufrom", 944566);
                    i.putExtra("id", availableTestsData.getId());
                    i.putExtra("testname", availableTestsData.getTestname());
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            AvailableTestsAdapter.this.setAnimation(cardview, position);
            // Set Animation Style to our ViewHolders
        }
    }


}
