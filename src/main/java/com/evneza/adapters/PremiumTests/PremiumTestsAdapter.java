/*
 * Shows pages of premium tests in a RecyclerView and sends the user to payment or to a test
 * attempt. Each card shows the test's name, time, price and image, plus HTML details in a WebView
 * that the details button opens and closes. The purchase button label and its action both depend
 * on whether the test is purchased, and binding an unpurchased test deletes its cached P<id>.json
 * file. The constructor's Context must be an Activity, because both navigation methods cast it.
 */
package com.evneza.adapters.PremiumTests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.premium_tests.PremiumTestsAttemptActivity;
import com.evneza.mcq.R;
import com.evneza.models.premiumTests.PremiumTestsDataModel;
import com.evneza.network.NetworkState;
import com.evneza.payumoney.PaymentGatewayActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import timber.log.Timber;

public class PremiumTestsAdapter extends PagedListAdapter<PremiumTestsDataModel,
        RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Null until setNetworkState is called, and null counts as not loading.
     */
    private NetworkState mNetworkState;

    public PremiumTestsAdapter(Context context) {
        // DIFF_CALL lets PagedListAdapter work out which rows changed when a new list arrives.
        super(PremiumTestsDataModel.DIFF_CALL);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items while loading, position 9 gets type 0 and positions 0 to 8 get type 1;
        // onCreateViewHolder inflates the same row for both types.
        return (isLoadingData() && position == getItemCount() - 1) ? 0 : 1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.premium_single_row, parent, false);
        return new MyViewHolder1(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder1) {
            MyViewHolder1 viewHolder1 = (MyViewHolder1) holder;
            final PremiumTestsDataModel model = getItem(position);
            // PagedList returns null for a position that is not loaded yet; such a holder is not
            // rebound and keeps what it showed before.
            if (model != null) {
                viewHolder1.bind(model);
            }
        }


    }


    private boolean isLoadingData() {
        // Any non-null state other than LOADED counts as loading.
        return mNetworkState != null && mNetworkState != NetworkState.LOADED;
    }

    /**
     * Only stores the state; getItemViewType reads it the next time RecyclerView asks.
     */
    public void setNetworkState(NetworkState networkState) {
        mNetworkState = networkState;
    }


    class MyViewHolder1 extends RecyclerView.ViewHolder {
        final ImageView test_image;
        final TextView test_name;
        final TextView test_subtitle;
        final TextView test_price;
        final TextView test_time;
        final Button detailsButton;
        final Button purchaseButton;
        final WebView test_details;

        MyViewHolder1(View view) {
            super(view);
            test_image = view.findViewById(R.id.test_image);
            test_name = view.findViewById(R.id.test_name);
            test_subtitle = view.findViewById(R.id.test_subtitle);
            test_price = view.findViewById(R.id.test_price);
            test_time = view.findViewById(R.id.test_time);
            test_details = view.findViewById(R.id.test_details);
            detailsButton = view.findViewById(R.id.details_button);
            purchaseButton = view.findViewById(R.id.purchase_button);

        }

        void bind(final PremiumTestsDataModel feedItem) {
            Timber.e("Title is %s", feedItem.getTestName());
            test_name.setText(feedItem.getTestName());
            test_subtitle.setText(feedItem.getSubtitle());
            test_time.setText(String.format("Time: %s Min", feedItem.getTime()));
            test_price.setText(String.format("₹ %s", feedItem.getPrice()));
            // Replaces the literal four characters backslash, r, backslash, n, not real line
            // breaks, with <br> so the HTML shows line breaks.
            String stringDetails = feedItem.getDetails().replace("\\r\\n", "<br>");
            byte[] bytes = stringDetails.getBytes();
            // Passing the HTML as base64 keeps characters such as '#' and '%' from being read as
            // URL syntax by loadData.
            String finalString = Base64.encodeToString(bytes, Base64.NO_PADDING);
            test_details.loadData(finalString, "text/html", "base64");
            // Details start hidden on every bind; the details button toggles them.
            test_details.setVisibility(View.GONE);
            detailsButton.setOnClickListener(view -> {
                if (test_details.getVisibility() == View.VISIBLE) {
                    test_details.setVisibility(View.GONE);
                } else {
                    test_details.setVisibility(View.VISIBLE);
                }
            });
            if (feedItem.getPurchased()) {
                purchaseButton.setText(R.string.attempt);
            } else {
                // For an unpurchased test, removes its cached file, e.g. id 7 gives
                // <filesDir>/P7.json.
                deleteFilesIfExists(feedItem);
                purchaseButton.setText(R.string.subscribe);
            }
            // Re-reads the purchased flag at click time to choose the attempt or the payment
            // screen.
            purchaseButton.setOnClickListener(view -> {
                if (feedItem.getPurchased()) {
                    startAttemptPremiumTest(feedItem);
                } else {
                    startPaymentProcess(feedItem);
                }
            });
            // fit() waits for the ImageView's layout and scales the image to its bounds.
            Picasso.get()
                    .load(feedItem.getImageUrl())
                    .error(R.drawable.placeholder_final_new)
                    .fit()
                    .placeholder(R.drawable.placeholder_final_new)
                    .into(test_image);
            purchaseButton.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
        }

        private void deleteFilesIfExists(PremiumTestsDataModel feedItem) {
            File filesDir = mContext.getFilesDir();
            Timber.e("Filename: P" + feedItem.getId() + ".json");
            File file = new File(filesDir, "P" + feedItem.getId() + ".json");
            if (file.exists()) {
                // The result of delete is ignored.
                file.delete();
            } else {
                Timber.e("Filename:not exists");
            }
        }

        /**
         * Passes the test's id, price and name to the payment screen with the premium-test flag
         * set.
         */
        private void startPaymentProcess(PremiumTestsDataModel current_item) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent(mContext, PaymentGatewayActivity.class);
            intent.putExtra("whereareufrom", 42223888);
            intent.putExtra("id", current_item.getId());
            intent.putExtra("price", current_item.getPrice());
            intent.putExtra("gottheading", current_item.getTestName());
            intent.putExtra("isItPremiumTest", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        /**
         * The attempt screen receives the test id and its time limit.
         */
        private void startAttemptPremiumTest(final PremiumTestsDataModel modelToSend) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent(mContext, PremiumTestsAttemptActivity.class);
            intent.putExtra("testid", modelToSend.getId());
            intent.putExtra("timeOfTest", modelToSend.getTime());
            intent.putExtra("isItPremiumTest", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        }

    }


}
