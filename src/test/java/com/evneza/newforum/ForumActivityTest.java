/*
 * Drives ForumActivity under Robolectric against a local test server that
 * CommunityScreens.startAsDemoUser starts and signs the seed user into before each test, and that
 * tearDown stops after it. Each test builds the activity and then polls with waitFor, which idles
 * the main looper between checks, until the server's answers show up as text in the view tree.
 * Every send first moves the system clock forward five seconds, so the send button's one-second
 * double-tap guard lets the tap through. Server state after likes, follows and replies is read
 * back as JSON through serverJson, and through the post helper for single posts.
 */
package com.evneza.newforum;

import static com.evneza.newforum.CommunityScreens.clickLink;
import static com.evneza.newforum.CommunityScreens.clickPopupItem;
import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.pickImage;
import static com.evneza.newforum.CommunityScreens.rowWith;
import static com.evneza.newforum.CommunityScreens.serverJson;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.about_setting.AboutActivity;
import com.evneza.customviews.SocialMentionAutoComplete;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The forum lists the server's posts; a hashtag narrows them; a new post, and a reply with a
 * picture and a picked @mention, are sent and show; a refused post can be sent again, and leaving
 * drops the answer of a send; a mention notification opens its post; a like
 * and a follow reach the server; without a profile handle the forum sends the user to the profile
 * instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class ForumActivityTest {
    /**
     * Replaced for every test by setUp; the post helper and the reply check read the server's
     * state back through it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Besides starting the server, this saves the seed user's uid and handle in MyPreferences
        // and points the evneza.server property at the server's URL, so it has to run before any
        // activity is built; withoutHandleSendsToProfile overwrites that handle afterwards.
        server = CommunityScreens.startAsDemoUser();
    }

    @After
    public void tearDown() {
        // Stopping here after each test means every test gets a server of its own.
        server.stop();
    }

    @Test
    public void listsPostsNarrowsByHashtagAndPosts() throws Exception {
        // setup() takes the activity through create, start and resume; the posts arrive later from
        // the network, which is why the checks below poll instead of asserting at once.
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue("newest post shown", waitFor(() -> findText(root, "Revising #pathology") != null
                && findText(root, "Which #impression material") != null));

        // clickLink calls the matching ClickableSpan's onClick directly, as a tap on the hashtag
        // would.
        clickLink(findText(root, "Revising #pathology"), "#pathology");
        assertTrue("hashtag posts shown", waitFor(() -> findText(root, "Posts with #pathology") != null
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 1));
        // Searching only the fragment in R.id.container keeps any other view in the window out of
        // the narrowed-list checks.
        View hashtagList = activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertTrue(waitFor(() -> findText(hashtagList, "Revising #pathology") != null));
        // The post without #pathology must be absent from the narrowed list, while the one with
        // it, checked just above, is present.
        assertNull("other posts left out", findText(hashtagList, "Which #impression material"));

        // Pops the hashtag fragment that the back-stack count of 1 showed, before the composer is
        // opened.
        activity.onBackPressed();
        activity.showNewPostFragment();
        // The composer's text field exists only once the new-post screen is attached, so its
        // appearance is the signal that it opened.
        assertTrue(waitFor(() -> activity.findViewById(R.id.multiAutoCompleteTextView) != null));
        ((EditText) activity.findViewById(R.id.multiAutoCompleteTextView)).setText("Hello forum #robolectric");
        // The send button ignores taps within a second of the clock's start (a double-tap guard).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.findViewById(R.id.buttonSend).performClick();
        // Scrolling to position 0 on every poll brings the top of the list into view, because
        // findText matches only shown views; the composer's field being gone shows the new-post
        // screen closed after the send.
        assertTrue("new post listed", waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.forum_recycler_view);
            list.scrollToPosition(0);
            return activity.findViewById(R.id.multiAutoCompleteTextView) == null
                    && findText(root, "Hello forum #robolectric") != null;
        }));
    }

    @Test
    public void aRefusedPostCanBeSentAgainAndLeavingDropsTheAnswer() throws Exception {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        activity.showNewPostFragment();
        assertTrue(waitFor(() -> activity.findViewById(R.id.multiAutoCompleteTextView) != null));
        // Held across the taps below, so the same button is checked for coming back enabled.
        View send = activity.findViewById(R.id.buttonSend);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        send.performClick(); // empty: the server refuses it at once
        // Being enabled again is the sign that the refusal came back; waitFor idles the looper so
        // the answer can be handled.
        assertTrue("enabled again", waitFor(send::isEnabled));
        send.performClick(); // within the double-tap second: ignored, and still enabled
        assertTrue(send.isEnabled());

        // Leaving while a post is on its way: its answer must not reach the closed screen.
        ((EditText) activity.findViewById(R.id.multiAutoCompleteTextView)).setText("Sent while leaving");
        // Five more seconds, so this tap falls outside the guard window left by the ignored tap
        // above.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        send.performClick();
        // Leaving straight after the tap, before the main looper has run the server's answer.
        activity.onBackPressed();
        // About a second of 50 ms sleeps and looper idles gives the answer time to arrive and be
        // handled; waitFor is not used because no condition turns true here.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The composer stays gone, and any exception while the answer was handled would have
        // failed the test through CommunityTestApp's rethrowing handler.
        assertNull(activity.findViewById(R.id.multiAutoCompleteTextView));
    }

    @Test
    public void repliesWithPictureAndMention() throws Exception {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Which #impression material") != null));
        // rowWith climbs from the matched text to the RecyclerView item, so the tap lands on the
        // whole row, which opens the post's replies.
        rowWith(root, "Which #impression material").performClick();
        assertTrue("replies shown", waitFor(() -> findText(root, "Addition silicone") != null));

        // The list underneath holds a hidden post card of its own.
        activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
                .findViewById(R.id.replyIV).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.multiAutoCompleteTextView) != null));
        // The attach tap starts the crop screen for a result; pickImage plays that screen through
        // with a small picture and delivers its result back to this activity.
        activity.findViewById(R.id.attachFile).performClick();
        pickImage(activity);
        assertTrue("picture shown", waitFor(() -> activity.findViewById(R.id.feedImageView).isShown()));

        SocialMentionAutoComplete text = activity.findViewById(R.id.multiAutoCompleteTextView);
        text.setText("Agree with ");
        // Typed at the cursor, one key at a time.
        text.setSelection(text.length());
        // Appended as two separate edits, as two key presses would be, after the cursor was placed
        // at the end; the popup is expected to offer exactly one handle for "@a".
        text.getText().append("@");
        text.getText().append("a");
        assertTrue("handles offered", waitFor(() -> text.isPopupShowing() && text.getAdapter().getCount() == 1));
        // Picks the single offered handle; completion replaces the typed "@a" with the full handle
        // followed by a space, as the next assertion shows.
        text.setListSelection(0);
        text.performCompletion();
        assertEquals("Agree with @asharao ", text.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.findViewById(R.id.buttonSend).performClick();
        assertTrue("reply listed", waitFor(() -> activity.findViewById(R.id.multiAutoCompleteTextView) == null
                && findText(root, "Agree with @asharao") != null));
        // Element 1 of the data array for pid=2 is taken as the reply just sent.
        JsonObject reply = serverJson(server, "posts?pid=2").getAsJsonArray("data").get(1).getAsJsonObject();
        // The trailing space that completion left in the text field is not part of the stored
        // body.
        assertEquals("Agree with @asharao", reply.get("body").getAsString());
        // A JSON primitive here, rather than null or an array, shows the picture reached the
        // server with the reply.
        assertTrue("picture sent", reply.get("images").isJsonPrimitive());
        // Opening the reply screen must not toggle the user's like on the post.
        assertFalse(post(2).get("isLiked").getAsBoolean());
    }

    @Test
    public void mentionNotificationOpensThePost() throws Exception {
        // MainActivity hands a mention or reply notification's post id on under this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("ForumMentionPostID", "2");
        // Given only the extra, the activity is expected to open post 2 with its replies, with no
        // tap on the list.
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue("post and its replies", waitFor(() -> findText(root, "Which #impression material") != null
                && findText(root, "Addition silicone") != null));
    }

    @Test
    public void likeAndFollowReachTheServer() throws Exception {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Revising #pathology") != null));
        View row = rowWith(root, "Revising #pathology");

        row.findViewById(R.id.heartIV).performClick();
        // Asserted without waiting, so the count of 1 is shown at once, before the server has
        // answered.
        assertEquals("1", ((TextView) row.findViewById(R.id.likeButton)).getText().toString());
        // Each poll asks the server afresh through post, so this passes only once the like is
        // stored.
        assertTrue("like held", waitFor(() -> post(4).get("isLiked").getAsBoolean()));

        // The overflow tap opens a popup menu; clickPopupItem finds it in the newest window the
        // window manager holds.
        row.findViewById(R.id.overFlowImage).performClick();
        clickPopupItem("Follow Meera Iyer");
        assertTrue("follow held", waitFor(() -> post(4).get("isFollowing").getAsBoolean()
                && "Followed".equals(ShadowToast.getTextOfLatestToast())));
        // Once the answer is in, the menu offers the opposite.
        row.findViewById(R.id.overFlowImage).performClick();
        // The label has switched to Unfollow only because the follow answer came in before this
        // second menu was opened.
        clickPopupItem("Unfollow Meera Iyer");
        assertTrue("unfollow held", waitFor(() -> !post(4).get("isFollowing").getAsBoolean()));
    }

    @Test
    public void withoutHandleSendsToProfile() throws Exception {
        // Overwrites the handle that setUp saved, before the activity is built.
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).setString("handle", "");
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        // With no handle, no fragment is ever placed in the container.
        assertNull("no forum list", activity.getSupportFragmentManager().findFragmentById(R.id.container));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler posted by the dialog button, which starts the profile screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), profile.getComponent().getClassName());
        // The int under whereareufrom is checked for this exact value; 0 would mean the extra was
        // not set.
        assertEquals(48642671, profile.getIntExtra("whereareufrom", 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * Wraps the checked IOException so the helper can be used inside waitFor lambdas, since a
     * BooleanSupplier cannot throw it.
     */
    private JsonObject post(int id) {
        try {
            return serverJson(server, "posts/" + id).getAsJsonArray("data").get(0).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
