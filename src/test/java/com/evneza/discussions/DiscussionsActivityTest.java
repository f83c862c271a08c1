package com.evneza.discussions;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evneza.newforum.CommunityTestApp;
import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * J29: without an MCQ id the screen lists all discussions from the server; a card opens that MCQ's
 * discussion on top, and Back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class DiscussionsActivityTest {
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
    public void listsAllDiscussions() throws Exception {
        DiscussionsActivity activity = Robolectric.buildActivity(DiscussionsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Radicular cysts follow pulp necrosis") != null));
        assertTrue(findText(root, "Discussions") != null);

        // The row's text sits in the card that takes the tap.
        ((View) findText(root, "Radicular cysts").getParent().getParent()).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1
                && activity.findViewById(R.id.editTextMessage) != null));
        activity.onBackPressed();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && activity.findViewById(R.id.editTextMessage) == null && !activity.isFinishing()));
    }
}
