package com.evneza.discussions;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evneza.newforum.CommunityTestApp;
import com.evneza.newforum.CommunityScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J29: without an MCQ id the screen lists all discussions from the server. */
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
    }
}
