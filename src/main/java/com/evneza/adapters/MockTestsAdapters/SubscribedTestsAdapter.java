/*
 * Binds a list of subscribed tests to cards and saves their remote thumbnails to local files. Each
 * holder's bind fills the text fields from the model and starts a Picasso load. When the image URL
 * contains "http", the download goes to a Target that writes the bitmap as a JPEG named after the
 * test id under the app's files directory. It then records that local path in the database through
 * the disk IO executor, so a later bind with the updated row loads from the file instead. A card
 * click hands the model from the holder's latest bind to the ItemClickListener.
 */
package com.evneza.adapters.MockTestsAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.SubscribedTests;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class SubscribedTestsAdapter extends RecyclerView.Adapter<SubscribedTestsAdapter.MyViewHolder> {
    /**
     * Used as given: getItemCount and onBindViewHolder index it directly by adapter position.
     */
    private final List<SubscribedTests> subscribedTests;

    /**
     * Only the image Target uses it, to store the local path of a downloaded thumbnail.
     */
    private final AppDatabase mDb;
    /**
     * Supplies the files directory for saved images and the context for the chapter-name lookup.
     */
    private final Context mContext;
    private final ItemClickListener mItemClickListener;

    public SubscribedTestsAdapter(List<SubscribedTests> data,
                                  Context context,
                                  AppDatabase database,
                                  ItemClickListener itemClickListener) {
        this.subscribedTests = data;
        this.mDb = database;
        this.mContext = context;
        this.mItemClickListener = itemClickListener;

    }

    /**
     * Implemented by the host, which receives the model bound to the clicked card.
     */
    public interface ItemClickListener {
        void onCardViewClick(SubscribedTests theTest);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mock_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //Bind will do all the rest staffs
        holder.bind(this.subscribedTests.get(position));
    }


    @Override
    public int getItemCount() {
        return subscribedTests.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final TextView title;
        final TextView by;
        final TextView price;
        final CardView cardview;
        final TextView testIdTextView;
        final TextView randomOrSpecial;
        final TextView chapter;
        final TextView expiryDate;
        /**
         * Replaced on every bind, so a click after recycling reports the row's current item.
         */
        private SubscribedTests subscribedTests;
        /**
         * Names the saved image file and is parsed back to an int for the database update.
         */
        private String testId;


        MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            by = view.findViewById(R.id.by);
            price = view.findViewById(R.id.price);
            cardview = view.findViewById(R.id.card_view);
            testIdTextView = view.findViewById(R.id.testid);
            randomOrSpecial = view.findViewById(R.id.randomorspecial);
            chapter = view.findViewById(R.id.chapter);
            expiryDate = view.findViewById(R.id.expiry_date);

        }

        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(subscribedTests);
        }

        void bind(SubscribedTests usm) {
            this.subscribedTests = usm;
            testId = String.valueOf(usm.getId());
            String testImageUrl = usm.getTestimageurl();
            // Holders are recycled, and onBitmapLoaded reads testId only when the image arrives,
            // so an uncancelled earlier download could be saved under the newly bound test's id.
            Picasso.get().cancelRequest(target);
            Picasso.get().cancelRequest(thumbnail);
            // Clears any image left by the previous item; with a null or empty URL the placeholder
            // is all that shows.
            thumbnail.setImageResource(R.drawable.placeholder_final_new);
            if (testImageUrl != null && testImageUrl.length() > 0) {
                // Any URL containing "http" counts as remote; anything else is read as a file
                // path, such as one the Target wrote, e.g. <filesDir>/DentalPockets/Images/12.jpg.
                if (testImageUrl.contains("http")) {
                    // Loaded into the Target rather than the ImageView, so the bitmap is saved,
                    // not shown, and the thumbnail keeps the placeholder until the item is bound
                    // again with its local path.
                    Picasso.get().load(testImageUrl)
                            .error(R.drawable.placeholder_final_new)
                            .placeholder(R.drawable.placeholder_final_new)
                            .into(target);
                } else {
                    File file = new File(testImageUrl);
                    Picasso.get().load(file)
                            .error(R.drawable.placeholder_final_new)
                            .resize(100, 100)
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_final_new)
                            .into(thumbnail);
                }
            }
            int chapterCode = usm.getChaptercode();
            // A chapter code of 0 hides the chapter label.
            if (chapterCode == 0) {
                chapter.setVisibility(View.GONE);
            } else {
                try {
                    // If the lookup throws either exception, only the stack trace is printed and
                    // the label keeps its previous text and visibility.
                    String chapter_name = MiscFunctions.getChapterNameFromChapterID(mContext, chapterCode).getChapAme();
                    chapter.setText(MiscFunctions.capitalize(chapter_name));
                    chapter.setVisibility(View.VISIBLE);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(String.valueOf(subscribedTests.getRors()))) {
                randomOrSpecial.setText(getRors(subscribedTests.getRors()));
                randomOrSpecial.setVisibility(View.VISIBLE);
            } else {
                randomOrSpecial.setVisibility(View.GONE);
            }
            cardview.setOnClickListener(this);
            expiryDate.setText(usm.getExpirydate());
            expiryDate.setVisibility(View.VISIBLE);
            title.setText(usm.getTestname());
            by.setText(usm.getTestby());
            // Prefixes the rupee sign, e.g. a price of 199 shows as "₹ 199".
            price.setText(String.format("₹ %s", usm.getTestprice()));
            String s = String.valueOf(usm.getId());
            testIdTextView.setText(s);
            randomOrSpecial.setText(getRors(usm.getRors()));
        }

        /**
         * Picasso keeps only a weak reference to a Target, so this field keeps it reachable while
         * the holder lives and lets bind cancel it by reference.
         */
        private final Target target = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // File and id are taken on the main thread when the bitmap arrives, before the
                // background work starts.
                final File file = getFile();
                final int id = Integer.parseInt(testId);
                // File writing runs on a new thread; the database update is queued only after the
                // stream is closed, so the recorded path points at a finished file.
                new Thread(() -> {
                    try {
                        // If the file already exists, the FileOutputStream overwrites it.
                        boolean ignored = file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                        ostream.close();
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            mDb.subscribedTestsDao()
                                    .updateTestImageURL(
                                            file.getPath(), id
                                    );
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.i(e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }).start();
            }

            // Nothing is done on failure; the thumbnail keeps the placeholder set in bind.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        /**
         * Creates the image directory on first use; testId "12" gives
         * <filesDir>/DentalPockets/Images/12.jpg.
         */
        private File getFile() {
            File filesDir = mContext.getFilesDir();
            File imageFile = new File(filesDir, "DentalPockets/Images");
            if (!imageFile.exists()) {
                boolean ignored = imageFile.mkdirs();
            }
            Timber.e("SubscribedTestAdapter: I am here");
            return new File(imageFile, testId + ".jpg");
        }

        /**
         * Maps 1 to "RANDOM", 2 to "SPECIAL" and any other code to an empty string.
         */
        private String getRors(int rora) {
            String randomorspecial;
            if (rora == 1) {
                randomorspecial = "RANDOM";
            } else if (rora == 2) {
                randomorspecial = "SPECIAL";
            } else {
                randomorspecial = "";
            }
            return randomorspecial;
        }
    }
}
