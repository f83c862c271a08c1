/*
 * Checks UserProfileActivity against the local server that CommunityScreens.startAsDemoUser starts
 * for each test and tearDown stops. One test follows the whole path from a forum @mention: the
 * intent that the span tap records is replayed into a fresh UserProfileActivity, whose follower
 * count and Follow button are then checked, and followsAsha reads the follow state back from the
 * server. The other test builds the profile straight from an intent carrying an unknown handle.
 */
package com.evneza.profile;

import static com.evneza.newforum.CommunityScreens.clickLink;
import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.serverJson;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.newforum.ForumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * A forum @mention opens that user's profile by handle; Follow and Unfollow reach the server
 * and turn into each other; an unknown handle says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class UserProfileActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mentionOpensProfileThatFollows() throws Exception {
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
        View forumRoot = forum.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(forumRoot, "Which #impression material") != null));
        // Fires only the @asharao span in that post; Robolectric records the activity the forum
        // starts instead of launching it.
        clickLink(findText(forumRoot, "Which #impression material"), "@asharao");
        Intent intent = shadowOf(forum).getNextStartedActivity();
        // The handle is passed on with its leading @.
        assertEquals("@asharao", intent.getStringExtra("handle"));

        // The recorded intent is replayed by hand, since Robolectric does not launch it on its
        // own.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Asha Rao") != null));
        assertEquals("@asharao", ((TextView) activity.findViewById(R.id.displayHandle)).getText().toString());
        // The count shown before the seed user follows.
        assertEquals("2", ((TextView) activity.findViewById(R.id.followersTV)).getText().toString());
        Button follow = activity.findViewById(R.id.button2);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        // The label flips only once the server's answer is handled, so it is polled; followsAsha
        // then confirms the change on the server itself.
        assertTrue(waitFor(() -> follow.getText().toString().equals("Unfollow")));
        assertTrue("follow held", followsAsha());
        follow.performClick();
        assertTrue(waitFor(() -> follow.getText().toString().equals("Follow")));
        assertTrue("unfollow held", !followsAsha());
    }

    @Test
    public void unknownHandleSaysNotFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("handle", "@nosuchuser");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "User Not Found!") != null));
        // For an unknown user the Follow button is not shown, next to the not-found text.
        assertTrue(!activity.findViewById(R.id.button2).isShown());
    }

    /** Whether the server holds the seed user as following Asha Rao (author of post 1). */
    private boolean followsAsha() throws Exception {
        return serverJson(server, "posts/1").getAsJsonArray("data").get(0).getAsJsonObject().get("isFollowing").getAsBoolean();
    }
}
