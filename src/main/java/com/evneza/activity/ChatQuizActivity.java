/*
 * Runs a live chat quiz over a Socket.IO connection and shows it as a chat list. Server events
 * reach the Emitter listeners registered in connectToSocket, hop onto the UI thread, and append
 * Message entries to mMessages, which MessageAdapter renders. A "quizQuestion" event either asks a
 * question or reveals an answer: a question starts the countdown bar and shows the four option
 * buttons, and an answer reopens text input and animates the score. Users who are not ad-free
 * connect only after tapping Participate or after the rewarded ad fails to load; ad-free users
 * connect in onCreate. Leaderboard events fill a right-hand drawer and update score and points,
 * which onBackPressed shows in an exit dialog before an optional interstitial.
 */
package com.evneza.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.chatquiz.Message;
import com.evneza.activity.chatquiz.MessageAdapter;
import com.evneza.activity.chatquiz.StickHeaderItemDecoration;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.network.NetworkFunctionsKt;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.BaseViewHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialize.holder.ImageHolder;
import com.squareup.picasso.Picasso;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every socket listener below wraps its work in runOnUiThread, so the fields it touches
 * (mMessages, the flags and the views) are changed only on the main thread, the same thread as
 * click handlers and lifecycle callbacks.
 */
public class ChatQuizActivity extends AppCompatActivity {


    /**
     * Backed by mMessages. Each add or remove on that list is followed by the matching
     * notifyItemInserted or notifyItemRemoved, so the adapter positions and the list stay aligned.
     */
    private MessageAdapter mAdapter;
    private RecyclerView mMessagesView;
    private EditText mInputMessageView;
    private ProgressBar mProgressBar;
    private TextView mProgressBarText;

    private ObjectAnimator animation;

    private String mUsername;
    private String mUserImage;
    private String mUid;

    private ImageButton sendButton;
    /**
     * Holds the chat history in display order; index 0 is the welcome log added in initViews. It
     * is cleared and set to null in onDestroy, so nothing may add to it after that.
     */
    private List<Message> mMessages = new ArrayList<>();

    /**
     * Becomes true once "add user" has been emitted, and onDisconnect resets it. This makes each
     * fresh connect re-register the uid exactly once.
     */
    private Boolean isConnected = false;

    private Group inputMessageGroup;
    private Group optionSelectGroup;
    /**
     * True from the moment a question is added until the next answer arrives. It decides whether
     * the option buttons or the text input are visible, and it is the only state kept across
     * recreation through onSaveInstanceState.
     */
    private boolean isQuestionAsked = false;

    private MyApplication app;
    private Socket mSocket;
    /**
     * Side drawer that lists leaderboard rows. It is rebuilt on each non-empty "leaderboard" event
     * and opened only when the user asked for it.
     */
    private Drawer result;

    private FrameLayout adContainerView;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private Toolbar mToolbar;

    // Scores and Points
    private String score = "0";
    /**
     * Points and score come from this user's leaderboard row and are parsed with Integer.parseInt,
     * so they must stay numeric strings. Points left at "0" makes onBackPressed exit without the
     * statistics dialog. firstPoints is the value carried by an answer event and is the baseline
     * for the plus or minus shown on exit.
     */
    private String points = "0";
    private String firstPoints = "0";
    private TextView scoreTV;
    private ValueAnimator animator;
    private Button participate;
    private AdView mAdView;
    private RewardedAd mRewardedAd;
    /**
     * Countdown length in milliseconds. The server sends seconds, which onQuizQuestion multiplies
     * by 1000.
     */
    private int mCountdown;
    /**
     * Set when the leaderboard menu item is tapped, so that the next "leaderboard" reply opens the
     * drawer. Replies that arrive unrequested only refresh the drawer rows.
     */
    private boolean isMenuItemClicked = false;

    /**
     * The uid is sent only when mUid is known. Without it the connection stays marked as not
     * connected and the message input stays disabled.
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            ChatQuizActivity.this.runOnUiThread(() -> {
                if (!isConnected) {
                    logBoth("Not Connected");
                    if (mUid != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", mUid);
                        } catch (JSONException e) {
                            Timber.e(e);
                            e.printStackTrace();
                        }

                        mSocket.emit("add user", jsonObject);
                        logBoth("Emit Add User " + jsonObject);
                        mProgressBarText.setText(getResources().getString(R.string.chat_quiz_connected));

                        isConnected = true;
                        mInputMessageView.setEnabled(true);
                    }
                }
            });
        }
    };
    /**
     * Marks the session offline and locks the text input, so attemptSend is not reachable from the
     * keyboard until onConnect runs again.
     */
    private final Emitter.Listener onDisconnect = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        logBoth("disconnected");
        isConnected = false;
        mInputMessageView.setEnabled(false);
        mProgressBarText.setText(getResources().getString(R.string.chat_quiz_disconnected));

    });

    /**
     * Also registered for connect timeouts. It checks local network availability to tell "no
     * internet" apart from a server failure, and only the no-internet case stops the indeterminate
     * spinner.
     */
    private final Emitter.Listener onConnectError = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        Timber.e("Error connecting");
        if (NetworkFunctionsKt.isInternetAvailable(this)) {
            mProgressBarText.setText(getResources().getString(R.string.chat_quiz_failed_to_connect_to_server));
            logBoth("Internet is Available");
        } else {
            mProgressBarText.setText(getResources().getString(R.string.chat_quiz_no_internet_connection_found));
            mProgressBar.setIndeterminate(false);
            logBoth("No Internet Available");
        }
    });

    /**
     * A chat entry needs all four fields. If any is missing, the JSONException drops the whole
     * message. Any typing indicator from the sender is removed before the text is appended, so the
     * indicator never sits below the message it announced.
     */
    private final Emitter.Listener onNewChat = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        Timber.e("onNewChat: %s", args[0]);
        JSONObject data = (JSONObject) args[0];
        String username;
        String userimage;
        String contents;
        String time;

        try {
            username = data.getString("username");
            userimage = data.getString("userimage");
            contents = data.getString("contents");
            time = data.getString("time");
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }

        removeTyping(username);
        addMessage(username, contents, userimage, time);
    });
    /**
     * Counts question events since the user last tapped an option. Each question increments it,
     * and sendThisOption resets it to 0. Sending a plain text message does not reset it.
     */
    private int userDidNotAnswerQuestion = 0;
    /**
     * Gates answering. It is true for ad-free users, after the reward callback, or when the
     * rewarded ad is missing or fails to load. The option click listener does nothing while it is
     * false.
     */
    private boolean isUserAllowedToPlay = false;

    /**
     * Replaces the username read from preferences with the server's name and sets the avatar URL.
     * Both go into every outgoing "chat" payload, and viewLeaderBoard matches leaderboard rows
     * against this username.
     */
    private final Emitter.Listener onUserCredentials = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        JSONObject data = (JSONObject) args[0];
        Timber.e("onUserCredentials: %s", args[0].toString());
        try {
            mUsername = data.getString("username");
            mUserImage = data.getString("image");
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
    });

    /**
     * Adds a log entry with the joining user's image. A payload without a username or image is
     * ignored.
     */
    private final Emitter.Listener onUserJoined = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        JSONObject data = (JSONObject) args[0];
        Timber.e(args[0].toString());
        String username;
        String image;
        try {
            username = data.getString("username");
            image = data.getString("image");
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }

        addLog(getResources().getString(R.string.message_user_joined, username), image);

    });

    /**
     * Logs the departure and clears any typing indicator left by that user.
     */
    private final Emitter.Listener onUserLeft = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        JSONObject data = (JSONObject) args[0];
        String username;
        try {
            username = data.getString("username");
        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
        addLog(getResources().getString(R.string.message_user_left, username));
        removeTyping(username);
    });

    /**
     * The count arrives as a string. It sets the toolbar subtitle and is then parsed for the
     * plural participants log. On a JSONException neither of those steps happens.
     */
    private final Emitter.Listener onNumberOfUsers = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        Timber.e("Number of Users: %s", args[0].toString());
        JSONObject data = (JSONObject) args[0];
        String numUsers;
        try {
            numUsers = data.getString("numberOfUsers");

            mToolbar.setSubtitle(numUsers + " online");

        } catch (JSONException e) {
            Timber.e(e);
            return;
        }
        addParticipantsLog(Integer.parseInt(numUsers));
    });

    /**
     * Field "t" selects the round type: "q" is a new question, and any other value is an answer or
     * bot status line. Both paths restart the countdown bar from the server's "countdown" seconds,
     * and the option buttons are re-enabled first so that a previous selection is cleared.
     */
    private final Emitter.Listener onQuizQuestion = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        mProgressBar.setIndeterminate(false);
        enableAllButtons();

        Timber.e("onQuizQuestion: %s", args[0].toString());
        JSONObject data = (JSONObject) args[0];
        try {
            String t = data.getString("t");
            if (t.equals("q")) {
                // The counter already includes the current question when it is compared. For
                // example, with a configured limit of 3, the fourth question in a row without an
                // option tap makes the counter 4, which is greater than 3, so the user is
                // disconnected.
                userDidNotAnswerQuestion++;
                logBoth("User Did not answer Question: " + userDidNotAnswerQuestion);
                long numberOfUnattemptedQuestions = getDisconnectAfterNotAnsweringChatQuizQuestions();
                if (userDidNotAnswerQuestion > numberOfUnattemptedQuestions) {
                    mSocket.disconnect();
                    // The dialog is skipped when the activity is already finishing. The return
                    // also skips rendering the question that triggered the disconnect.
                    if (!this.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatQuizActivity.this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setTitle("You have been disconnected");
                        builder.setMessage("As you did not attempt " +numberOfUnattemptedQuestions+ " questions in a row, you have been removed from the Chat Quiz.");
                        builder.setPositiveButton("OK",
                                (dialog, which) -> finish());

                        final AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                    return;
                }

                String q = data.getString("q");
                String o1 = data.getString("o1");
                String o2 = data.getString("o2");
                String o3 = data.getString("o3");
                String o4 = data.getString("o4");
                // For example, a "countdown" of "15" becomes 15000 ms for
                // startProgressBarAnimation.
                mCountdown = Integer.parseInt(data.getString("countdown"))*1000;
                mProgressBarText.setText(getResources().getString(R.string.chat_quiz_answer_coming_up));
                startProgressBarAnimation(mCountdown);
                addQuestion(q, o1, o2, o3, o4);
            } else {
                String q = data.getString("q");

                // Only answer events may carry "points". Each one overwrites firstPoints, so the
                // last such value becomes the baseline that the exit dialog compares against.
                if (data.has("points")) {
                    firstPoints = data.getString("points");
                }
                // The status text is chosen by matching fixed phrases inside the answer text,
                // because the event has no separate field for the bot being stopped.
                if (q.contains("Bot Stopped.") || q.contains("Quiz Bot is offline")) {
                    mProgressBarText.setText(getResources().getString(R.string.chat_quiz_bot_is_now_resting));
                } else {
                    mProgressBarText.setText(getResources().getString(R.string.chat_quiz_next_question_coming_up));
                }
                mCountdown = Integer.parseInt(data.getString("countdown"))*1000;
                startProgressBarAnimation(mCountdown);
                addAnswer(q);
                // Animates toward the score field, which viewLeaderBoard updates. The value shown
                // is therefore whatever the latest leaderboard held for this user.
                startCountAnimation(score);
            }
            // Only permitted players get their input area switched here. Others keep whatever
            // group visibility was already set.
            if (isUserAllowedToPlay) {
                if (isQuestionAsked) {
                    Timber.i("331 is Question Asked is true");

                    optionSelectGroup.setVisibility(View.VISIBLE);
                    inputMessageGroup.setVisibility(View.GONE);
                } else {
                    Timber.i("336 is Question Asked is false");
                    optionSelectGroup.setVisibility(View.GONE);
                    inputMessageGroup.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
    });


    /**
     * Answers every server "ping" with a "pong" event so the server sees this client as alive.
     */
    private final Emitter.Listener sendPong = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            ChatQuizActivity.this.runOnUiThread(() -> mSocket.emit("pong", "pong"));
        }
    };
    /**
     * Used both as the messaging topic name and as the preference key that records whether the
     * user is subscribed.
     */
    private final String CHATBOT_NOTIFICATIONS = "ChatbotNotifications";

    /**
     * Expects a JSONArray of rows with name, img, score and points. A null payload returns early,
     * and an empty array leaves the existing drawer rows untouched. A row that fails to parse is
     * skipped while the rest are still added.
     */
    private final Emitter.Listener viewLeaderBoard = args -> ChatQuizActivity.this.runOnUiThread(() -> {
        Timber.e("viewLeaderBoard: %s", args[0]);
        if (args[0] == null) return;
        JSONArray data = (JSONArray) args[0];
        if (data.length() > 0) {

            result.removeAllItems();
            for (int i = 0; i < data.length(); i++) {

                try {
                    JSONObject objects = data.getJSONObject(i);

                    String name = objects.getString("name");
                    String img = objects.getString("img");
                    // The row whose name equals mUsername updates the score and points fields and
                    // saves points under the "leaderboard" preference. The locals declared next
                    // shadow these fields and only feed the drawer item.
                    if (mUsername.equals(name)) {
                        score = objects.getString("score");
                        points = objects.getString("points");
                        ChatQuizActivity.this.prefs.setString("leaderboard", points);
                    }
                    String score = objects.getString("score");
                    String points = objects.getString("points");
                    result.addItem(new UrlPrimaryDrawerItem().withIcon(img).withName(name).withDescription(points).withBadge(score));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The drawer opens only for a reply to the user's own request, and the flag is cleared so
        // later pushes don't reopen it.
        if (isMenuItemClicked) {
            result.openDrawer();
            isMenuItemClicked = false;
        }

    });
    private MyPreferences prefs;
    private List<Button> buttonList;

    /**
     * The order matters. isQuestionAsked is restored before initViews uses it, app is assigned
     * before initViews, whose ad failure path connects with it, and the drawer is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_quiz);
        if (savedInstanceState != null) {
            isQuestionAsked = savedInstanceState.getBoolean("isQuestionAsked");
        }

        scoreTV = ((Toolbar) findViewById(R.id.toolbar2)).findViewById(R.id.score);
        prefs = MyPreferences.getInstance(this);
        // setDefaultsAsync stores the defaults in the background, so they are set here already:
        // read right after a first call, disconnect_after_unanswered_questions would be 0 and the
        // first question would disconnect the user.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        participate = findViewById(R.id.participate);
        // Ad-free users skip the Participate step entirely and may answer at once.
        if (MyApplication.isAdFree()) {
            logBoth("User is AdFree");
            participate.setVisibility(View.GONE);
            isUserAllowedToPlay = true;

        } else {
            logBoth("User is NOT AdFree");
            // The button stays disabled until a rewarded ad loads and onAdLoaded enables it. If
            // the ad fails to load, the button is hidden instead.
            participate.setEnabled(false);
            if (NetworkFunctionsKt.isInternetAvailable(this)) {
                participate.setText(getResources().getString(R.string.chat_quiz_loading_ad));
                logBoth("Loading Ad... Participate");
            } else {
                participate.setText(getResources().getString(R.string.chat_quiz_please_connect_to_internet));
            }
            // The socket connects right after the ad is shown, but answering stays blocked until
            // the reward callback sets isUserAllowedToPlay. Without a loaded ad the user is let in
            // directly.
            participate.setOnClickListener(v -> {
                logBoth("Participate Button Clicked");


                if (mRewardedAd != null) {
                    mRewardedAd.show(this, rewardItem -> {
                        Timber.d("The user earned the reward.");

                        isUserAllowedToPlay = true;
                        participate.setVisibility(View.GONE);
                    });
                } else {
                    Timber.d("The rewarded ad wasn't ready yet.");
                    isUserAllowedToPlay = true;
                    participate.setVisibility(View.GONE);
                    logBoth("The rewarded ad wasn't loaded yet.");
                }
                connectToSocket(app);
            });

        }

        // The uid is saved on the application object and then read back through the static getter.
        // mUid is null when no uid is stored, and onConnect and the send methods then do nothing.
        app = (MyApplication) getApplication();
        app.setUID(prefs.getString("uid"));

        mUid = MyApplication.getUID();
        mUsername = prefs.getString("au_Name");

        initViews();
        scrollToBottom();
        // Ad-free users get no Participate button, so they connect here.
        if (MyApplication.isAdFree()) {
            connectToSocket(app);
        }


        // Right-side drawer with a sticky footer. viewLeaderBoard fills it with
        // UrlPrimaryDrawerItem rows.
        result = new DrawerBuilder()
                .withActivity(this)
                .withDrawerGravity(Gravity.END)
                .withStickyFooter(R.layout.sticky_footer)
                .withHasStableIds(true)
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(false)
                .build();
    }

    /**
     * Idempotent: the null check makes only the first of its callers (the ad-free path, the
     * Participate click, or a failed rewarded ad load) register listeners. Listeners are attached
     * before connect() so the connect event is not missed, and onDestroy detaches this same set.
     */
    private void connectToSocket(MyApplication app) {
        if (mSocket != null) return;
        mSocket = app.getSocket();
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("chat", onNewChat);
        mSocket.on("user joined", onUserJoined);
        mSocket.on("user left", onUserLeft);
        mSocket.on("numberOfUsers", onNumberOfUsers);
        mSocket.on("quizQuestion", onQuizQuestion);
        mSocket.on("credentials", onUserCredentials);
        mSocket.on("ping", sendPong);
        mSocket.on("leaderboard", viewLeaderBoard);
        mSocket.connect();
    }

    /**
     * Wires the toolbar, list, text input and option buttons, then picks the visible input group
     * and starts ad loading for users who are not ad-free.
     */
    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar2);
        mToolbar.setTitle("Live Chat - Quiz");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mProgressBar = findViewById(R.id.progressbar);
        mProgressBar.setIndeterminate(true);

        mProgressBarText = findViewById(R.id.progressbarText);

        // Message type 1: log entry
        mMessages.add(new Message.Builder(1)
                .message("Hello!! Welcome to Quiz Bot.")
                .image("")
                .build());

        mMessagesView = findViewById(R.id.messages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors short histories to the bottom, next to the input, like a
        // chat.
        mLayoutManager.setStackFromEnd(true);
        mMessagesView.setLayoutManager(mLayoutManager);
        mAdapter = new MessageAdapter(this, mMessages);
        mMessagesView.setAdapter(mAdapter);
        // The sticky header decoration takes the adapter so it can read the items to draw headers.
        mMessagesView.addItemDecoration(new StickHeaderItemDecoration(mAdapter));

        mInputMessageView = findViewById(R.id.message_input);
        // The input stays disabled until onConnect has sent "add user".
        mInputMessageView.setEnabled(false);
        mInputMessageView.setOnEditorActionListener((v, id, event) -> {
            // IME_NULL covers a hardware Enter key, which reports no editor action, so both send
            // paths go through attemptSend.
            if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_NULL) {
                attemptSend();
                return true;
            }
            return false;
        });

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> attemptSend());

        inputMessageGroup = findViewById(R.id.inputMessageGroup);
        optionSelectGroup = findViewById(R.id.optionSelectGroup);

        // The option letter stored in the view tag becomes the answer. The chosen button turns the
        // accent color, and all four are disabled so only one answer goes out per question. The
        // next quizQuestion re-enables them.
        View.OnClickListener listener = v -> {
            if (isUserAllowedToPlay) {
                sendThisOption(String.valueOf(v.getTag()));
                v.setBackgroundColor(ContextCompat.getColor(this, R.color.accent));
                disableAllButtons();
            }
        };

        Button optA = findViewById(R.id.optA);
        optA.setTag("A");
        optA.setOnClickListener(listener);

        Button optB = findViewById(R.id.optB);
        optB.setTag("B");
        optB.setOnClickListener(listener);

        Button optC = findViewById(R.id.optC);
        optC.setTag("C");
        optC.setOnClickListener(listener);

        Button optD = findViewById(R.id.optD);
        optD.setTag("D");
        optD.setOnClickListener(listener);

        // Kept as a list so enableAllButtons and disableAllButtons can treat all four options the
        // same way.
        buttonList = new ArrayList<>();
        buttonList.add(optA);
        buttonList.add(optB);
        buttonList.add(optC);
        buttonList.add(optD);

        logBoth("Is Question Asked : " + isQuestionAsked);
        // Restores the input area that matches the restored isQuestionAsked after recreation.
        if (isQuestionAsked) {
            Timber.i("616 is Question Asked is true");
            optionSelectGroup.setVisibility(View.VISIBLE);
            inputMessageGroup.setVisibility(View.GONE);
        } else {
            Timber.i("622 is Question Asked is false");
            optionSelectGroup.setVisibility(View.GONE);
            inputMessageGroup.setVisibility(View.VISIBLE);

        }
        // Without network at start, initAds is skipped, so the Participate button keeps its
        // connect-to-internet text and stays disabled for this activity instance.
        if (!MyApplication.isAdFree() && NetworkFunctionsKt.isInternetAvailable(this)) {
            logBoth("Internet is available. Showing Ads");
            initAds();
        }


    }

    /**
     * Only the question flag is saved. The message list, score and socket state are rebuilt from
     * scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isQuestionAsked", isQuestionAsked);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called after an option tap so the user cannot send a second answer for the same question.
     */
    private void disableAllButtons() {
        for (Button button : buttonList) {
            button.setEnabled(false);
        }
    }

    /**
     * Resetting each background through setClickableAnimation also removes the accent color left
     * on the previously chosen option.
     */
    private void enableAllButtons() {
        for (Button button : buttonList) {
            button.setEnabled(true);
            setClickableAnimation(this, button);
        }
    }

    /**
     * Starts three independent ad loads: a rewarded ad that gates participation, an interstitial
     * kept for exit, and an adaptive banner at the bottom.
     */
    private void initAds() {
        MobileAds.initialize(this, initializationStatus -> {});
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        logBoth(loadAdError.getMessage());
                        mRewardedAd = null;
                        isUserAllowedToPlay = true;
                        participate.setVisibility(View.GONE);
                        Toast.makeText(ChatQuizActivity.this, "Ad failed to load", Toast.LENGTH_LONG).show();
                        logBoth("Rewarded Ad failed to load with error: ");
                        connectToSocket(app);

                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        logBoth("Ad was loaded.");
                        participate.setText(getResources().getString(R.string.chat_quiz_watch_an_ad_to_participate));
                        participate.setEnabled(true);
                    }
                });


        // The interstitial is used only when leaving. A failed load leaves it null, and the exit
        // paths then finish directly.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                logBoth("onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                logBoth(loadAdError.getMessage());
                mInterstitialAd = null;
            }

        });

        // The container's visibility follows the banner result: shown when the banner loads and
        // hidden when it fails.
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(ChatQuizActivity.this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerView.addView(adView);
        loadBanner();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Requests a banner sized by getAdSize for the current orientation.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // For example, a 1080-pixel-wide screen at density 2.75 gives 1080 / 2.75 = 392 after the
        // int cast, the width in dp passed to the adaptive size call.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requires mInterstitialAd to be non-null, which both callers check first. Dismissal or a
     * failure to show ends the activity with the same slide transition used by the direct exit
     * path.
     */
    private void showInterstitialAdAndExit() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Timber.d("The ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Timber.d("The ad failed to show.");
                // Without finishing here, the user would stay on the screen after pressing back
                // when the ad cannot be displayed.
                mInterstitialAd = null;
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                Timber.d("The ad was dismissed.");
            }
        });
        mInterstitialAd.show(this);
    }

    /**
     * Releases everything that could call back into this activity. The banner is destroyed, the
     * animators are stopped, and the socket obtained from the application is disconnected. Every
     * listener registered in connectToSocket is then detached so later events don't reach a
     * destroyed activity. Any listener added there must also be removed here.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView.removeAllViews();
            adView = null;
        }
        if (mMessages != null) {
            mMessages.clear();
            mMessages = null;
        }
        if (mAdapter != null) {

            mAdapter = null;
        }
        if (animator != null){
            animator.cancel();
            animator.end();
            animator = null;
        }
        if (animation != null){
            animation.end();
            animation.cancel();
            animation = null;
        }
        if (mSocket != null) {


            mSocket.disconnect();

            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off("chat", onNewChat);
            mSocket.off("user joined", onUserJoined);
            mSocket.off("user left", onUserLeft);
            mSocket.off("numberOfUsers", onNumberOfUsers);
            mSocket.off("quizQuestion", onQuizQuestion);
            mSocket.off("credentials", onUserCredentials);
            mSocket.off("ping", sendPong);
            mSocket.off("leaderboard", viewLeaderBoard);
        }
        if (result != null) {
            result.closeDrawer();
            result.removeAllItems();
            result = null;
        }

        super.onDestroy();
    }


    /**
     * Bounces the score label up and down over 300 ms, then counts its text from the currently
     * shown integer to the target over one second. For example, "10" going to "25" steps through
     * 10 up to 25. The label text and the argument must both parse as integers.
     */
    private void startCountAnimation(String score) {


        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scoreTV, "translationY",
                0f, 50f, -50f, 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();

        animator = ValueAnimator.ofInt(Integer.parseInt(scoreTV.getText().toString()), Integer.parseInt(score));
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> scoreTV.setText(animation.getAnimatedValue().toString()));

        animator.start();

    }

    /**
     * Walks backward so that removing an entry does not shift indexes still to be visited. Every
     * typing entry from that user is removed, not just the latest.
     */
    private void removeTyping(String username) {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            Message message = mMessages.get(i);
            // Message type 2: typing action
            if (message.getType() == 2 && message.getUsername().equals(username)) {
                mMessages.remove(i);
                mAdapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Marks the end of a question round. The text input that attemptSend may have locked during
     * the question is unlocked again.
     */
    private void addAnswer(String answer) {
        // Message type 3: bot message
        mMessages.add(new Message.Builder(3)
                .username("DENTALPOCKETS-BOT".toUpperCase())
                .message(answer)
                .build());

        // The new item is always the last one, so its position is size minus one.
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
        isQuestionAsked = false;

        mInputMessageView.setHint("Enter Message Here");
        mInputMessageView.setEnabled(true);
        sendButton.setEnabled(true);
    }

    /**
     * The question and options A to D are joined with HTML line breaks and passed through
     * MiscFunctions.fromHtml, then stored as a plain string in a bot-type message.
     */
    private void addQuestion(String question, String o1, String o2, String o3, String o4) {
        String emotion = question + "<br>" +
                "A. " + o1 + "<br>" +
                "B. " + o2 + "<br>" +
                "C. " + o3 + "<br>" +
                "D. " + o4 + "<br>";
        emotion = String.valueOf(MiscFunctions.fromHtml(emotion));
        mMessages.add(new Message.Builder(3)
                .username("DENTALPOCKETS-BOT".toUpperCase())
                .message(emotion)
                .build());

        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
        // Set even for users not yet allowed to play, so the option buttons appear immediately if
        // they are admitted before the answer arrives.
        isQuestionAsked = true;
        Timber.i("IsUserAllowedToPlay: %s", isUserAllowedToPlay);
        if (isUserAllowedToPlay) {

            Timber.i("898 is Question Asked is true");

            optionSelectGroup.setVisibility(View.VISIBLE);
            inputMessageGroup.setVisibility(View.GONE);
        }
    }


    /**
     * The plural resource picks the wording from the count, which is also passed as the format
     * argument.
     */
    private void addParticipantsLog(int numUsers) {
        addLog(getResources().getQuantityString(R.plurals.message_participants, numUsers, numUsers));
    }

    /**
     * Adds a normal user message with sender, avatar and server-supplied time.
     */
    private void addMessage(String username, String message, String image, String time) {
        // Message type 0: user chat message
        mMessages.add(new Message.Builder(0)
                .username(username)
                .image(image)
                .message(message)
                .time(time)
                .build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void addLog(String message, String imageURL) {
        Timber.e("AddLog: %s", message);
        // This overload carries the joining user's image so the log row can show it.
        mMessages.add(new Message.Builder(1)
                .message(message)
                .image(imageURL)
                .build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void addLog(String message) {
        Timber.e("AddLog: %s", message);
        // Plain log row without an image, used for departures and participant counts.
        mMessages.add(new Message.Builder(1)
                .message(message)
                .build());
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }


    /**
     * Sends the chosen option letter as an ordinary "chat" message. It returns silently when there
     * is no uid or no live socket, and the tapped button has already been colored and the buttons
     * disabled by then.
     */
    private void sendThisOption(String message) {
        if (null == mUid) return;
        if (mSocket == null || !mSocket.connected()) return;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The time is formatted at a fixed +05:30 offset whatever the device zone is. For example,
        // 09:00 UTC becomes "14:30".
        df.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String formattedDate = df.format(c.getTime());
        JSONObject sendText = new JSONObject();
        try {
            sendText.put("username", mUsername);
            sendText.put("userimage", mUserImage);
            sendText.put("contents", message);
            sendText.put("time", formattedDate);
        } catch (JSONException e) {
            Timber.e(e);
            e.printStackTrace();
        }
        mSocket.emit("chat", sendText);

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // While a question is open, the text input group stays hidden after answering, leaving
        // only the option group visible.
        if (isQuestionAsked) {

            Timber.i("964 is Question Asked is true");
            // Means The user has already attempted the question
            // So disable the Message input group

            inputMessageGroup.setVisibility(View.GONE);
        } else {
            Timber.i("968 is Question Asked is false");
            inputMessageGroup.setVisibility(View.VISIBLE);
        }
        // An answer resets the unanswered streak that onQuizQuestion checks.
        userDidNotAnswerQuestion = 0;
    }

    /**
     * Resolves the theme's selectableItemBackground and applies it over a white color, restoring
     * the default touch ripple on the button.
     */
    private void setClickableAnimation(Context context, Button b) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        b.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        b.setBackgroundResource(outValue.resourceId);
    }


    /**
     * Sends the trimmed text as a "chat" event carrying the same fields as sendThisOption. Blank
     * input only refocuses the field, and the field is cleared before the emit.
     */
    private void attemptSend() {
        if (null == mUid) return;
        if (mSocket == null || !mSocket.connected()) return;

        String message = mInputMessageView.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            mInputMessageView.requestFocus();
            return;
        }

        mInputMessageView.setText("");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String formattedDate = df.format(c.getTime());
        JSONObject sendText = new JSONObject();
        try {
            sendText.put("username", mUsername);
            sendText.put("userimage", mUserImage);
            sendText.put("contents", message);
            sendText.put("time", formattedDate);
        } catch (JSONException e) {
            Timber.e(e);
            e.printStackTrace();
        }
        mSocket.emit("chat", sendText);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A text message sent during a question locks the input until addAnswer unlocks it, so
        // only one text goes out per question.
        if (isQuestionAsked) {

            Timber.i("1021 is Question Asked is true");
            // Means The user has already attempted the question
            // So disable the Message input group
            mInputMessageView.setHint("Disabled until answer declared");
            mInputMessageView.setEnabled(false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * The list always holds at least the welcome entry from initViews, so the target position is
     * never negative.
     */
    private void scrollToBottom() {
        mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Cancelling the countdown also triggers its onAnimationEnd, which resets the bar to 0. The
     * count animator stops at whatever number it had reached.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        if (animation != null) {

            animation.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
        super.onPause();
    }

    /**
     * Unless the status label shows the resting text, returning sets a waiting message with an
     * indeterminate bar until the next server event. The input group is picked from
     * isQuestionAsked alone.
     */
    @Override
    protected void onResume() {
        if (!"Bot is now resting.".contentEquals(mProgressBarText.getText())) {
            mProgressBarText.setText(getResources().getString(R.string.chat_quiz_waiting_for_server_event));
            mProgressBar.setIndeterminate(true);
        }
        logBoth("Is Question Asked resume: " + isQuestionAsked);
        if (isQuestionAsked) {

            Timber.i("1064 is Question Asked is true");

            optionSelectGroup.setVisibility(View.VISIBLE);
            inputMessageGroup.setVisibility(View.GONE);
        } else {
            Timber.i("1070 is Question Asked is false");
            optionSelectGroup.setVisibility(View.GONE);
            inputMessageGroup.setVisibility(View.VISIBLE);

        }
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Animates the progress from 1000 down to 10 over the countdown. The decelerating curve drains
     * most of the bar early and slows near the end. The end listener then drops it to 0.
     */
    private void startProgressBarAnimation(int countdown) {
        Timber.i("startProgressBarAnimation Visible %s", mProgressBar.isShown());
        Timber.e("startProgressBarAnimation %s", countdown);
        animation = ObjectAnimator.ofInt(mProgressBar, "progress", 1000, 10);
        animation.setDuration(countdown);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Timber.e("startProgressBarAnimation Started");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBar.setProgress(0);
                Timber.e("startProgressBarAnimation Ended");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Timber.i("startProgressBarAnimation Canceled");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    @Override
    public void onBackPressed() {
        // Points still at "0", meaning no leaderboard row has given this user points, skips the
        // statistics dialog and exits straight away, with an interstitial when one is ready.
        if (points.equals("0")) {
            if (NetworkFunctionsKt.isInternetAvailable(this) && !MyApplication.isAdFree() && mInterstitialAd != null) {
                showInterstitialAdAndExit();
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {

            // Builds the exit statistics from the latest leaderboard points and score plus the
            // firstPoints baseline.
            View view = getLayoutInflater().inflate(R.layout.chat_quiz_activity_statistics, null);

            logBoth("Creating alert Builder");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // Set the inflated layout view object to the AlertDialog builder.
            alertDialogBuilder.setView(view);
            TextView finalPoints = view.findViewById(R.id.finalPoints);
            finalPoints.setText(points);
            TextView finalScore = view.findViewById(R.id.finalScore);
            finalScore.setText(score);
            // A positive score shows green, a negative one red, and zero keeps the layout's
            // default color.
            if (Integer.parseInt(score) > 0) {
                finalScore.setTextColor(AppCompatResources.getColorStateList(this, R.color.green));
            } else if (Integer.parseInt(score) < 0) {
                finalScore.setTextColor(getResources().getColor(R.color.red600));
            }

            TextView firstPointsTV = view.findViewById(R.id.firstPoints);
            firstPointsTV.setText(firstPoints);

            TextView plusOrMinus = view.findViewById(R.id.plusOrMinus);
            // A baseline of 0 hides the change. Otherwise, for example, baseline 120 with points
            // 150 shows "+30" in green, and points 100 shows "-20" in red, the minus sign coming
            // from %d.
            if (Integer.parseInt(firstPoints) == 0) {
                plusOrMinus.setVisibility(View.GONE);
            } else {

                int firstPoints = Integer.parseInt(points) - Integer.parseInt(this.firstPoints);
                if (firstPoints > 0) {
                    plusOrMinus.setText(String.format(Locale.getDefault(), "+%d", firstPoints));


                    plusOrMinus.setTextColor(getResources().getColor(R.color.green));
                } else if (firstPoints == 0) {
                    plusOrMinus.setText("0");
                } else {
                    plusOrMinus.setText(String.format(Locale.getDefault(), "%d", firstPoints));

                    plusOrMinus.setTextColor(getResources().getColor(R.color.red600));
                }
            }


            // Leaving from the dialog takes the same interstitial-or-finish path as a direct exit.
            alertDialogBuilder.setPositiveButton("EXIT", (dialog, which) -> {
                if (NetworkFunctionsKt.isInternetAvailable(this) && !MyApplication.isAdFree() && mInterstitialAd != null) {
                    showInterstitialAdAndExit();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            // The dialog is skipped if the activity is already finishing, so it is never shown on
            // a closing window.
            if (!isFinishing()) {
                logBoth("Show Statistics Dialog Done..");
                alertDialogBuilder.show();
            }
        }



    }

    /**
     * Up navigation runs the same exit logic as the back key. The leaderboard item sends a
     * "showLeaderboard" request and flags that the reply should open the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.leaderboard) {
            Timber.e("leaderboard");
            // No socket before the user participates: nothing to ask.
            if (mSocket == null) return true;
            mSocket.emit("showLeaderboard", "showLeaderboard");
            isMenuItemClicked = true;
            return true;
        }


        // Flips the chat bot notification subscription. The result is reported in a toast.
        if (id == R.id.toggleNotifications) {
            Timber.e("Toggle Notifications");
            toggleNotifications();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored boolean decides whether to subscribe or unsubscribe. It changes only when the
     * task succeeds, so after a failure the next tap tries the same action again.
     */
    private void toggleNotifications() {
        MyPreferences instance = MyPreferences.getInstance(this);
        if (!instance.getBoolean(CHATBOT_NOTIFICATIONS)) {


            FirebaseMessaging.getInstance().subscribeToTopic(CHATBOT_NOTIFICATIONS)
                    .addOnCompleteListener(task -> {
                        String msg = "You will receive a notification when Chatbot is active.";
                        if (!task.isSuccessful()) {
                            msg = "Failed to subscribe you to notification.";
                        } else {
                            MyPreferences.getInstance(ChatQuizActivity.this).setBoolean(CHATBOT_NOTIFICATIONS, true);
                        }
                        Timber.i("ChatQuizActivity: %s", msg);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(CHATBOT_NOTIFICATIONS)
                    .addOnCompleteListener(task -> {
                        String msg = "Notifications will not be sent you when the chatbot is active.";
                        if (!task.isSuccessful()) {
                            msg = "Failed to unsubscribe you to notification.";
                        } else {
                            MyPreferences.getInstance(ChatQuizActivity.this).setBoolean(CHATBOT_NOTIFICATIONS, false);
                        }
                        Timber.i("ChatQuizActivity: %s", msg);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                    });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chatquiz, menu);
        // Returning true shows the menu with its leaderboard and notification items.
        return true;
    }

    /**
     * Sends every message at info level with a fixed file prefix, so this screen's logs can be
     * filtered together.
     */
    private void logBoth(String message) {
        Timber.i("ChatQuizActivity.java - " + message);
    }
    /**
     * Drawer row whose icon comes from a URL. Picasso loads the image, and the row is enlarged to
     * a square icon area.
     */
    class UrlPrimaryDrawerItem extends PrimaryDrawerItem {


        @Override
        protected void bindViewHelper(BaseViewHolder viewHolder) {
            super.bindViewHelper(viewHolder);

            // Only rows built through withIcon have a URI. For example, at density 3 the icon
            // becomes 225 px square with 36 px padding and 12 px on the left.
            if (this.icon.getUri() != null) {
                float scale = getResources().getDisplayMetrics().density;
                int largeIconSize = (int) (75 * scale);
                int padding = (int) (12 * scale);
                //get the views
                ImageView iconView = viewHolder.itemView.findViewById(R.id.material_drawer_icon);
                Picasso.get()
                        .load(this.icon.getUri())
                        .placeholder(R.drawable.loader)
                        .into(iconView);

                // The icon's parent layout is resized to full width and the icon's height, so the
                // row grows to fit the larger image.
                ConstraintLayout constraintLayout = (ConstraintLayout) iconView.getParent();
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, largeIconSize);
                constraintLayout.setLayoutParams(params);
                //set the properties
                iconView.setMaxWidth(500);
                iconView.setMaxHeight(500);
                iconView.setPadding((int) (4 * scale), padding, padding, padding);
                iconView.setLayoutParams(new ConstraintLayout.LayoutParams(largeIconSize, largeIconSize));
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setVisibility(View.VISIBLE);
                ImageHolder.applyTo(this.icon, iconView);
            }
        }

        /**
         * Wraps the URL string in an ImageHolder so that bindViewHelper finds a URI and loads it.
         */
        UrlPrimaryDrawerItem withIcon(String userUrl) {
            this.icon = new com.mikepenz.materialdrawer.holder.ImageHolder(userUrl);
            return this;
        }

    }

    /**
     * Reads the unanswered-question limit from remote config, falling back to the XML defaults
     * when no fetched value exists. It is read on every question event.
     */
    private Long getDisconnectAfterNotAnsweringChatQuizQuestions() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return mFirebaseRemoteConfig.getLong("disconnect_after_unanswered_questions");
    }


}
