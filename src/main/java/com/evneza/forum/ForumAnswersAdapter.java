/*
 * Binds a list of forum answers into recycled card rows and sends like, dislike and abuse-report
 * requests for them. onBindViewHolder reads each ForumQuestAnswers item and fills in its text and
 * author image. It sets the thumb buttons according to the item's liked flag and wires taps to
 * PerformRequest or, through the overflow popup, to ReportAbuse. Both requests run as Retrofit
 * calls whose callbacks show a toast and change the tapped view only if its tag still holds the
 * same answer id, since the row may have been rebound meanwhile. setAdapterContext must be given
 * an Activity before rows bind, because drawables, the popup and the callbacks all use that
 * context.
 */
package com.evneza.forum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ForumAnswersAdapter extends RecyclerView.Adapter<ForumQuestListHolder> {

    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    /**
     * The list is stored by reference and read directly by getItemCount and onBindViewHolder, so
     * any change to it needs a matching notify call before it shows on screen.
     */
    private final List<ForumQuestAnswers> feedItemList;

    ForumAnswersAdapter(List<ForumQuestAnswers> feedItemList) {
        this.feedItemList = feedItemList;

    }

    /**
     * Stores the context used for drawables, the animation, the popup menu and toasts, and creates
     * the analytics instance from it; with a null context analytics stays null and logCustomEvents
     * falls back to Timber.
     */
    void setAdapterContext(Context c) {
        mContext = c;
        if (mContext != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
            logCustomEvents("ForumAnswersAdapter", "TryingToInitialize in Adapter");
        }
    }

    /**
     * Turns HTML markup into styled text; used for the counts, author name, date and id shown in
     * each row.
     */
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Logs one analytics event named after this class, with a single key/value parameter; until
     * setAdapterContext has set up analytics it only writes an error log.
     */
    private void logCustomEvents(String key, String output) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, output);
            mFirebaseAnalytics.logEvent(ForumAnswersAdapter.class.getSimpleName(), bundle);
        } else {
            Timber.e(ForumAnswersAdapter.class.getSimpleName() + ": mFirebaseAnalytics is null");

        }
    }

    @NonNull
    @Override
    public ForumQuestListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.forum_answers_single_row, null);
        ForumQuestListHolder pph = new ForumQuestListHolder(v);
        logCustomEvents("onCreateViewHolder", "onCreateViewHolder in Adapter");
        return pph;
    }

    @Override
    public void onBindViewHolder(@NonNull ForumQuestListHolder holder, int position) {
        final ForumQuestAnswers myNews = feedItemList.get(position);

        // The listener captures this item's id and the row's text view, so a later report changes
        // that text only if ReportAbuse finds its tag still matching.
        holder.overFlowImage.setOnClickListener(view -> {
            showOverFlowMenu(view, myNews.getId(), holder.userQuestion);
        });

        holder.totalreplies.setVisibility(View.GONE);
        holder.userQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Rows are recycled, so every bind first clears the enabled state, tint and listeners left
        // by the previous item before applying this one.
        holder.thumbsUp.setEnabled(true);
        holder.thumbsDown.setEnabled(true);
        holder.thumbsUp.clearColorFilter();
        holder.thumbsDown.clearColorFilter();
        holder.thumbsUp.setOnClickListener(null);
        holder.thumbsDown.setOnClickListener(null);
        // The tags carry the answer id so that the async callbacks can tell whether a view still
        // shows the answer they were started for.
        holder.thumbsUp.setTag(myNews.getId());
        holder.thumbsDown.setTag(myNews.getId());
        holder.userQuestion.setTag(myNews.getId());
        // likedOrNot must be a numeric string. 3 disables and tints both thumbs; 2 disables and
        // tints thumbs down and leaves only thumbs up clickable; 1 is the mirror case; 0 makes
        // both clickable. Any other number leaves both enabled and untinted but with no listener,
        // so taps do nothing.
        if (Integer.parseInt(myNews.getLikedOrNot()) == 3) {
            holder.thumbsDown.setColorFilter(Color.argb(255, 155, 0, 155));
            holder.thumbsUp.setColorFilter(Color.argb(255, 155, 0, 155));
            holder.thumbsDown.setEnabled(false);
            holder.thumbsUp.setEnabled(false);
        } else {
            // Thumbs up sends a like (flag 1), and thumbsUp is the button that is disabled once
            // the like succeeds.
            final View.OnClickListener first = v -> PerformRequest(myNews.getId(), 1, holder.thumbsUp);

            if (Integer.parseInt(myNews.getLikedOrNot()) == 2) {
                holder.thumbsDown.setEnabled(false);
                holder.thumbsDown.setColorFilter(Color.argb(255, 155, 0, 155));
                holder.thumbsUp.setOnClickListener(first);
            } else {
                // Thumbs down sends a dislike (flag 2), and thumbsDown is the button that is
                // disabled once the dislike succeeds.
                final View.OnClickListener second = v -> PerformRequest(myNews.getId(), 2, holder.thumbsDown);

                if (Integer.parseInt(myNews.getLikedOrNot()) == 1) {
                    holder.thumbsUp.setEnabled(false);
                    holder.thumbsUp.setColorFilter(Color.argb(255, 155, 0, 155));
                    holder.thumbsDown.setOnClickListener(second);

                } else if (Integer.parseInt(myNews.getLikedOrNot()) == 0) {
                    holder.thumbsDown.setOnClickListener(second);
                    holder.thumbsUp.setOnClickListener(first);
                }
            }
        }

        // The same drawable serves as the placeholder while loading and as the error image if
        // loading fails.
        Drawable placeholder = AppCompatResources.getDrawable(mContext, R.drawable.ic_person_black_48dp);

        // The check ignores case, so a URL containing NotAvailable also takes the else branch,
        // which loads a URL generated from the author name instead.
        if (!myNews.getUserimage().toLowerCase().contains("notavailable")) {

            // Cancels any load still aimed at this recycled image view, so an older answer's
            // picture cannot land in it.
            Picasso.get().cancelRequest(holder.userImage);
            RequestCreator creator = Picasso.get()
                    .load(myNews.getUserimage());

            creator.error(placeholder);
            creator.placeholder(placeholder);
            creator.fit();
            creator.into(holder.userImage);

        } else {
            String dummyUrl = MiscFunctions.generateDummyUrl(myNews.getCreatedBy());

            RequestCreator creator = Picasso.get()
                    .load(dummyUrl);
            creator.error(placeholder);
            creator.placeholder(placeholder);
            creator.fit();
            creator.into(holder.userImage);
        }

        holder.userQuestion.setText(myNews.getAnswer());
        if (holder.dislikedTextview != null) {
            if (myNews.getDislikes() != null) {
                // Counts of 0 and 1 take the singular, so 0 gives "0 dislike" and 2 gives "2
                // dislikes". The value must be numeric for parseInt, and a null count leaves the
                // previous row's text in place.
                if (Integer.parseInt(myNews.getDislikes()) <= 1) {
                    holder.dislikedTextview.setText(String.format("%s dislike", fromHtml(myNews.getDislikes())));
                } else {
                    holder.dislikedTextview.setText(String.format("%s dislikes", fromHtml(myNews.getDislikes())));
                }
            }
        }

        if (holder.likedTextview != null) {
            if (myNews.getLikes() != null) {
                // The same rule applies to likes: 1 gives "1 like" and 5 gives "5 likes".
                if (Integer.parseInt(myNews.getLikes()) <= 1) {
                    holder.likedTextview.setText(String.format("%s like", fromHtml(myNews.getLikes())));
                } else {
                    holder.likedTextview.setText(String.format("%s likes", fromHtml(myNews.getLikes())));
                }
            }
        }

        holder.username.setText(fromHtml(myNews.getCreatedBy()));
        holder.dateTime.setText(fromHtml(myNews.getCreatedAt()));
        holder.idOfQuest.setText(fromHtml(myNews.getId()));

        setAnimation(holder.cardview, position);
    }

    /**
     * The popup is anchored on the overflow button. Only the report_abuse item acts, passing on
     * the answer id and the text view that shows the answer.
     */
    private void showOverFlowMenu(View view, String answerId, TextView abuseTextview) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.forum_abuse_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.report_abuse) {
                ReportAbuse(answerId, abuseTextview);
            }
            return false;
        });
        popupMenu.show();
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return feedItemList != null && feedItemList.size() != 0 ? feedItemList.size() : 0;
    }

    /**
     * Animates a row only when its position is beyond every position animated before, so rows
     * slide in while scrolling down but not when scrolling back. After binding 0 to 5,
     * lastPosition is 5: binding 3 again does nothing, and binding 6 animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * A flag of 1 sends a like and any other value sends a dislike, each through its own service
     * method. When the body contains YES it shows a toast and disables imgbtn if its tag still
     * equals quest_id. The other thumb is left as it is until the row is rebound.
     */
    private void PerformRequest(final String quest_id, final int oneForLikeTwoForDislike, final ImageButton imgbtn) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        String likeOrDislike = "like";

        Call<ResponseBody> call;

        if (oneForLikeTwoForDislike == 1) {
            call = service.likeAForumAnswer(quest_id, likeOrDislike, "a");
        } else {
            likeOrDislike = "dislike";
            call = service.unlikeAForumAnswer(quest_id, likeOrDislike, "a");
        }

        logCustomEvents("PerformRequest", "PerformRequest - " + likeOrDislike);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Only a 200 response with a non-null body is read; a successful response with a
                // null body shows nothing at all.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        String responseResult = null;
                        try {
                            // Reading the body can throw IOException, which is handled below with
                            // an error toast and a Crashlytics record.
                            responseResult = response.body().string();
                            // mContext must be an Activity here, or this cast throws
                            // ClassCastException.
                            final Activity activity = (Activity) mContext;
                            // Any body text containing YES counts as success; anything else shows
                            // the error toast.
                            if (responseResult.contains("YES")) {
                                activity.runOnUiThread(() -> {

                                    if (oneForLikeTwoForDislike == 1) {
                                        logCustomEvents("onResponse", "onResponse All OK You Liked It.....");
                                        Toast.makeText(activity, "You Liked It.....", Toast.LENGTH_LONG).show();
                                    } else {
                                        logCustomEvents("onResponse", "onResponse All OK You Disliked It.");
                                        Toast.makeText(activity, "You Disliked It.", Toast.LENGTH_LONG).show();
                                    }
                                    // The button may have been rebound to another answer while the
                                    // call ran, and the tag check keeps the wrong row from being
                                    // disabled.
                                    if (quest_id.equals(imgbtn.getTag())) {
                                        imgbtn.setEnabled(false);
                                        imgbtn.setOnClickListener(null);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(() -> Toast.makeText(activity, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                            }
                        } catch (IOException e) {
                            ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                logCustomEvents("PerformRequest", "PerformRequest - Response is bad " + t.getMessage());
                Timber.i("LikeOrDislike%s", t.getMessage());
                Toast.makeText(mContext, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports an answer for abuse. When the body contains YES it thanks the user and, if the text
     * view still shows that answer, replaces its text with the moderation message; other outcomes
     * only show a toast.
     */
    private void ReportAbuse(final String quest_id, TextView abuseTextview) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseBody> call;

        call = service.reportForumAnswerAbuse(quest_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        String responseResult = null;
                        try {
                            responseResult = response.body().string();
                            final Activity activity = (Activity) mContext;
                            boolean status = responseResult.contains("YES");
                            if (status) {
                                activity.runOnUiThread(() -> {
                                    logCustomEvents("ReportAbuse", "ReportAbuse - Response is good");

                                    Toast.makeText(activity, "Thank You for reporting.", Toast.LENGTH_LONG).show();
                                    if (quest_id.equals(abuseTextview.getTag())) {
                                        abuseTextview.setText(R.string.content_under_moderation);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(() -> Toast.makeText(activity, "Sorry Some Error Occurred. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                            }
                        } catch (IOException e) {
                            ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, "Sorry Some Error Occurred. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Sorry Some Error Occurred. Try Again in Sometime..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(mContext, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
                Timber.i("Abuse%s", t.getMessage());
            }
        });
    }

}
