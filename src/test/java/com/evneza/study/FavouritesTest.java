package com.evneza.study;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evneza.favourites.Favourites;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J11: favourite MCQs (111111) lists only the MCQs marked favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class FavouritesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
    }

    @After
    public void tearDown() throws Exception {
        StudyScreens.closeDb();
        server.stop();
    }

    @Test
    public void listsFavouriteMcqs() throws Exception {
        StudyScreens.insertMcqs(StudyScreens.mcq(1001, "The largest cusp of the maxillary first molar is", 2, 1),
                StudyScreens.mcq(1002, "The first permanent tooth to erupt is", 1, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Favourites.class).putExtra("whereareufrom", 111111);
        Favourites activity = Robolectric.buildActivity(Favourites.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "The largest cusp") != null));
        assertNull(findText(root, "The first permanent tooth"));
    }
}
