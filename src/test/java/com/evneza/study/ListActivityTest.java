package com.evneza.study;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evneza.listsforall.ListActivity;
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

/** J08: the all-MCQs list (333333) shows the MCQs of the local database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class ListActivityTest {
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
    public void listsAllMcqs() throws Exception {
        StudyScreens.insertMcqs(StudyScreens.mcq(1001, "The largest cusp of the maxillary first molar is", 2, 0),
                StudyScreens.mcq(1002, "The first permanent tooth to erupt is", 1, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("whereareufrom", 333333);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "The largest cusp") != null));
        assertTrue(findText(root, "The first permanent tooth") != null);
    }
}
