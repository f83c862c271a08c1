/*
 * Shows a scrolling dashboard of mixed cards, one view per DashboardData item, choosing the layout
 * and holder from each item's numeric vt code. swapItems replaces the adapter's own list through a
 * DiffUtil pass, and RecyclerView then calls getItemViewType, onCreateViewHolder and
 * onBindViewHolder in that order for each visible position. onBindViewHolder picks the holder by
 * its class, takes the matching field of the item, and passes it to the holder's bind only when it
 * is present. Each card button reports back through the single ItemClickListener with a fixed
 * integer code and optional strings. So the listener should be set before data arrives and before
 * any button is pressed.
 */
package com.evneza.adapters.dashboardAdapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evneza.customviews.UserNameImageCustomView;
import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.mainactivityTabs.DashboardDiffCallback;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.models.Dashboard.DailyTests;
import com.evneza.models.Dashboard.DashboardData;
import com.evneza.models.Dashboard.MostAttempted;
import com.evneza.models.Dashboard.MostCorrect;
import com.evneza.models.Dashboard.RandomDiscussion;
import com.evneza.models.Dashboard.RapidFire;
import com.evneza.models.Dashboard.SocialMedia;
import com.evneza.models.Dashboard.SubscribedTestTopper;
import com.evneza.models.Dashboard.TestSeriesModel;
import com.evneza.models.Dashboard.WeeklyTestScore;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Owns the list of dashboard items, maps each item's vt code to a card layout, and routes button
 * taps out through ItemClickListener.
 */
public class DashboardRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //region View Holder declerations
    private final int VT_HIGHSCORE = 1;
    /**
     * These constants are the view-type ids given to RecyclerView; most equal the vt code the item
     * carries, so getItemViewType returns the code itself for every known value.
     */
    private final int VT_SPECIAL_MESSAGE = 2;
    private final int VT_MAX_MCQS_ATTEMPTED = 5;
    private final int VT_MAX_MCQS_CORRECT = 6;
    /**
     * Items with vt 11 reuse the same stt field as this type but bind it to the continue card
     * instead.
     */
    private final int VT_SUBSCRIBED_TEST_TOPPER = 7;
    private final int VT_WEEKLY_TEST_RESULT = 8;
    private final int VT_RANDOM_DISCUSSION = 9;
    private final int VT_SOCIAL_MEDIA = 10;
    /**
     * Codes 1, 2 and 5 to 11 sit low and the codes from 9996 to 9999 sit high; any other vt falls
     * through to type 0.
     */
    private final int VT_CONTINUE_WHERE_LEFT_OFF = 11;
    private final int VT_THREE_BUTTONS = 9999;
    /**
     * Daily tests and rapid fire both inflate dashboard_rapidfire, yet they stay separate types so
     * RecyclerView never hands a holder of one class to an item of the other.
     */
    private final int VT_RAPIDFIRE = 9998;
    private final int VT_DAILY_TEST = 9997;
    private final int VT_TEST_SERIES = 9996;

    //endregion

    private final Context mContext;
    /**
     * The adapter's own list, filled only by copying in swapItems and emptied in clear; callers'
     * lists are never kept.
     */
    private final List<DashboardData> mDashboardData;
    /**
     * Stays null until setOnClickListener runs; click handlers call it directly, and
     * TestSeriesViewHolder is given the value current at the moment it is created.
     */
    private DashboardRVAdapter.ItemClickListener mItemClickListener;

    /**
     * Starts with an empty list, so getItemCount is 0 until swapItems is called.
     */
    public DashboardRVAdapter(Context mContext) {
        this.mContext = mContext;
        mDashboardData = new ArrayList<>();
    }

    /**
     * Replaces the whole content and lets DiffUtil emit the minimal insert, remove, move and
     * change notifications instead of a full refresh.
     */
    public void swapItems(List<DashboardData> data) {
        // calculateDiff runs synchronously here, so the comparison sees the old contents before
        // the clear below empties the list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DashboardDiffCallback(mDashboardData, data));
        // The list is updated before dispatching, because DiffUtil's notifications make
        // RecyclerView read the adapter at the new positions.
        this.mDashboardData.clear();
        this.mDashboardData.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Must run before items are swapped in, since test series holders capture the listener at
     * creation and the other holders call it on each tap.
     */
    @SuppressWarnings("SameParameterValue")
    public void setOnClickListener(DashboardRVAdapter.ItemClickListener iCL) {
        this.mItemClickListener = iCL;
    }

    /**
     * Does nothing on an already empty list; otherwise it records the old size so the removal
     * range covers every former position.
     */
    public void clear() {
        if (mDashboardData.size() > 0) {
            int size = mDashboardData.size();
            mDashboardData.clear();
            // Tells RecyclerView all former rows from 0 up to size minus one are gone, then also
            // forces a full rebind.
            notifyItemRangeRemoved(0, size);
            notifyDataSetChanged();
        }
    }

    /**
     * Translates the item's vt into a view type; for example vt 9998 yields VT_RAPIDFIRE and an
     * unrecognised vt such as 3 yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        // Each branch reads the item at position again; position must be within 0 to getItemCount
        // minus one or the list throws.
        if (mDashboardData.get(position).getVt() == 2) {
            return VT_SPECIAL_MESSAGE;
        } else if (mDashboardData.get(position).getVt() == 9996) {
            return VT_TEST_SERIES;
        } else if (mDashboardData.get(position).getVt() == 8) {
            return VT_WEEKLY_TEST_RESULT;
        } else if (mDashboardData.get(position).getVt() == 1) {
            return VT_HIGHSCORE;
        } else if (mDashboardData.get(position).getVt() == 7) {
            return VT_SUBSCRIBED_TEST_TOPPER;
        } else if (mDashboardData.get(position).getVt() == VT_THREE_BUTTONS) {
            return VT_THREE_BUTTONS;
        } else if (mDashboardData.get(position).getVt() == VT_RAPIDFIRE) {
            return VT_RAPIDFIRE;
        } else if (mDashboardData.get(position).getVt() == VT_DAILY_TEST) {
            return VT_DAILY_TEST;
        } else if (mDashboardData.get(position).getVt() == VT_MAX_MCQS_ATTEMPTED) {
            return VT_MAX_MCQS_ATTEMPTED;
        } else if (mDashboardData.get(position).getVt() == VT_MAX_MCQS_CORRECT) {
            return VT_MAX_MCQS_CORRECT;
        } else if (mDashboardData.get(position).getVt() == VT_RANDOM_DISCUSSION) {
            return VT_RANDOM_DISCUSSION;
        } else if (mDashboardData.get(position).getVt() == VT_SOCIAL_MEDIA) {
            return VT_SOCIAL_MEDIA;
        } else if (mDashboardData.get(position).getVt() == VT_CONTINUE_WHERE_LEFT_OFF) {
            return VT_CONTINUE_WHERE_LEFT_OFF;
        } else return 0;
    }

    /**
     * Inflates the card layout for the view type, attached to parent's layout params but not added
     * to it, since RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only test series holders get the listener passed in; the other holders read
        // mItemClickListener from the outer adapter when clicked.
        if (viewType == VT_TEST_SERIES) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_test_series, parent, false);
            return new TestSeriesViewHolder(view, mItemClickListener);
        } else if (viewType == VT_SPECIAL_MESSAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_special_message, parent, false);
            return new SpecialMessageViewHolder(view);
        } else if (viewType == VT_CONTINUE_WHERE_LEFT_OFF) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_continue_where_left, parent, false);
            return new ContinuePractisingViewHolder(view);
        } else if (viewType == VT_WEEKLY_TEST_RESULT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_weekly_test_result, parent, false);
            return new WeeklyTestResultViewHolder(view);
        } else if (viewType == VT_HIGHSCORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_highscore, parent, false);
            return new HighScoredViewHolder(view);
        } else if (viewType == VT_SUBSCRIBED_TEST_TOPPER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_subscribedtest_topper, parent, false);
            return new SubscribedTestTopperViewHolder(view);
        } else if (viewType == VT_THREE_BUTTONS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_buttons, parent, false);
            return new ThreeButtonsViewHolder(view);
        } else if (viewType == VT_RAPIDFIRE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_rapidfire, parent, false);
            return new RapidFireViewHolder(view);
        } else if (viewType == VT_DAILY_TEST) {
            // Daily tests share the rapid fire layout, so both holders look up the same view ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_rapidfire, parent, false);
            return new DailyTestsViewHolder(view);
        } else if (viewType == VT_MAX_MCQS_ATTEMPTED) {
            // Types 5 and 6 both create MaxScoreFromServer; onBindViewHolder later tells them
            // apart through the holder's own view type.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_max_score, parent, false);
            return new MaxScoreFromServer(view);
        } else if (viewType == VT_MAX_MCQS_CORRECT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_max_score, parent, false);
            return new MaxScoreFromServer(view);
        } else if (viewType == VT_RANDOM_DISCUSSION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_random_discussion, parent, false);
            return new RandomDiscussionView(view);
        } else if (viewType == VT_SOCIAL_MEDIA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_social_media, parent, false);
            return new SocialMediaView(view);
        } else {
            // Type 0, the fallback for unknown vt codes, becomes a bare TextView that hides
            // itself, so such items take no space.
            return new SimpleViewHolder(new TextView(parent.getContext()));
        }
    }


    /**
     * Each block checks the holder's class, fetches one field of the item, and binds only when
     * that field is non-null (and for strings non-empty); otherwise the holder keeps whatever it
     * showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpecialMessageViewHolder) {
            SpecialMessageViewHolder messageViewHolder = (SpecialMessageViewHolder) holder;
            String sm = mDashboardData.get(position).getSm();
            // TextUtils.isEmpty already covers null, so a null or empty message leaves the card
            // unbound.
            if (sm != null && !TextUtils.isEmpty(sm)) {
                messageViewHolder.bind(sm, mDashboardData.get(position).getImg());
            }
        }

        // Test series items read the ts field; the holder class and its bind live outside this
        // adapter.
        if (holder instanceof TestSeriesViewHolder) {
            TestSeriesViewHolder testSeriesViewHolder = (TestSeriesViewHolder) holder;
            TestSeriesModel tsModel = mDashboardData.get(position).getTs();
            if (tsModel != null) {
                testSeriesViewHolder.bind(tsModel);
            }
        }

        // The continue card reads the same stt object as the topper card, using its test id and
        // user name as the last MCQ id and text.
        if (holder instanceof ContinuePractisingViewHolder) {
            ContinuePractisingViewHolder continuePractisingViewHolder = (ContinuePractisingViewHolder) holder;
            SubscribedTestTopper stt = mDashboardData.get(position).getStt();
            if (stt != null) {
                continuePractisingViewHolder.bind(stt);
            }
        }

        // The weekly test card binds only when the test name is present; the wt object itself is
        // read without a null check.
        if (holder instanceof WeeklyTestResultViewHolder) {
            WeeklyTestResultViewHolder weeklyTestViewHolder = (WeeklyTestResultViewHolder) holder;
            String str = mDashboardData.get(position).getWt().getTestname();
            if (str != null && !TextUtils.isEmpty(str)) {
                weeklyTestViewHolder.bind(mDashboardData.get(position).getWt());
            }
        }

        // The high score card receives only the hs string, which it shows as-is.
        if (holder instanceof HighScoredViewHolder) {
            HighScoredViewHolder highScoredViewHolder = (HighScoredViewHolder) holder;
            String str = mDashboardData.get(position).getHs();
            if (str != null && !TextUtils.isEmpty(str)) {
                highScoredViewHolder.bind(str);
            }
        }

        if (holder instanceof SubscribedTestTopperViewHolder) {
            SubscribedTestTopperViewHolder subscribedTestTopperViewHolder = (SubscribedTestTopperViewHolder) holder;
            SubscribedTestTopper stt = mDashboardData.get(position).getStt();
            if (stt != null) {
                subscribedTestTopperViewHolder.bind(stt);
            }
        }

        if (holder instanceof RapidFireViewHolder) {
            RapidFireViewHolder rapidFireViewHolder = (RapidFireViewHolder) holder;
            RapidFire rpdfr = mDashboardData.get(position).getRpdfr();
            if (rpdfr != null) {
                rapidFireViewHolder.bind(rpdfr);
            }
        }

        if (holder instanceof DailyTestsViewHolder) {
            DailyTestsViewHolder dailyTestsViewHolder = (DailyTestsViewHolder) holder;
            DailyTests rpdfr = mDashboardData.get(position).getDailytests();
            if (rpdfr != null) {
                dailyTestsViewHolder.bind(rpdfr);
            }
        }
        // One holder class serves two view types, so the type decides whether ma or mc is read and
        // which argument of bind carries the list.
        if (holder instanceof MaxScoreFromServer) {

            // A holder created for type 5 keeps that type while recycled, so this test stays
            // consistent with the layout inflated for it.
            if (holder.getItemViewType() == VT_MAX_MCQS_ATTEMPTED) {
                MaxScoreFromServer maxScoreFromServer = (MaxScoreFromServer) holder;
                List<MostAttempted> ma = mDashboardData.get(position).getMa();
                if (ma != null) {
                    String str = "Maximum Attempted";
                    maxScoreFromServer.bind(str, ma, null);
                }
            }
            // Most correct data goes in the third argument, leaving the attempted list null for
            // the pager adapter.
            if (holder.getItemViewType() == VT_MAX_MCQS_CORRECT) {
                MaxScoreFromServer maxScoreFromServer = (MaxScoreFromServer) holder;
                List<MostCorrect> mc = mDashboardData.get(position).getMc();
                if (mc != null) {
                    String str = "Maximum Correct";
                    maxScoreFromServer.bind(str, null, mc);
                }
            }
        }
        // The view-type check repeats what the class already implies, since only type 9 creates
        // this holder.
        if (holder instanceof RandomDiscussionView) {
            if (holder.getItemViewType() == VT_RANDOM_DISCUSSION) {
                RandomDiscussionView randomDiscussionView = (RandomDiscussionView) holder;
                RandomDiscussion di = mDashboardData.get(position).getDi();
                if (di != null) {
                    randomDiscussionView.bind(di);
                }
            }
        }
        // The ne list feeds the social media grid; a null list leaves the grid as it was.
        if (holder instanceof SocialMediaView) {
            if (holder.getItemViewType() == VT_SOCIAL_MEDIA) {
                SocialMediaView socialMediaView = (SocialMediaView) holder;
                List<com.evneza.models.Dashboard.SocialMedia> ne = mDashboardData.get(position).getNe();
                if (ne != null) {
                    socialMediaView.bind(ne);
                }
            }
        }
    }

    /**
     * Counts every item, including ones of unknown type that render as hidden views.
     */
    @Override
    public int getItemCount() {
        return mDashboardData.size();
    }

    /**
     * Formats the span from startDate to endDate as days, hours and minutes, or returns a fixed
     * text when the span is negative.
     */
    @SuppressLint("DefaultLocale")
    private String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        // Unit sizes in milliseconds: 1000 per second, 60,000 per minute, 3,600,000 per hour and
        // 86,400,000 per day.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Whole days, then the remainder carries on; for 93,900,000 ms this gives 1 day with
        // 7,500,000 ms left.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        // From 7,500,000 ms left this yields 2 hours with 300,000 ms left, which gives 5 minutes
        // below.
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        // Seconds are dropped; anything below a full minute counts as 0 m.
        long elapsedMinutes = different / minutesInMilli;

        // Java division truncates toward zero, so an end three hours before the start gives 0 days
        // and -3 hours and lands here.
        if (elapsedHours < 0 || elapsedMinutes < 0) {
            return "Available to Attempt.";
        } else {
            // Under one day the days part is omitted, giving for example "2 h: 5 m"; the example
            // above prints "1 d: 2 h: 5 m".
            if (elapsedDays == 0) {
                return String.format(Locale.getDefault(), "%d h: %d m", elapsedHours, elapsedMinutes);
            } else {
                return String.format(Locale.getDefault(), "%d d: %d h: %d m", elapsedDays, elapsedHours, elapsedMinutes);
            }
        }
    }

    /**
     * Single callback for every card button; code identifies the card and the two strings carry
     * ids or names where the card has them.
     */
    public interface ItemClickListener {
        /**
         * Codes used here: 51 high score, 52 weekly test with id and name, 53 discussion with MCQ
         * id, 54 topper, 55 rapid fire, 56 daily tests, 57 continue.
         */
        void onCardViewClick(int code, @Nullable String data1, @Nullable String data2);
    }

    /**
     * Placeholder holder for unknown view types; nothing is ever bound to it.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
            // Hidden with GONE rather than INVISIBLE so the row collapses to no height.
            itemView.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the three_buttons layout as inflated; onBindViewHolder has no branch for it, so its
     * views are never set from data.
     */
    static class ThreeButtonsViewHolder extends RecyclerView.ViewHolder {
        ThreeButtonsViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Shows a label with a swipeable pager of score pages and tab dots, used for both the most
     * attempted and most correct cards.
     */
    class MaxScoreFromServer extends RecyclerView.ViewHolder {
        final TextView max_score_label;
        final ViewPager viewPager;
        final TabLayout tabLayout;

        MaxScoreFromServer(View v) {
            super(v);

            max_score_label = (TextView) v.findViewById(R.id.max_score_label);
            viewPager = (ViewPager) v.findViewById(R.id.max_score_vp);
            tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        }

        /**
         * Exactly one of the two lists is non-null per call; the pager adapter receives both as
         * given.
         */
        void bind(String maxMCQ, List<MostAttempted> mostAttempted, List<MostCorrect> mostCorrect) {
            Timber.i("Binding MaxScoreFromServer");

            max_score_label.setText(maxMCQ);
            // A fresh pager adapter is made on every bind, so a recycled holder drops the pages of
            // its previous item.
            viewPager.setAdapter(new MaxScorePagerAdapter(mContext, mostAttempted, mostCorrect));
            // Links the tabs to the pager; the true argument lets the tabs refresh when the pager
            // adapter changes.
            tabLayout.setupWithViewPager(viewPager, true);
        }
    }

    /**
     * Shows a text message with an optional image that opens full screen when tapped.
     */
    class SpecialMessageViewHolder extends RecyclerView.ViewHolder {
        final TextView tv;
        final ImageView imgV;

        SpecialMessageViewHolder(View v) {
            super(v);
            tv = (TextView) v.findViewById(R.id.specialMessageString);
            imgV = (ImageView) v.findViewById(R.id.specialMessageIV);
        }

        /**
         * A non-empty img URL shows the image with a loading placeholder and an error image; an
         * empty one hides the image view.
         */
        void bind(String string, String img) {
            Timber.i("Binding SpecialMessageViewHolder");

            tv.setText(string);
            if (!MiscFunctions.isEmpty(img)) {
                imgV.setVisibility(View.VISIBLE);
                Picasso.get().load(img).placeholder(R.drawable.progress_animation).error(R.drawable.placeholder_final_new).into(imgV);
                // The lambda captures this bind's URL, so a recycled holder opens the image of the
                // item it currently shows.
                imgV.setOnClickListener(view -> showFullScreenImage(img));
            } else {
                imgV.setVisibility(View.GONE);
            }
        }

        /**
         * Starts the full-screen image activity with the URL as an extra, animating the image view
         * as a shared element where supported.
         */
        private void showFullScreenImage(String imgURL) {
            Timber.i("DashboardRVAdapter: url is: %s", imgURL);
            Intent i = new Intent(mContext, FullscreenImageActivity.class);
            // The receiving activity reads the URL under this exact extra key.
            i.putExtra("IBQ_IMAGE_URL", imgURL);

            // Shared element transitions exist from API 21 on; older devices start the activity
            // without options.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mContext must be an Activity here, because makeSceneTransitionAnimation needs
                // one and the cast fails for any other Context.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, imgV, "Gender:");
                mContext.startActivity(i, options.toBundle());
            } else {
                mContext.startActivity(i);
            }
        }

    }

    /**
     * Shows the topper of a subscribed test with marks and avatar; its button sends code 54.
     */
    private class SubscribedTestTopperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView subscribedTestCardview;
        private final TextView testid;
        private final TextView test_topper;
        private final TextView test_marks;
        private final CircleImageView userImage;
        private final Button button9;

        /**
         * Looks up every view once so bind only sets values.
         */
        SubscribedTestTopperViewHolder(View itemView) {
            super(itemView);
            subscribedTestCardview = (CardView) itemView.findViewById(R.id.subscribedTestCardview);
            testid = (TextView) itemView.findViewById(R.id.testid);
            test_topper = (TextView) itemView.findViewById(R.id.test_topper);
            test_marks = (TextView) itemView.findViewById(R.id.test_marks);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            button9 = (Button) itemView.findViewById(R.id.button9);

        }

        /**
         * The card is shown only when test id, marks and user name are all present; otherwise the
         * whole card is hidden.
         */
        @SuppressLint("SetTextI18n")
        void bind(SubscribedTestTopper stt) {
            Timber.i("Binding SubscribedTestTopperViewHolder");

            if (stt.getTestID() != null && stt.getTm() != null && stt.getUName() != null) {
                subscribedTestCardview.setVisibility(View.VISIBLE);
                button9.setOnClickListener(this);
                testid.setText(stt.getTestID());
                test_topper.setText(stt.getUName());
                test_marks.setText(stt.getTm());

                // Uses one drawable as both placeholder and error image; if it cannot be resolved,
                // no image is loaded at all.
                Drawable placeholder = ContextCompat.getDrawable(mContext, R.drawable.ic_person_black_48dp);
                // An image value of "na" in any letter case means no photo, so a generated URL
                // built from the user name is loaded instead; img must not be null here.
                if (stt.getImg().toLowerCase().equals("na")) {
                    String url = MiscFunctions.generateDummyUrl(stt.getUName());
                    // fit() makes Picasso wait until the image view is measured and scale the
                    // bitmap to its bounds.
                    if (placeholder != null) {
                        Picasso.get().load(url).error(placeholder).placeholder(placeholder).fit().into(userImage);
                    }
                } else {
                    if (placeholder != null) {
                        Picasso.get().load(stt.getImg()).error(placeholder).placeholder(placeholder).fit().into(userImage);
                    }
                }
            } else {
                subscribedTestCardview.setVisibility(View.GONE);
            }
        }

        /**
         * Sends code 54 with no data; the listener must already be set.
         */
        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(54, null, null);
        }

    }

    /**
     * Shows where the user last stopped, reading the test id and name fields of a
     * SubscribedTestTopper object as the MCQ id and text.
     */
    private class ContinuePractisingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView lastMCQId;
        private final TextView previousMCQ;
        private final Button continueButton;

        ContinuePractisingViewHolder(View itemView) {
            super(itemView);
            lastMCQId = (TextView) itemView.findViewById(R.id.lastmcqid);
            previousMCQ = (TextView) itemView.findViewById(R.id.previousMCQ);
            continueButton = (Button) itemView.findViewById(R.id.continueButton);
        }

        /**
         * Sends code 57 with no data.
         */
        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(57, null, null);
        }

        /**
         * onBindViewHolder already skips null, so this inner check only matters for other callers.
         */
        void bind(SubscribedTestTopper lastMCQDetails) {
            Timber.i("Binding ContinuePractisingViewHolder");

            if (lastMCQDetails != null) {
                continueButton.setOnClickListener(this);
                lastMCQId.setText(lastMCQDetails.getTestID());
                previousMCQ.setText(lastMCQDetails.getUName());
            }
        }
    }

    /**
     * Shows the weekly test card in one of four states: results, enroll, enrolled with countdown,
     * or attempted.
     */
    private class WeeklyTestResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView cardLabel;
        private final TextView test_name;
        private final TextView marks_obtained;
        private final Button read_more_button;
        /**
         * Kept from the last bind so the click passes the current item's id and name.
         */
        private String testName, testID;

        WeeklyTestResultViewHolder(View itemView) {
            super(itemView);
            cardLabel = itemView.findViewById(R.id.weekly_test_label);
            test_name = (TextView) itemView.findViewById(R.id.test_name);
            marks_obtained = (TextView) itemView.findViewById(R.id.marks_obtained);
            read_more_button = (Button) itemView.findViewById(R.id.read_more_button);
        }

        /**
         * Marks obtained being present takes priority over the status; otherwise teststatus "0",
         * "1" or "2" picks the state.
         */
        @SuppressLint("SetTextI18n")
        void bind(WeeklyTestScore wts) {
            Timber.i("Binding WeeklyTestScore");

            // Stored before any branch, so the click sends the id and name even when the card is
            // in the enroll or countdown state.
            testName = wts.getTestname();
            testID = wts.getTestID();
            test_name.setText(wts.getTestname());
            // Shows marks as "obtained / total", for example "18 / 25".
            if (wts.getMarksObtained() != null) {
                cardLabel.setText("Weekly Test Results");
                marks_obtained.setText(String.format("%s / %s", wts.getMarksObtained(), wts.getTotalMarks()));
                read_more_button.setText("View Results");
            } else {
                // Statuses other than the three strings below change no text, so the card keeps
                // the values from any earlier bind.
                switch (wts.getTeststatus()) {
                    // Not enrolled: shows total marks and an ENROLL button.
                    case "0":
                        cardLabel.setText("Enroll to Weekly Test");
                        marks_obtained.setText("Total Marks: " + wts.getTotalMarks());
                        marks_obtained.setTextSize(14f);
                        read_more_button.setText("ENROLL");
                        break;
                    // Enrolled: shows time left until starttime, or an attempt button once the
                    // start has passed.
                    case "1":
                        cardLabel.setText("Weekly Test Enrolled");

                        // Parses text such as year, month without leading zero, two-digit day and
                        // 24-hour time; a differing format throws ParseException and the card
                        // keeps its previous texts.
                        SimpleDateFormat timingFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.getDefault());
                        timingFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                        try {
                            Date examDate = timingFormat.parse(wts.getStarttime());
                            // Calendar.getTime() returns the current instant whatever zone the
                            // Calendar holds. The difference therefore depends on the parser
                            // reading starttime in the GMT+05:30 zone.
                            Date currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30")).getTime();
                            String dt;
                            // The parse result is checked before use even though parse normally
                            // throws instead of returning null.
                            if (examDate != null) {
                                dt = printDifference(currentDate, examDate);
                                // Matches the fixed text printDifference returns when the exam
                                // start is already past.
                                if (dt.equals("Available to Attempt.")) {
                                    read_more_button.setText("ATTEMPT NOW");
                                    marks_obtained.setText(dt);
                                    marks_obtained.setTextSize(14f);
                                } else {
                                    marks_obtained.setText(dt);
                                }
                            } else {
                                Timber.e("DashboardRVAdapter: Exam Date is null");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Attempted: marks text is replaced by a pending-results message.
                    case "2":
                        cardLabel.setText("Weekly Test ATTEMPTED");
                        marks_obtained.setText("Results will be out soon");
                        marks_obtained.setTextSize(14f);
                        break;
                }
            }

            // Set on every bind, whatever the branch, so the button always reports code 52.
            read_more_button.setOnClickListener(this);
        }

        /**
         * Sends code 52 with the stored test id and test name.
         */
        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(52, testID, testName);
        }

    }

    /**
     * Shows the high score text with a try button that sends code 51.
     */
    private class HighScoredViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView highscore_tv;
        private final Button try_button;

        HighScoredViewHolder(View itemView) {
            super(itemView);
            highscore_tv = (TextView) itemView.findViewById(R.id.highscore_tv);
            try_button = (Button) itemView.findViewById(R.id.try_button);
        }

        /**
         * The string is displayed unchanged.
         */
        void bind(String HighScore) {
            Timber.i("Binding HighScoredViewHolder");

            highscore_tv.setText(HighScore);
            try_button.setOnClickListener(this);
        }

        /**
         * Sends code 51 with no data.
         */
        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(51, null, null);
        }
    }

    /**
     * Shows the rapid fire card with user name, points, score and avatar in the shared custom
     * view; the button sends code 55.
     */
    private class RapidFireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView heading;
        final UserNameImageCustomView customView;
        private final CardView rapidFireCardview;
        private final TextView testid;
        private final TextView test_marks;
        private final TextView rapidfireSubheading;
        private final Button rapidfireButton;

        /**
         * Uses view ids from dashboard_rapidfire, which DailyTestsViewHolder reads too.
         */
        RapidFireViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.heading);
            customView = (UserNameImageCustomView) itemView.findViewById(R.id.userNameImageCustomView);
            rapidFireCardview = (CardView) itemView.findViewById(R.id.rapidFireCardview);
            testid = (TextView) itemView.findViewById(R.id.testid);
            test_marks = (TextView) itemView.findViewById(R.id.test_marks);
            rapidfireSubheading = (TextView) itemView.findViewById(R.id.rapidfireSubheading);
            rapidfireButton = (Button) itemView.findViewById(R.id.rapidfireButton);

        }

        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(55, null, null);
        }

        /**
         * The card appears only when score and user name are both present; missing points show as
         * an empty string.
         */
        void bind(RapidFire rapidFire) {
            Timber.i("Binding RapidFire");

            // Making the card visible here matters because a recycled holder may have hidden it
            // for an earlier item.
            if (rapidFire.getScore() != null && rapidFire.getUserName() != null) {
                rapidFireCardview.setVisibility(View.VISIBLE);
                customView.setUserName(rapidFire.getUserName());
                if (rapidFire.getPoints() != null) {
                    customView.setUserPoints(rapidFire.getPoints());
                } else {
                    customView.setUserPoints("");
                }
                rapidfireButton.setOnClickListener(this);
                heading.setText(R.string.rapidfire);
                testid.setVisibility(View.GONE);
                rapidfireSubheading.setText(rapidFire.getSh());
                test_marks.setText(rapidFire.getScore());
                // Same "na" rule as the topper card: a case-insensitive "na" switches to a URL
                // generated from the user name, and image_url must not be null.
                if (rapidFire.getImage_url().toLowerCase().equals("na")) {
                    String url = MiscFunctions.generateDummyUrl(rapidFire.getUserName());
                    customView.setUserImage(url);
                } else {
                    customView.setUserImage(rapidFire.getImage_url());
                }
            } else {
                rapidFireCardview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the shared rapid fire layout with daily test data, taking its heading from the item,
     * and sends code 56.
     */
    private class DailyTestsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView heading;
        final UserNameImageCustomView customView;
        private final CardView rapidFireCardview;
        private final TextView testid;
        private final TextView test_marks;
        private final TextView rapidfireSubheading;
        private final Button rapidfireButton;

        DailyTestsViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.heading);
            customView = (UserNameImageCustomView) itemView.findViewById(R.id.userNameImageCustomView);
            rapidFireCardview = (CardView) itemView.findViewById(R.id.rapidFireCardview);
            testid = (TextView) itemView.findViewById(R.id.testid);
            test_marks = (TextView) itemView.findViewById(R.id.test_marks);
            rapidfireSubheading = (TextView) itemView.findViewById(R.id.rapidfireSubheading);
            rapidfireButton = (Button) itemView.findViewById(R.id.rapidfireButton);

        }

        /**
         * Sends code 56 with no data.
         */
        @Override
        public void onClick(View v) {
            mItemClickListener.onCardViewClick(56, null, null);
        }

        /**
         * Binds when score and user name are present, otherwise hides the card; the button text is
         * set to the attempt string each time.
         */
        void bind(DailyTests dailyTests) {
            Timber.i("Binding RapidFire");

            if (dailyTests.getScore() != null && dailyTests.getUserName() != null) {
                customView.setUserName(dailyTests.getUserName());
                if (dailyTests.getPoints() != null) {
                    customView.setUserPoints(dailyTests.getPoints());
                } else {
                    customView.setUserPoints("");
                }
                rapidfireButton.setOnClickListener(this);
                rapidfireButton.setText(R.string.attempt1);
                heading.setText(dailyTests.getH());
                Timber.d(dailyTests.getH());
                testid.setVisibility(View.GONE);
                rapidfireSubheading.setText(dailyTests.getSh());
                test_marks.setText(dailyTests.getScore());
                // A case-insensitive "na" image falls back to the generated avatar URL from the
                // user name.
                if (dailyTests.getImage_url().toLowerCase().equals("na")) {
                    String url = MiscFunctions.generateDummyUrl(dailyTests.getUserName());
                    customView.setUserImage(url);
                } else {
                    customView.setUserImage(dailyTests.getImage_url());
                }
            } else {
                rapidFireCardview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows social media entries in a grid inside the dashboard list and sizes the grid to its
     * rows.
     */
    class SocialMediaView extends RecyclerView.ViewHolder {
        final GridView gridView;

        SocialMediaView(View v) {
            super(v);
            gridView = (GridView) v.findViewById(R.id.gridview);
        }

        /**
         * A new grid adapter is made per bind, then the height is recalculated from its item
         * count.
         */
        void bind(List<com.evneza.models.Dashboard.SocialMedia> mn) {
            Timber.i("Binding SocialMediaView");
            SocialMediaAdapter adapter = new SocialMediaAdapter(mContext, mn);
            gridView.setAdapter(adapter);
            // The grid is given a fixed height here, because it sits inside the RecyclerView and
            // would otherwise not size itself to all its rows.
            setDynamicHeight(gridView);
        }

        /**
         * Measures the first cell and multiplies its height by the row count, assuming two items
         * per row.
         */
        private void setDynamicHeight(GridView gridView) {
            ListAdapter gridViewAdapter = gridView.getAdapter();
            // With no adapter the layout params are left unchanged.
            if (gridViewAdapter == null) {
                return;
            }

            int totalHeight;
            int rows;
            // getView(0) below needs the adapter to hold at least one item.
            int items = gridViewAdapter.getCount();
            View listItem = gridViewAdapter.getView(0, null, gridView);
            // MeasureSpec value 0 is UNSPECIFIED, so the cell reports its natural height without
            // parent limits.
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight();

            float x;
            // Two items or fewer keep the height of one row.
            if (items > 2) {
                x = (float) items / 2;
                // Rows are items divided by two plus one, truncated: 5 items give 2.5 and 3 rows,
                // while 4 items give 2.0 and also 3 rows.
                rows = (int) (x + 1);
                totalHeight *= rows;
            }

            // Writes the computed pixel height into the grid's existing layout params and
            // reapplies them to trigger a new layout.
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);

        }
    }

    /**
     * Shows one discussion with its author's name, points and avatar; the button sends code 53
     * with the MCQ id.
     */
    class RandomDiscussionView extends RecyclerView.ViewHolder implements View.OnClickListener {
        final UserNameImageCustomView customView;
        final TextView discussion_tv;
        final Button discussion_button;
        final CardView randomDiscussionCardView;
        /**
         * Set in bind so the click reports the MCQ of the item currently shown.
         */
        private String mcq_id;

        RandomDiscussionView(View v) {
            super(v);
            customView = (UserNameImageCustomView) v.findViewById(R.id.userNameImageCustomView);
            discussion_tv = (TextView) v.findViewById(R.id.discussion_tv);
            discussion_button = (Button) itemView.findViewById(R.id.discussion_button);
            randomDiscussionCardView = (CardView) itemView.findViewById(R.id.randomDiscussionCardView);
        }

        /**
         * Missing points show as an empty string; the discussion text is set as given.
         */
        void bind(RandomDiscussion rd) {
            Timber.i("Binding RandomDiscussionView");

            customView.setUserName(rd.getUsername());
            if (rd.getPoints() != null) {
                customView.setUserPoints(rd.getPoints());
            } else {
                customView.setUserPoints("");
            }
            discussion_tv.setText(rd.getDiscussion());
            discussion_button.setOnClickListener(this);
            mcq_id = rd.getMcqs_id();
            // A case-insensitive "na" image uses a generated avatar URL from the username; img
            // must not be null.
            if (rd.getImg().toLowerCase().equals("na")) {
                String url = MiscFunctions.generateDummyUrl(rd.getUsername());
                customView.setUserImage(url);
            } else {
                customView.setUserImage(rd.getImg());
            }
        }

        @Override
        public void onClick(View v) {
            // Sends code 53 with the MCQ id and an empty string as the second value.
            mItemClickListener.onCardViewClick(53, mcq_id, "");
        }
    }

}
