package com.evneza.feed;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evneza.newforum.CommunityTestApp;
import com.evneza.feed.activity.FeedsActivity;
import com.evneza.newforum.CommunityScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J31: the Didactic feed shows the server's feeds, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class FeedsActivityTest {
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
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void showsFeeds() throws Exception {
        FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Digital impressions in practice") != null));
        assertTrue(findText(root, "Didactic") != null);
    }
}
