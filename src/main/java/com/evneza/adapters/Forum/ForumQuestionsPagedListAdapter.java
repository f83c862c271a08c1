/*
 * Shows paged forum questions in a RecyclerView, one card per question, and connects each card to
 * the server and to other screens. The Paging library supplies items through getItem, compared
 * with ForumQuestAnswers.DIFF_CALL. onBindViewHolder passes each loaded item to the holder's bind,
 * which fills in the text, loads the avatar and any attached image with Picasso, and sets up the
 * like, dislike, report and open actions. Every holder reads the Context given through setContext,
 * so it must be an Activity and be set before rows are bound. Votes and abuse reports are
 * asynchronous Retrofit calls, and the card changes only when the reply body contains YES.
 */
package com.evneza.adapters.Forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityOptionsCompat;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.forum.ForumAnswersActivity;
import com.evneza.forum.ForumQuestAnswers;
import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ForumQuestionsPagedListAdapter extends PagedListAdapter<ForumQuestAnswers, RecyclerView.ViewHolder> {

    /**
     * Shared by all holders. It is read on every bind to load the avatar placeholder, and it is
     * cast to Activity when starting screens or showing results, so it must be an Activity.
     */
    private Context mContext;

    public ForumQuestionsPagedListAdapter() {
        // DIFF_CALL lets the paged adapter work out which rows changed when a new page list is
        // submitted, instead of redrawing every row.
        super(ForumQuestAnswers.DIFF_CALL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored. attachToRoot is false because
        // the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_question_single_row, parent, false);
        return new ForumQuestionListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ForumQuestionListHolder) {
            ForumQuestionListHolder listHolder = (ForumQuestionListHolder) holder;
            // When placeholders are in use, getItem returns null for a position whose page has not
            // loaded yet. Such a row keeps whatever a previous bind put in it until the item
            // arrives and is bound again.
            ForumQuestAnswers database = getItem(position);
            if (database != null) {
                Timber.i("Forum Feed item is %s", database.getQuest());
                listHolder.bind(database);
            } else {
                Timber.i("Forum FQPLA: Feed item is NULL");
            }

        }
    }

    /**
     * Must be called before the list binds any row, because bind passes mContext to
     * AppCompatResources.getDrawable and the click actions cast it to Activity.
     */
    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * Only writes an info line to Timber that joins type and values with a space.
     */
    private void logCustomEvents(String type,String values){
        Timber.i("ForumQuestionsPagedListAdapter:   ForumQuestionsPagedListAdapter:  "+type+ " "+values);
    }

   /**
    * Holds one question card. Views are looked up once per row view, and bind sets all values and
    * listeners again because the same holder is reused for different questions as the list
    * scrolls.
    */
   class ForumQuestionListHolder extends RecyclerView.ViewHolder {
        final CircleImageView userImage;
        final ImageView userUploadedImage;
        final TextView userQuestion;
        final TextView likedTextview, dislikedTextview;
        final CardView cardview;
        final TextView username, dateTime, totalreplies, idOfQuest;
        final ImageButton overFlowImage;
        final Button thumbsUpButton, thumbsDownButton, answerButton;
        final Group replyCL;
        final EditText editTextMessage;


        /**
         * The three action buttons get their left-side icons here, once per view, since the icons
         * do not depend on the item.
         */
        @SuppressLint("CutPasteId")
        ForumQuestionListHolder(View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.user_Image);
            userQuestion = itemView.findViewById(R.id.question_text);
            likedTextview = itemView.findViewById(R.id.likedTextview);
            dislikedTextview = itemView.findViewById(R.id.dislikedTextview);
            cardview = itemView.findViewById(R.id.cardview);
            username = itemView.findViewById(R.id.username);
            dateTime = itemView.findViewById(R.id.dateTime);
            totalreplies = itemView.findViewById(R.id.totalreplies);
            idOfQuest = itemView.findViewById(R.id.id_of_quest);
            overFlowImage = itemView.findViewById(R.id.overFlowImage);
            thumbsUpButton = itemView.findViewById(R.id.thumbsUpButton);
            thumbsUpButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_black_24dp, 0, 0, 0);

            thumbsDownButton = itemView.findViewById(R.id.thumbsDownButton);
            thumbsDownButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_down_black_24dp, 0, 0, 0);
            answerButton = itemView.findViewById(R.id.answerButton);
            answerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_black_24dp, 0, 0, 0);


            replyCL=itemView.findViewById(R.id.replyCl);
            editTextMessage=itemView.findViewById(R.id.editTextMessage);
            userUploadedImage = itemView.findViewById(R.id.userUploadedImage);
        }

        void bind(final ForumQuestAnswers database) {
          // getRepliesCount must not be null, because equals is called on it. This is a string
          // comparison, so only the exact text "0" shows the reply group.
          if(database.getRepliesCount().equals("0")){//If replies are 0 then let user reply first
              replyCL.setVisibility(View.VISIBLE);
          }else{
              replyCL.setVisibility(View.GONE);
          }
          // A null or empty URL hides the image view, so a recycled row never keeps another
          // question's picture. Otherwise Picasso shows the progress drawable while loading and
          // the grey error image if the load fails.
          if(database.getUploadedimage()!=null && database.getUploadedimage().length()>0){
              userUploadedImage.setVisibility(View.VISIBLE);
              RequestCreator creator=Picasso.get().load(database.getUploadedimage());
              creator.placeholder(R.drawable.progress_animation);
              creator.error(R.drawable.error500x500grey);
              creator.into(userUploadedImage);
          }else{
              userUploadedImage.setVisibility(View.GONE);
          }


            // The person icon serves as both placeholder and error image for the avatar. If it
            // cannot be loaded, the avatar gets the same resource set directly and the problem is
            // reported to Crashlytics.
            Drawable drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_person_black_48dp);
          if(drawable!=null) {
              // getUserimage must be non-null. The check ignores letter case, so any URL
              // containing notavailable in any case takes the generated path. Only this branch
              // adds a listener that opens the image full screen.
              if (!database.getUserimage().toLowerCase().contains("notavailable")) {//If a real profile image is available
                  final String url = database.getUserimage();
                  RequestCreator creator = Picasso.get().load(url);
                  creator.error(drawable);
                  creator.placeholder(drawable);
                  // fit scales the download to the view's measured size, so Picasso waits until
                  // the view is laid out.
                  creator.fit();
                  creator.into(userImage);
                  userImage.setOnClickListener(v->{
                      showFullScreenImage(url);
                  });

              } else {
                  // The replacement URL comes from MiscFunctions.generateDummyUrl applied to the
                  // creator name. The click listener is cleared so that a recycled row does not
                  // open a previous user's image.
                  String url = MiscFunctions.generateDummyUrl(database.getCreatedBy());
                  database.setUserimage(url);//Setting user image to dummy URL so the answers screen gets a usable image
                  userImage.setOnClickListener(null);
                  RequestCreator creator=Picasso.get().load(url);
                  creator.error(drawable);   creator.placeholder(drawable); creator.fit();
                  creator.into(userImage);
              }
          }else{
              userImage.setImageResource(R.drawable.ic_person_black_48dp);
              FirebaseCrashlytics.getInstance().recordException(new Exception("Drawable is Null in ForumQuestionsPagedListAdapter"));
          }
            userQuestion.setText(database.getQuest());
            // The reply count, creator, date and id go through MiscFunctions.fromHtml before
            // display. The count gets a plain suffix, so "12" reads "12 replies".
            totalreplies.setText(String.format("%s replies", MiscFunctions.fromHtml(database.getRepliesCount())));
            username.setText(MiscFunctions.fromHtml(database.getCreatedBy()));
            dateTime.setText(MiscFunctions.fromHtml(database.getCreatedAt()));
            idOfQuest.setText(MiscFunctions.fromHtml(database.getId()));

            //Likes and dislikes setting
            switch (database.getLikes()){
                // The likes value is matched as a string and must not be null. "0" and "1" use
                // fixed string resources, and any other value, such as "12", becomes "12 likes".
                case "0":
                    thumbsUpButton.setText(R.string.like);
                    break;
                case "1":
                    thumbsUpButton.setText(R.string._1_like);
                    break;
                    default:
                        thumbsUpButton.setText(String.format("%s likes",MiscFunctions.fromHtml(database.getLikes())));
            }

            switch (database.getDislikes()){
                // Works the same way as the likes switch: "0" and "1" use resources, and "7"
                // becomes "7 dislikes".
                case "0":
                    thumbsDownButton.setText(R.string.dislike);
                    break;
                case "1":
                    thumbsDownButton.setText(R.string._1_dislike);
                    break;
                default:
                    thumbsDownButton.setText(String.format("%s dislikes",MiscFunctions.fromHtml(database.getDislikes())));

            }

          // A single listener opens the answers screen from the card, the reply box and the answer
          // button. It reads the item when clicked, so it sees the user image URL that was set
          // above for generated avatars.
          View.OnClickListener cardStarter =   view ->
          {logCustomEvents("cardviewClicked","on Question ID "+database.getId());

              cardViewClicked(database.getId(), database.getQuest(), database.getRepliesCount(), database.getCreatedAt(), database.getUserimage(), database.getCreatedBy(),userImage,database.getUploadedimage());};
            cardview.setOnClickListener(cardStarter);
            editTextMessage.setOnClickListener(cardStarter);
            answerButton.setOnClickListener(cardStarter);
            // The overflow menu receives the question TextView, so a successful abuse report can
            // replace the text shown in this row.
            overFlowImage.setOnClickListener(v->{
                logCustomEvents("overFlowImage","on Question ID "+database.getId());
                showOverFlowMenu(v, database.getId(),userQuestion);
                Timber.i("ForumQuestAdapter: Show Overflow Clicked");
            });

            //Showing and disabling buttons if user has liked or disliked the question.
            switch (Integer.parseInt(database.getLikedOrNot())) {
                // getLikedOrNot must parse as an int, or parseInt throws NumberFormatException.
                // Each case sets the enabled state of both buttons. A disabled button cannot fire
                // a listener left over from an earlier bind, so only enabled buttons get fresh
                // listeners. A value outside 0 to 3 matches no case and leaves the buttons as a
                // previous bind set them.
                case 3:
                    //user had liked and disliked this question.
                    logCustomEvents("getLikedOrNot","USER HAS both liked and disliked the question");
                    // For example, with 12 likes the button reads "You & 12 likes". This prefixes
                    // the text set by the likes switch above, so that switch must run first.
                    thumbsUpButton.setText(String.format("You & %s", thumbsUpButton.getText()));
                    thumbsDownButton.setText(String.format("You & %s", thumbsDownButton.getText()));
                    thumbsDownButton.setEnabled(false);
                    thumbsUpButton.setEnabled(false);
                    break;
                case 2:
                    logCustomEvents("getLikedOrNot","User has disliked the question but not liked it....");
                    //user has not liked but disliked.
                    thumbsDownButton.setEnabled(false);
                    thumbsUpButton.setEnabled(true);
                    thumbsDownButton.setText(String.format("You & %s", thumbsDownButton.getText()));
                    thumbsUpButton.setOnClickListener(view -> {
                        logCustomEvents("getLikedOrNot","thumbsUpButton click");

                        // 1 asks PerformRequest for a like. The button is passed along so its text
                        // and state can change once the server agrees.
                        PerformRequest(database.getId(), 1, thumbsUpButton);
                    });

                    break;
                case 1:
                    logCustomEvents("getLikedOrNot","User has liked the question but not disliked it....");
                    //user has  liked but not disliked.
                    thumbsUpButton.setText(String.format("You & %s", thumbsUpButton.getText()));
                    thumbsUpButton.setEnabled(false);
                    thumbsDownButton.setEnabled(true);
                    thumbsDownButton.setOnClickListener(view -> {
                        logCustomEvents("getLikedOrNot","thumbsDownButton click");
                        // 2, like any value other than 1, sends a dislike.
                        PerformRequest(database.getId(), 2, thumbsDownButton);
                    });
                    break;
                case 0:
                    logCustomEvents("getLikedOrNot","User has not liked the answer and not dsliked it....");
                    //user has not liked and not disliked it....
                    thumbsDownButton.setEnabled(true);
                    thumbsUpButton.setEnabled(true);
                    thumbsDownButton.setOnClickListener(view -> {
                        logCustomEvents("getLikedOrNot","thumbsDownButton click");
                        PerformRequest(database.getId(), 2, thumbsDownButton);
                    });
                    thumbsUpButton.setOnClickListener(view -> {
                        logCustomEvents("getLikedOrNot","thumbsUpButton click");
                        PerformRequest(database.getId(), 1, thumbsUpButton);
                    });
            }
        }

       /**
        * mContext must be an Activity. On API 21 and later, the avatar animates into the new
        * screen as a shared element named title; older versions get a slide animation instead.
        */
       private void showFullScreenImage(String url) {
            Intent intent = new Intent(mContext, FullscreenImageActivity.class);
            intent.putExtra("USER_IMAGE_URL",url);
            Activity activity = ((Activity) mContext);
           Timber.i("ForumQuestionsAdapter: url is: %s",url);
           if(Build.VERSION.SDK_INT>=21)
           {
               ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, userImage, "title");
               activity.startActivity(intent,options.toBundle());
           }else{
               activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
           }

        }

        private void showOverFlowMenu(View v, final String id, TextView questionText) {
            // The menu is anchored to the tapped overflow button. Only the abuse item is handled,
            // and the listener returns false, which leaves the click unconsumed.
            PopupMenu popup = new PopupMenu(mContext, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.forum_abuse_menu, popup.getMenu());
            logCustomEvents("showOverFlowMenu", "thumbsUpButton click");
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_abuse:
                        ReportAbuse(id, questionText);
                }
                return false;
            });
            popup.show();
        }

        /**
         * A val of 1 sends a like, and every other value sends a dislike; both calls also pass the
         * argument "q". likeOrDislikeString is assigned inside the call argument, so it is final
         * and the callback can read it to build a toast such as "You like it.....". The call runs
         * asynchronously, and nothing on screen changes until the response arrives.
         */
        private void PerformRequest(String id, int val, final Button btnClicked) {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            final String likeOrDislikeString;

            Call<ResponseBody> call;
            if (val==1){
                call= service.likeAForumQuestion(id, likeOrDislikeString="like","q");
            }else{
                call= service.unlikeAForumQuestion(id, likeOrDislikeString="dislike","q");
            }
            logCustomEvents("PerformRequest", "PerformRequest - "+likeOrDislikeString);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a successful 200 response whose body contains YES changes the button. A
                    // 200 with any other body shows an error toast, and a null body does nothing.
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                // string() reads the whole body and may throw IOException, which
                                // is reported to Crashlytics without a toast.
                                String s = response.body().string();
                                final Activity activity = (Activity) mContext;
                                if (s.contains("YES")) {
                                    activity.runOnUiThread(()->{
                                        Toast.makeText(activity, "You "+likeOrDislikeString+" it.....", Toast.LENGTH_LONG).show();
                                        logCustomEvents("PerformRequest", "PerformRequest - Response is good");



                                    // Matches the button's current text. Exactly "like" or
                                    // "dislike" is replaced by a resource string, and anything
                                    // else is prefixed, so "12 likes" becomes "You & 12 likes".
                                    switch (btnClicked.getText().toString()) {
                                        case "like":
                                            btnClicked.setText(R.string.you_liked);
                                            break;
                                        case "dislike":
                                            btnClicked.setText(R.string.you_disliked);
                                            break;
                                        default:
                                            btnClicked.setText(String.format("You & %s", btnClicked.getText()));
                                    }
                                    // Disabling the button and clearing its listener stops a
                                    // second tap from sending the same vote again.
                                    btnClicked.setEnabled(false);
                                    btnClicked.setOnClickListener(null);//As There wont be any other clicks here.
                                }); } else {
                                    activity.runOnUiThread(() -> Toast.makeText(activity, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    } else {
                        // An unsuccessful or non-200 response shows a toast directly, without
                        // going through runOnUiThread.
                        Toast.makeText(mContext, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network errors and responses that cannot be converted end here. The toast
                    // includes the throwable's text.
                    logCustomEvents("PerformRequest", "PerformRequest - Response is bad "+t.getMessage());
                    Timber.i("LikeOrDislike%s", t.getMessage());
                    Toast.makeText(mContext, "Something went wrong...Please try later!" + t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }



        /**
         * Sends the question id to the abuse endpoint. On a YES reply, only the row's TextView is
         * replaced with the moderation notice. The item's own question text is unchanged, so
         * binding the item again shows the question.
         */
        private void ReportAbuse(String id, final TextView questionText) {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<ResponseBody> call = service.reportForumQuestionAbuse(id);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                String s = response.body().string();
                                final Activity activity = (Activity) mContext;
                                if (s.contains("YES")) {//If Report Abuse is successful.
                                    activity.runOnUiThread(() -> {logCustomEvents("ReportAbuse", "ReportAbuse - Response is good");
                            Toast.makeText(activity, "Thank You for reporting.", Toast.LENGTH_LONG).show();
                            questionText.setText(R.string.content_under_moderation);
                            });}else
                                {
                                    // As with votes, a 200 reply without YES only shows an error
                                    // toast, and the question text stays as it was.
                                    activity.runOnUiThread(() -> Toast.makeText(activity, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show());
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                        }
                    } else {
                        //Some Other Error Occurred
                        Toast.makeText(mContext, "Sorry Some Error Occured. Try Again in Sometime..", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the question text is left untouched, and the throwable's text
                    // appears in the toast.
                    Toast.makeText(mContext, "Something went wrong...Please try later!" + t.toString(), Toast.LENGTH_SHORT).show();
                    Timber.i("Abuse%s", t.getMessage());

                }
            });
        }

        /**
         * Puts the question's fields into the intent extras under the keys below and opens
         * ForumAnswersActivity; whereareufrom carries a fixed number. mContext must be an
         * Activity. On API 21 and later, the given avatar view is the shared element, named
         * question; otherwise a slide animation plays.
         */
        private void cardViewClicked(String id, String question, String replies,String datetime,String url,String username,ImageView userImageView, String uploadedImage) {
            Activity activity=((Activity) mContext);
            Intent intent = new Intent(mContext, ForumAnswersActivity.class);
            intent.putExtra("whereareufrom", 4875319);
            intent.putExtra("id", id);
            intent.putExtra("question", question);
            intent.putExtra("replies", replies);
            intent.putExtra("Datetime", datetime);
            intent.putExtra("ImageUrl", url);
            intent.putExtra("username", username);
            intent.putExtra("uploadedImage", uploadedImage);
            logCustomEvents("cardViewClicked","Going to see forum id "+id);
            if(Build.VERSION.SDK_INT>=21)
            {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, userImageView, "question");
                activity.startActivity(intent,options.toBundle());
            }else{
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

}
