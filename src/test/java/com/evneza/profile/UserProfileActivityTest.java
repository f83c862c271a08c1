package com.evneza.profile;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evneza.newforum.CommunityTestApp;
import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J32: a user's profile by handle, and Follow turning into Unfollow. */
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
    public void showsUserAndFollows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("handle", "@vikramsen");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Vikram Sen") != null));
        Button follow = activity.findViewById(R.id.button2);
        assertTrue(follow.getText().toString().equals("Follow"));
        follow.performClick();
        assertTrue(waitFor(() -> follow.getText().toString().equals("Unfollow")));
    }
}
