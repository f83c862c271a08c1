package com.evneza.study;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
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

/** J10: the article pager (222222) shows an article and favourites it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class ArticlePagerTest {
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
    public void showsAndFavouritesArticle() throws Exception {
        StudyScreens.insertArticle(501, "Enamel rods", "<p>Enamel is made of rods.</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("whereareufrom", 222222).putExtra("favorite", false);
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Enamel rods") != null));

        shadowOf(activity).clickMenuItem(R.id.article_favourite);
        assertTrue(waitFor(() -> StudyScreens.intOf("SELECT fav FROM articles WHERE id = 501") == 1));
    }
}
