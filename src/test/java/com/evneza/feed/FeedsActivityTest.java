package com.evneza.feed;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.pickImage;
import static com.evneza.newforum.CommunityScreens.rowWith;
import static com.evneza.newforum.CommunityScreens.serverJson;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evneza.feed.activity.FeedsActivity;
import com.evneza.feed.activity.UploadFeed;
import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The Didactic feed shows the server's feeds and a like counts there; a feed posted from the
 * menu's Post screen (a picture is required) shows in the list on return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class FeedsActivityTest {
    /**
     * Started anew in setUp and stopped in tearDown. feed() reads this server's copy of the feeds.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        // FeedsActivity reads its display's metrics, which Robolectric gives only activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties live for the whole process, so clearing this one keeps later tests
        // from being given activity contexts.
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void showsFeedsAndCountsALike() throws Exception {
        FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Digital impressions in practice") != null));
        assertTrue(findText(root, "Didactic") != null);

        View row = rowWith(root, "Digital impressions in practice");
        row.findViewById(R.id.heart_imageview).performClick();
        // The count is asserted right after the tap, before any server reply, so it must already
        // show in the row. The server's copy is checked in the wait that follows.
        assertEquals("2 likes", ((TextView) row.findViewById(R.id.txt_likes)).getText().toString());
        assertTrue("like held", waitFor(() -> {
            JsonObject feed = feed("Digital impressions in practice");
            // The like counts on the server only when this feed's y flag is true and its l field
            // reads "2". Until then, the wait keeps polling through feed().
            return feed.get("y").getAsBoolean() && feed.get("l").getAsString().equals("2");
        }));
    }

    @Test
    public void postedFeedShows() throws Exception {
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        View root = feeds.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Digital impressions in practice") != null));
        Menu menu = ((Toolbar) feeds.findViewById(R.id.tool_bar)).getMenu();
        // The Post item can be missing or hidden when the menu is first built, so the test waits
        // until it is present and visible.
        assertTrue("Post offered online", waitFor(() -> menu.findItem(R.id.post) != null && menu.findItem(R.id.post).isVisible()));
        menu.performIdentifierAction(R.id.post, 0);
        // The same intent builds UploadFeed and is later passed to receiveResult, so the result is
        // matched to this request.
        Intent uploadIntent = shadowOf(feeds).getNextStartedActivityForResult().intent;
        UploadFeed upload = Robolectric.buildActivity(UploadFeed.class, uploadIntent).setup().get();
        View post = upload.findViewById(R.id.postButton);
        // The send button gets its listener only after setup, so a click made earlier would do
        // nothing.
        assertTrue(waitFor(post::hasOnClickListeners));
        ((EditText) upload.findViewById(R.id.title)).setText("Zirconia crowns in daily practice");
        ((EditText) upload.findViewById(R.id.subtitle)).setText("Monolithic or layered?");
        // The send ignores taps within a second of the clock's start (a double-tap guard).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        post.performClick();
        // Without a picture the post is refused with this toast, and the button stays on screen
        // for another try.
        assertEquals("Image is required to be able to post", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isShown());

        upload.findViewById(R.id.feedImageView).performClick();
        pickImage(upload);
        post.performClick();
        // UploadFeed finishes itself once the post has gone through.
        assertTrue("sent", waitFor(upload::isFinishing));
        // Robolectric does not route one activity's result to another, so the feed screen is
        // handed UploadFeed's result code and intent here.
        shadowOf(feeds).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // The list scrolls to the top 600 ms after asking for the refresh.
        assertTrue("listed", waitFor(() -> {
            // Each round moves the main looper 200 ms, so the 600 ms scroll and the refresh are
            // reached within a few rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return findText(root, "Zirconia crowns in daily practice") != null;
        }));
        // The server stored the picked image, and its path in the i field points under /uploads/.
        assertTrue("picture held", feed("Zirconia crowns in daily practice").get("i").getAsString().contains("/uploads/"));
    }

    /** The feed with this title as the server holds it for the seed user. */
    private JsonObject feed(String title) {
        try {
            // Reads page 1 with an empty query and 50 per page. A feed that falls beyond those 50
            // is reported as missing.
            JsonArray all = serverJson(server, "feeds?q=&page=1&per_page=50").getAsJsonArray("feeds");
            for (JsonElement feed : all) {
                if (feed.getAsJsonObject().get("t").getAsString().equals(title)) {
                    return feed.getAsJsonObject();
                }
            }
            // No title matched, so the test fails here with the title it was looking for.
            throw new AssertionError("no feed " + title);
        } catch (IOException e) {
            // feed() runs inside BooleanSupplier lambdas, which cannot throw checked exceptions,
            // so the IOException is wrapped.
            throw new IllegalStateException(e);
        }
    }
}
