/*
 * Runs ChatQuizActivity against a local server that is started once for the class, before the
 * application is made, with its quiz timing set. Each test installs DeviceLikeSetup, stores the
 * seed uid and registers an image stream for the avatar URI. tearDown takes the activity through
 * pause, stop and destroy and resets the ad-free flag. One test answers a question as an ad-free
 * user and waits for the answer line. The other turns ads on and checks that the participate
 * button ends up hidden.
 */
package com.evneza.activity;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** An ad-free user joins the live quiz, answers a question and sees the answer revealed; others join once the ad fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class ChatQuizActivityTest {
    /**
     * Decoded with Base64 into the bytes that the content resolver returns for the avatar URI.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPQaztIEmIY1TCqYfhqAAC5dnUQo7wgsgAAAABJRU5ErkJggg==";
    private static StandInServer server;
    private ActivityController<ChatQuizActivity> controller;

    /** Before the application is made: MyApplication builds its socket from evneza.server then. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        server.setChatQuizTiming(3, 1);
        System.setProperty("evneza.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        DeviceLikeSetup.install();
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).setString("uid", "demo-uid-0001");
        // Ad-free by default, so answersAQuestion joins without an ad;
        // joinsWhenTheRewardedAdFailsToLoad switches it off again.
        MyApplication.setAdFree(true);
        // The leaderboard drawer opens each avatar URL ("na" here) through the content resolver: a
        // device finds no provider for it, Robolectric needs a stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse("na"),
                () -> new ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
    }

    @After
    public void tearDown() {
        // Null when a test failed before building the activity.
        if (controller != null) {
            // Finishes the activity's lifecycle so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        // The flag is static on MyApplication, so it is reset for any later test in the process.
        MyApplication.setAdFree(false);
    }

    @Test
    public void answersAQuestion() throws Exception {
        controller = Robolectric.buildActivity(ChatQuizActivity.class).setup();
        ChatQuizActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Waits until some view shows the "A. " option text, so the option button is there to
        // click.
        assertTrue(waitFor(() -> findText(root, "A. ") != null));
        assertTrue(activity.findViewById(R.id.optA).isShown());
        activity.findViewById(R.id.optA).performClick();
        // After the click, text matching "Answer: " shows that the answer was revealed.
        assertTrue(waitFor(() -> findText(root, "Answer: ") != null));
    }

    @Test
    public void joinsWhenTheRewardedAdFailsToLoad() throws Exception {
        // Overrides setUp's value before the activity is built, so the rewarded-ad path is taken.
        MyApplication.setAdFree(false);
        controller = Robolectric.buildActivity(ChatQuizActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "A. ") != null));
        // Once a question shows, a hidden participate button means the user has joined even though
        // the ad did not load.
        assertFalse(controller.get().findViewById(R.id.participate).isShown());
    }
}
