package com.evneza.newforum;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.evneza.newforum.ui.main.data.ForumListSubData;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/**
 * J30: the forum lists the server's posts; a hashtag opens the posts carrying it; a new post is
 * sent and shows at the top of the list when the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class ForumActivityTest {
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
    public void listsPostsAndOpensHashtag() throws Exception {
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue("newest post shown", waitFor(() -> findText(root, "Revising #pathology") != null));

        activity.onAutoLinkTextViewClicked("Hashtag", new ForumListSubData("1", "asharao", "Asha Rao", "na",
                null, "", null, null, "0", "0", false, false), "#anatomy");
        assertTrue("hashtag posts shown", waitFor(() -> findText(root, "Posts with #anatomy") != null
                && findText(root, "mesiopalatal cusp is the largest") != null));

        activity.onBackPressed();
        activity.showNewPostFragment();
        assertTrue(waitFor(() -> activity.findViewById(R.id.multiAutoCompleteTextView) != null));
        ((EditText) activity.findViewById(R.id.multiAutoCompleteTextView)).setText("Hello forum #robolectric");
        // The send button ignores taps within a second of the clock's start (a double-tap guard).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.findViewById(R.id.buttonSend).performClick();
        assertTrue("new post listed", waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.forum_recycler_view);
            list.scrollToPosition(0);
            return activity.findViewById(R.id.multiAutoCompleteTextView) == null
                    && findText(root, "Hello forum #robolectric") != null;
        }));
    }
}
