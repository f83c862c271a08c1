/*
 * Drives MainActivity under Robolectric against a StandInServer started for a signed-in demo user.
 * Each test builds the screen with startMain and runs the main looper through waitForAsTimePasses
 * until text from the server shows. It then clicks cards, tabs or menu items and checks the Intent
 * the shadow activity recorded as started, sometimes building that screen from the same Intent.
 * setUp and tearDown share the server field and reset process-wide state so the next test binds to
 * its own server. cardView and row find clickable views inside the dashboard and study
 * RecyclerViews, and studyView finds the shown StudyFragment's view.
 */
package com.evneza.activity;

import static com.evneza.database.TestDatabase.onDisk;
import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitForAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.about_setting.AboutActivity;
import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.dailytests.DailyTestRankActivity;
import com.evneza.database.AppDatabase;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.database.Subjects;
import com.evneza.discussions.DiscussionsActivity;
import com.evneza.favourites.Favourites;
import com.evneza.feed.activity.FeedsActivity;
import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.ibqs.IbqsActivity;
import com.evneza.listsforall.ListActivity;
import com.evneza.mainactivityTabs.StudyFragment;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.misc.MyPreferences;
import com.evneza.mocktests.MockTestActivity;
import com.evneza.mocktests.mockdetails_activity;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.newforum.ForumActivity;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.rapidfire.RapidFireActivity;
import com.evneza.testseries.TestSeriesListActivity;
import com.evneza.database.TestDatabase;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen, its Dashboard and Study tabs and its menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class MainScreenTest {
    /**
     * Set in setUp and stopped last in tearDown; tests also use it to record purchases and to
     * build image URLs from its base URL.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server and device setup come before the sticky broadcast, and all three before any
        // activity is built, so the dashboard created in each test meets them already in place.
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
        // On a device the connectivity broadcast is sticky: the dashboard's receiver gets it on registering.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() throws Exception {
        // The refresh test turns ad-free on through the server's purchase flag; the flag is static
        // application state and would otherwise carry into the next test.
        MyApplication.setAdFree(false);
        // Closed so the MCQs, chapters and subjects a test inserts through onDisk are not left for
        // the next test.
        TestDatabase.close();
        // The Retrofit client is a singleton bound to this test's server.
        Field retrofit = RetrofitClientInstance.class.getDeclaredField("retrofit");
        // Clearing the static field leaves the next test to build its own client; the system
        // property holding this server's base URL is cleared just after.
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        System.clearProperty("evneza.server");
        server.stop();
    }

    @Test
    public void dashboardShowsTheServerCardsOpensOneAndRefreshes() throws Exception {
        // Both count extras are put as null, unlike the routing test, which passes counts and gets
        // a toast for them.
        MainActivity main = startMain(new Intent().putExtra("nu_mcq", (String) null).putExtra("nu_art", (String) null));
        View root = main.getWindow().getDecorView();
        // The high-score line comes from the server's reply, so the looper is run until it shows,
        // not checked once.
        assertTrue(waitForAsTimePasses(() -> findText(root, "Your high score is") != null));

        // getNextStartedActivity pops the oldest recorded start, so the intent checked next is the
        // one this click produced, carrying 333333 as its whereareufrom extra.
        root.findViewById(R.id.try_button).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(333333, all.getIntExtra("whereareufrom", 0));

        // The refresh item fetches index.php again; the server's ad-free flag now turns ad-free on.
        assertFalse(MyApplication.isAdFree());
        // isAdFree was asserted false just before, so the wait below shows that the refresh, not
        // earlier state, turned it on; the purchase is recorded under the demo uid.
        server.recordPurchase("demo-uid-0001", "go_ad_free_monthly");
        // clickMenuItem calls the activity's menu handling with the refreshh id, as tapping that
        // toolbar item would.
        shadowOf(main).clickMenuItem(R.id.refreshh);
        assertTrue(waitForAsTimePasses(MyApplication::isAdFree));
    }

    @Test
    public void eachDashboardCardOpensItsScreen() throws Exception {
        // The continue card is the app's own: the last MCQ answered, read back from the database.
        // The mock tests' list names a test's chapter from there too.
        MCQS last = new MCQS();
        // Id 1001 matches the lastMcqAttempted preference set below, which is how the continue
        // card finds this row; subject and chapter are stored as strings.
        last.setId(1001);
        last.setQuestion("The largest cusp of the maxillary first molar is");
        last.setSubject("1");
        last.setChapterName("11");
        Chapters cysts = new Chapters();
        // Chapter 22 belongs to subject 2.
        cysts.setUserId(22);
        cysts.setChapAme("Cysts of the Jaws");
        cysts.setSubName(2);
        // onDisk runs the inserts and hands back the lambda's result; null is returned because
        // nothing is read here.
        onDisk(() -> {
            AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
            db.mcqsDao().bulkInsert(Arrays.asList(last));
            db.chaptersDao().bulkInsert(Arrays.asList(cysts));
            return null;
        });
        // Set before startMain so the first dashboard load already reads it.
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).setInt("lastMcqAttempted", 1001);
        MainActivity main = startMain(new Intent());
        RecyclerView cards = main.findViewById(R.id.my_recycler_view);
        // More than nine cards means the server's cards have arrived alongside the local ones,
        // before any card is looked for by type.
        assertTrue(waitForAsTimePasses(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 9));
        // Built from the running server's base URL, which differs per run; it must equal the
        // IBQ_IMAGE_URL extra the picture card sends.
        String image = server.getBaseUrl() + "/images/ibq-molar.png";
        // The card's vt, the view its holder wires to a click, the screen, what it shows, the extras it reads.
        Object[][] rows = {
                {8, R.id.read_more_button, mockdetails_activity.class, "Weekly Test: Dental Materials", "id", "13", "testname", "Weekly Test: Dental Materials"},
                {9, R.id.discussion_button, DiscussionsActivity.class, "Radicular cysts follow pulp necrosis.", "McqID", "1008"},
                {7, R.id.button9, MockTestActivity.class, "Subscribed", "whereareufrom", 2225556},
                {9998, R.id.rapidfireButton, RapidFireActivity.class, "Top 10 Leaderboard"},
                {9997, R.id.rapidfireButton, DailyTestRankActivity.class, "Daily Tests"},
                {11, R.id.continueButton, ViewPagerActivity.class, "The largest cusp", "whereareufrom", 111111, "favorite", false, "display", 0},
                {9996, R.id.button, TestSeriesListActivity.class, "NEET MDS Test Series"},
                {10, R.id.socialMediaLayout, null, null},
                // Last: the picture's scene transition holds the dashboard's layout until the dashboard is back.
                {2, R.id.specialMessageIV, FullscreenImageActivity.class, R.id.fullscreen_image, "IBQ_IMAGE_URL", image},
        };
        // A null screen marks the social-media card, which fires an ACTION_VIEW link instead of an
        // activity. A number in row[3] is a view id that must be shown rather than text to find.
        for (Object[] row : rows) {
            cardView(cards, (Integer) row[0], (Integer) row[1]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Extras are key/value pairs from index 4, so i steps by two: the mock-details row
            // checks id "13", then testname. Four-entry rows check no extras, since 4 < 4 fails at
            // once.
            for (int i = 4; i < row.length; i += 2) {
                assertEquals(row[i + 1], next.getExtras().get((String) row[i]));
            }
            if (row[2] == null) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("https://video.example/dentalpockets", next.getDataString());
                // A tile handed back for the other entry shows and opens that entry.
                GridView grid = cards.findViewById(R.id.gridview);
                // Passing an already inflated tile as the view to recycle covers a tile reused for
                // another entry; position 1 must come back named Instagram and open its own link.
                View tile = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
                assertEquals("Instagram", String.valueOf(((TextView) tile.findViewById(R.id.socialMediaName)).getText()));
                tile.findViewById(R.id.socialMediaLayout).performClick();
                assertEquals("https://photos.example/dentalpockets", shadowOf(main).getNextStartedActivity().getDataString());
                // Skips the activity build below, which needs a component that a view-action
                // intent does not have.
                continue;
            }
            // The started intent is fed back to buildActivity so the target screen runs with
            // exactly the extras the card sent; setup() takes it through create, start and resume.
            assertEquals(((Class<?>) row[2]).getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            View screen = Robolectric.buildActivity((Class<? extends Activity>) row[2], next).setup().get().getWindow().getDecorView();
            // A String row[3] is searched for as text; otherwise it is a view id, which the
            // picture row uses to check that the fullscreen image is shown.
            assertTrue(row[2] + " shows " + row[3], waitForAsTimePasses(() -> row[3] instanceof String
                    ? findText(screen, (String) row[3]) != null : screen.findViewById((Integer) row[3]).isShown()));
        }
    }

    @Test
    public void studyTabListsSubjectsFiltersByYearAndOpensEachList() throws Exception {
        // Subjects 14 and 1 are stored in lower case, and the finds below look for them
        // capitalised. Chapter 11 belongs to subject 1 and is what both chapter lists must show.
        Subjects anatomy = new Subjects(14, "general anatomy");
        Subjects dental = new Subjects(1, "dental anatomy");
        Chapters morphology = new Chapters();
        morphology.setUserId(11);
        morphology.setChapAme("tooth morphology");
        morphology.setSubName(1);
        onDisk(() -> {
            AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
            db.subjectsDao().bulkInsert(Arrays.asList(anatomy, dental));
            db.chaptersDao().bulkInsert(Arrays.asList(morphology));
            return null;
        });
        MainActivity main = startMain(new Intent());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // studyView is called again on each pass because the Study fragment's view is shown only
        // after the tab selection has been laid out.
        assertTrue(waitForAsTimePasses(() -> studyView(main) != null && findText(studyView(main), "Dental Anatomy") != null));
        View study = studyView(main);
        assertNotNull(findText(study, "General Anatomy"));

        // First Year holds subject 14 only.
        row(findText(study, "First Year")).performClick();
        // The filter changes the same list view, so the study view found above stays valid;
        // subject 1 must drop out while subject 14 stays.
        assertTrue(waitForAsTimePasses(() -> findText(study, "Dental Anatomy") == null));
        assertNotNull(findText(study, "General Anatomy"));
        // Reset must bring the filtered-out subject back.
        row(findText(study, "Reset")).performClick();
        assertTrue(waitForAsTimePasses(() -> findText(study, "Dental Anatomy") != null));

        // The subject row is clicked first so its MCQs, articles and image-question buttons can be
        // reached. Each button's intent is popped before the next click, so the three intents stay
        // apart.
        View subject = row(findText(study, "Dental Anatomy"));
        subject.performClick();
        subject.findViewById(R.id.mcqs).performClick();
        Intent mcqs = shadowOf(main).getNextStartedActivity();
        subject.findViewById(R.id.articles).performClick();
        Intent articles = shadowOf(main).getNextStartedActivity();
        subject.findViewById(R.id.imageBasedQuestions).performClick();
        Intent ibqs = shadowOf(main).getNextStartedActivity();
        assertEquals(555555, mcqs.getIntExtra("whereareufrom", 0));
        assertEquals(777777, articles.getIntExtra("whereareufrom", 0));
        assertEquals(IbqsActivity.class.getName(), ibqs.getComponent().getClassName());
        assertEquals(99999919, ibqs.getIntExtra("whereareufrom", 0));
        // The image-question screen gets subject id 1 and the capitalised name as shown, not the
        // stored lower-case one.
        assertEquals(1, ibqs.getIntExtra("realSubjectID", 0));
        assertEquals("Dental Anatomy", ibqs.getStringExtra("Subject"));

        // The chapter lists find the subject's chapters by the name the button sends.
        for (Intent list : new Intent[]{mcqs, articles}) {
            // Each chapter list is built from its button's own intent. "orphology" matches "tooth
            // morphology" whether or not the list capitalises its first letter.
            assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
            Activity chapters = Robolectric.buildActivity(ListActivity.class, list).setup().get();
            assertTrue(waitForAsTimePasses(() -> findText(chapters.getWindow().getDecorView(), "orphology") != null));
        }
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        // Menu items are clicked on one MainActivity, each start popped before the next click.
        MainActivity main = startMain(new Intent());
        Object[][] items = {
                {R.id.forum, ForumActivity.class, 0},
                {R.id.feeds, FeedsActivity.class, 0},
                {R.id.chatQuiz, ChatQuizActivity.class, 0},
                // Without McqID: all discussions.
                {R.id.discussions, DiscussionsActivity.class, 0},
                {R.id.favourites, Favourites.class, 111111},
                {R.id.favouriteArticles, Favourites.class, 222222},
                {R.id.about, AboutActivity.class, 26541},
                // The announcements screen holds the notifications kept on the device too.
                {R.id.announcements, AboutActivity.class, 405715},
                {R.id.profile, AboutActivity.class, 48642671},
                {R.id.action_settings, NewSettingsActivity.class, 12654},
                {R.id.sendfeedback, AboutActivity.class, 42223555},
        };
        // Each item is menu id, screen class and expected whereareufrom code; 0 also covers an
        // absent extra, since getIntExtra falls back to 0.
        for (Object[] item : items) {
            shadowOf(main).clickMenuItem((Integer) item[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // item[2] is an Integer and the int result is boxed, so assertEquals(Object, Object)
            // compares equal values.
            assertEquals(item[2], next.getIntExtra("whereareufrom", 0));
            // Checked for every item, so no menu entry opens its screen on one particular MCQ.
            assertNull(next.getStringExtra("McqID"));
        }
    }

    @Test
    public void routesTheNotificationExtrasNewStartActivityHandsOn() throws Exception {
        // As NewStartActivity.startAppAsDiscussionCame and startAppAsForumMentionCame start it.
        MainActivity discussion = startMain(new Intent().putExtra("McqID", "1001").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The forward to DiscussionsActivity is already recorded once setup() returns, so no wait
        // is needed.
        Intent opened = shadowOf(discussion).getNextStartedActivity();
        assertEquals(DiscussionsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("McqID"));

        // A fresh MainActivity, so the mention's forward is not mixed with the discussion's start
        // above.
        MainActivity mention = startMain(new Intent().putExtra("ForumMentionPostID", "7").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        opened = shadowOf(mention).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("ForumMentionPostID"));

        // startApp's start, after an update check that found new content: nothing on top, a count shown.
        MainActivity plain = startMain(new Intent().putExtra("nu_mcq", "3").putExtra("nu_art", "2"));
        // Null: the counts only lead to a toast, never to another screen.
        assertNull(shadowOf(plain).getNextStartedActivity());
        // The toast is built from both counts: nu_mcq "3" and nu_art "2" give this text.
        assertEquals("3 new MCQs and 2 new articles downloaded", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies the caller's extras and flags onto an explicit MainActivity intent; the caller's
     * Intent only carries them. setup() runs create, start and resume before returning.
     */
    private static MainActivity startMain(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras).setFlags(extras.getFlags());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns the view of the StudyFragment that is shown, or null before the tab is selected or
     * the fragment has a view; callers wait that out.
     */
    private static View studyView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment && f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The view of the first card of type vt whose holder wired a click to it, the list scrolled to it. */
    private static View cardView(RecyclerView cards, int vt, int id) throws InterruptedException {
        // Positions are tried in adapter order and only those of view type vt are scrolled to.
        // Types 9998 and 9997 both use rapidfireButton, so the type alone decides which card is
        // clicked.
        for (int position = 0; position < cards.getAdapter().getItemCount(); position++) {
            if (cards.getAdapter().getItemViewType(position) != vt) {
                continue;
            }
            // scrollToPosition only asks for the scroll; the holder exists after layout, hence the
            // wait on findViewHolderForAdapterPosition.
            cards.scrollToPosition(position);
            // Copied into an effectively final local so the lambda can capture it.
            int p = position;
            assertTrue("card " + vt + " at " + p, waitForAsTimePasses(() -> cards.findViewHolderForAdapterPosition(p) != null));
            View view = cards.findViewHolderForAdapterPosition(p).itemView.findViewById(id);
            // A card of the right type whose holder set no click listener on that view is passed
            // over for the next card of the type.
            if (view != null && view.hasOnClickListeners()) {
                return view;
            }
        }
        throw new AssertionError("no card " + vt + " with a clickable " + id);
    }

    /** The list row (the RecyclerView's child) that holds view. */
    private static View row(View view) {
        // Climbs parents until the parent is the RecyclerView, so the view returned is the row
        // itself; the view passed in must lie inside a RecyclerView.
        View v = view;
        ViewParent parent = v.getParent();
        while (!(parent instanceof RecyclerView)) {
            v = (View) parent;
            parent = v.getParent();
        }
        return v;
    }

}
