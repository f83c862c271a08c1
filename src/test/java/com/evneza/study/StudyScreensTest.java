/*
 * Drives the app's study screens under Robolectric against a local test database and the server
 * returned by CommunityScreens.startAsDemoUser. Each test seeds rows through the private insert
 * helpers, launches a screen with a "whereareufrom" extra, and acts on it. It then checks the
 * database with intOf, the server's requests with received, or the shown text with findText.
 * Screens load asynchronously, so every check that follows an action polls with
 * waitForAsTimePasses rather than asserting at once. launchNext, page, clickRow and clickChip
 * bridge Robolectric's intents, ViewPager2 fragments and scrolled RecyclerViews so the tests read
 * as user steps.
 */
package com.evneza.study;

import static com.evneza.database.TestDatabase.db;
import static com.evneza.database.TestDatabase.onDisk;
import static com.evneza.database.TestDatabase.intOf;
import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitForAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.database.Articles;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.database.Subjects;
import com.evneza.favourites.Favourites;
import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.ibqs.IbqsActivity;
import com.evneza.listsforall.ListActivity;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.misc.MyPreferences;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.database.TestDatabase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The study screens, over the local database and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class StudyScreensTest {
    /**
     * Questions shared by several tests; assertions look for their opening words, so these
     * prefixes must stay unique among the seeded rows.
     */
    private static final String Q1 = "The largest cusp of the maxillary first molar is";
    private static final String Q2 = "The first permanent tooth to erupt is";
    /**
     * Created in setUp for each test and stopped in tearDown; tests inspect what it was sent
     * through received(name).
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
    }

    @After
    public void tearDown() throws Exception {
        // The database is closed before the server stops, so every test starts with the rows it
        // inserts itself.
        TestDatabase.close();
        server.stop();
    }

    @Test
    public void listsAllMcqs() throws Exception {
        // Both rows are in subject "1", chapter "11", and are not favourites, since mcq gives them
        // fav 0.
        insertMcqs(mcq(1001, Q1, 0), mcq(1002, Q2, 0));
        Activity screen = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 333333));
        View root = screen.getWindow().getDecorView();
        // The first lookup polls while the list loads; once one row is shown, the second is
        // expected in the same pass.
        assertTrue(waitForAsTimePasses(() -> findText(root, "The largest cusp") != null));
        assertTrue(findText(root, "The first permanent tooth") != null);
    }

    @Test
    public void listsChaptersThenTheirMcqsAndArticles() throws Exception {
        insertSubjectAndChapters();
        // This row is moved to chapter 12, so opening chapter 11 must leave it out, which is
        // checked at the assertNull below.
        MCQS otherChapter = mcq(1004, "Enamel rods are formed by", 0);
        otherChapter.setChapterName("12");
        insertMcqs(mcq(1001, Q1, 0), otherChapter);
        // The Study tab's MCQs button: chapters of the subject, a chapter opens its MCQs.
        Activity chapters = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 555555).putExtra("Subject", "Oral Anatomy"));
        View root = chapters.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "Enamel And Dentin") != null));
        // clickRow climbs from the row's text up to its card, because the text view is not what
        // handles the click.
        clickRow(root, "Tooth Morphology");
        // The list only fires an intent; launchNext builds the screen that intent names.
        View mcqs = launchNext(chapters, ListActivity.class).getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(mcqs, "The largest cusp") != null));
        assertNull(findText(mcqs, "Enamel rods"));
        // The Articles button: a chapter with no local articles gets them from the server.
        Activity articleChapters = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 777777).putExtra("Subject", "Oral Anatomy"));
        View articleRoot = articleChapters.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(articleRoot, "Enamel And Dentin") != null));
        clickRow(articleRoot, "Enamel And Dentin");
        View articles = launchNext(articleChapters, ListActivity.class).getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(articles, "Structure of enamel") != null));
        // This title belongs to the chapter-11 article seeded in the articles test, so its absence
        // shows the list keeps to the opened chapter.
        assertNull(findText(articles, "Permanent maxillary molars"));
    }

    @Test
    public void listsAllArticlesAndFetchesThoseTheServerHasMore() throws Exception {
        // A single local article, so the screen finds fewer rows than the server holds and starts
        // a download.
        Articles a = new Articles();
        a.setId(501);
        a.setTitle("Permanent maxillary molars");
        a.setArticle("<p>Four cusps.</p>");
        a.setSubject("1");
        a.setChapterName("11");
        onDisk(() -> { db().articlesDao().bulkInsert(Arrays.asList(a)); return null; });
        View root = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 444444)).getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "Permanent maxillary molars") != null));
        // One local article against the server's four: all are downloaded, listed and reported.
        assertTrue(waitForAsTimePasses(() -> findText(root, "Odontogenic cysts") != null));
        // One local row plus three downloaded makes four; a duplicate insert of id 501 would show
        // up here as a different count.
        assertEquals(4, intOf("SELECT count(*) FROM articles"));
        // The report is sent after the download, so it is polled for rather than asserted once.
        assertTrue(waitForAsTimePasses(() -> server.received("download").stream().anyMatch(d -> "40".equals(d.get("gotwhat")))));
    }

    @Test
    public void refreshReplacesAndAddsASubjectsMcqs() throws Exception {
        insertSubjectAndChapters();
        // Seeded with tag 21 and status 2, so before the refresh fav + status is 23; a refresh
        // that rewrites the row brings it to 0.
        MCQS stale = mcq(1001, "An old wording", 21);
        stale.setStatus(2);
        insertMcqs(stale);
        Activity screen = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 555555).putExtra("Subject", "Oral Anatomy"));
        assertTrue(waitForAsTimePasses(() -> findText(screen.getWindow().getDecorView(), "Tooth Morphology") != null));
        // The refresh menu item asks for confirmation first; only the dialog's positive button
        // starts the download.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The encrypted list of subject 1 updates the row there is (tags and status go) and adds the missed ones.
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT count(*) FROM mcqs WHERE id = 1001 AND question LIKE 'The largest cusp%'") == 1));
        assertEquals(0, intOf("SELECT fav + status FROM mcqs WHERE id = 1001"));
        // Five rows for subject 1 means the one updated row plus four added ones, not a second
        // copy of 1001.
        assertEquals(5, intOf("SELECT count(*) FROM mcqs WHERE subject = '1'"));
    }

    @Test
    public void chipsListTheMcqsMarkedInThePager() throws Exception {
        insertMcqs(mcq(1001, Q1, 0), mcq(1002, Q2, 0), mcq(1003, "The tooth with the longest root is the", 0));
        AppCompatActivity pager = (AppCompatActivity) launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 111111).putExtra("favorite", false));
        // Each page is awaited before acting: menu items act on the page that is shown, and it
        // must be resumed first.
        page(pager, 0);
        shadowOf(pager).clickMenuItem(R.id.mcq_favourite);
        pager.findViewById(R.id.next).performClick();
        page(pager, 1);
        // In the assertions below, the Don't Know tag is stored as fav 23 and the plain favourite
        // as fav 1.
        shadowOf(pager).clickMenuItem(R.id.mcq_tag_dont_know);
        pager.findViewById(R.id.next).performClick();
        // mcq sets answer 2, so picking option 1 is wrong and stores status 1 for 1003.
        page(pager, 2).findViewById(R.id.o1).performClick();
        // All three writes are polled together because each is saved off the main thread.
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT count(*) FROM mcqs WHERE fav = 1 AND id = 1001") == 1
                && intOf("SELECT count(*) FROM mcqs WHERE fav = 23 AND id = 1002") == 1
                && intOf("SELECT count(*) FROM mcqs WHERE status = 1 AND id = 1003") == 1));

        Activity list = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 333333));
        View root = list.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "longest root") != null));
        // Don't Know shows only 1002, the row tagged 23; 1001 has fav 1 and 1003 has no tag.
        clickChip(list, "Don't Know");
        assertTrue(waitForAsTimePasses(() -> findText(root, "longest root") == null && findText(root, "The first permanent tooth") != null));
        assertNull(findText(root, "The largest cusp"));
        // Wrong shows only 1003, the row with status 1.
        clickChip(list, "Wrong");
        assertTrue(waitForAsTimePasses(() -> findText(root, "The first permanent tooth") == null && findText(root, "longest root") != null));

        // The favourites screen lists 1001 (fav 1) but not 1002, whose fav of 23 is a tag, not a
        // favourite.
        View favourites = launch(Favourites.class, new Intent().putExtra("whereareufrom", 111111)).getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(favourites, "The largest cusp") != null));
        assertNull(findText(favourites, "The first permanent tooth"));
    }

    @Test
    public void answersAndTagsAnMcq() throws Exception {
        insertMcqs(mcq(1001, Q1, 0));
        Activity screen = launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 111111).putExtra("favorite", false));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "The largest cusp") != null));
        // Speak reads articles only.
        assertFalse(((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.speak).isVisible());
        // A fresh page shows no answer until an option is picked.
        assertFalse(root.findViewById(R.id.card_view).isShown());
        assertTrue(root.findViewById(R.id.o1).isEnabled());
        // o2 matches answer 2, so the row is stored with status 2, a correct answer.
        root.findViewById(R.id.o2).performClick();
        assertTrue(waitForAsTimePasses(() -> root.findViewById(R.id.card_view).isShown()));
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT status FROM mcqs WHERE id = 1001") == 2));
        // The Know tag overwrites fav with 21.
        shadowOf(screen).clickMenuItem(R.id.mcq_tag_know);
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT fav FROM mcqs WHERE id = 1001") == 21));
    }

    @Test
    public void scoresAStreakThatAWrongAnswerEnds() throws Exception {
        MCQS[] five = new MCQS[5];
        for (int i = 0; i < five.length; i++) {
            // Ids 1001 to 1005, questions "Question number 1" to "Question number 5", each with
            // answer 2.
            five[i] = mcq(1001 + i, "Question number " + (i + 1), 0);
        }
        insertMcqs(five);
        AppCompatActivity pager = (AppCompatActivity) launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 111111).putExtra("favorite", false));
        // Right, right, right, wrong, right: three in a row is the high score, the wrong answer
        // starts the streak again, so the fifth answer does not raise it.
        int[] picks = {R.id.o2, R.id.o2, R.id.o2, R.id.o1, R.id.o2};
        for (int i = 0; i < picks.length; i++) {
            // page waits for page i to be resumed before its option is clicked, then Next moves
            // the pager one page on.
            page(pager, i).findViewById(picks[i]).performClick();
            pager.findViewById(R.id.next).performClick();
        }
        // 1004 got o1 (status 1, wrong) and 1005 got o2 (status 2), which shows the fourth and
        // fifth answers were both stored.
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT status FROM mcqs WHERE id = 1004") == 1 && intOf("SELECT status FROM mcqs WHERE id = 1005") == 2));
        MyPreferences prefs = MyPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Trace: streak 1, 2, 3 (high 3), reset to 0 on 1004, then 1 on 1005, which does not beat
        // 3.
        assertEquals(3, prefs.getInt("highscore"));
        // Holds the id of the latest answered question, here 1005.
        assertEquals(1005, prefs.getInt("lastMcqAttempted"));
        // Paged back to, the first page shows its answer and is not scored again.
        ((ViewPager2) pager.findViewById(R.id.pager)).setCurrentItem(0, false);
        View first = page(pager, 0);
        // A revisited answered page keeps its answer shown and its options disabled, so it cannot
        // be scored a second time.
        assertTrue(first.findViewById(R.id.card_view).isShown());
        assertFalse(first.findViewById(R.id.o1).isEnabled());
        // Still 1005, proving that paging back did not count as a new attempt.
        assertEquals(1005, prefs.getInt("lastMcqAttempted"));
        // Up shows the session's statistics; EXIT sends the high score, and the server's rank comes back.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rank is written only after the server answers, so this is polled; any value above
        // zero counts.
        assertTrue(waitForAsTimePasses(() -> prefs.getInt("ranking") > 0));
        // EXIT also closes the pager screen.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void showsAndFavouritesAnArticle() throws Exception {
        Articles a = new Articles();
        a.setId(501);
        a.setTitle("Enamel rods");
        a.setArticle("<p>Enamel is made of rods.</p>");
        a.setSubject("1");
        a.setChapterName("11");
        onDisk(() -> { db().articlesDao().bulkInsert(Arrays.asList(a)); return null; });
        // With whereareufrom 222222 the pager shows articles rather than MCQs.
        Activity screen = launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 222222).putExtra("favorite", false));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "Enamel rods") != null));
        shadowOf(screen).clickMenuItem(R.id.article_favourite);
        // Favouriting an article stores fav 1 on its row, written asynchronously.
        assertTrue(waitForAsTimePasses(() -> intOf("SELECT fav FROM articles WHERE id = 501") == 1));
    }

    @Test
    public void listsFavouriteMcqsOnly() throws Exception {
        // Only 1001 is seeded with fav 1.
        insertMcqs(mcq(1001, Q1, 1), mcq(1002, Q2, 0));
        Activity screen = launch(Favourites.class, new Intent().putExtra("whereareufrom", 111111));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "The largest cusp") != null));
        assertNull(findText(root, "The first permanent tooth"));
    }

    @Test
    public void revealsAnIbqsAnswerAndSendsACorrection() throws Exception {
        // The question and answer come from the server, not from the local database.
        Activity screen = launch(IbqsActivity.class, new Intent().putExtra("whereareufrom", 99999919)
                .putExtra("Subject", "Dental Anatomy").putExtra("realSubjectID", 1));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitForAsTimePasses(() -> findText(root, "Identify the tooth shown.") != null));
        // The answer text is hidden until button5 is pressed.
        assertNull(findText(root, "Maxillary first molar"));
        page((AppCompatActivity) screen, 0).findViewById(R.id.button5).performClick();
        // Pressing button5 shows the answer at once, so this check does not poll.
        assertTrue(findText(root, "Answer: Maxillary first molar") != null);
        shadowOf(screen).clickMenuItem(R.id.suggestcorrection);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("It is the second molar.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The correction is sent as feedback of type "INCORRECT IBQ" and carries the typed text.
        assertTrue(waitForAsTimePasses(() -> server.received("feedback").stream()
                .anyMatch(f -> "INCORRECT IBQ".equals(f.get("type")) && f.get("feedback").contains("second molar"))));

        // Back on the first page after the pager dropped it, the same question is shown again.
        ViewPager2 pager = screen.findViewById(R.id.pager);
        ((RecyclerView) pager.getChildAt(0)).setItemViewCacheSize(0); // a page is dropped as soon as it leaves
        // Waiting for page 1 to be resumed makes sure page 0 has left and, with no view cache,
        // been dropped.
        pager.setCurrentItem(1, false);
        page((AppCompatActivity) screen, 1);
        pager.setCurrentItem(0, false);
        View first = page((AppCompatActivity) screen, 0);
        // The rebuilt page starts with its answer hidden again, so button5 is shown once more.
        assertTrue(waitForAsTimePasses(() -> first.findViewById(R.id.button5).isShown()));
        first.findViewById(R.id.button5).performClick();
        assertNotNull(findText(first, "Answer: Maxillary first molar"));
    }

    @Test
    public void showsAnAvatarWithNameAndPoints() throws Exception {
        // Name and points arrive as extras; the image URL points at the test server.
        Activity screen = launch(FullscreenImageActivity.class, new Intent().putExtra("USER_IMAGE_URL", server.getBaseUrl() + "/images/ibq-molar.png")
                .putExtra("IMAGE_NAME", "demouser").putExtra("USER_POINTS", "42"));
        View root = screen.getWindow().getDecorView();
        assertTrue(findText(root, "demouser") != null);
        // The screen adds " points" to the USER_POINTS value, so "42" is shown as "42 points".
        assertTrue(findText(root, "42 points") != null);
    }

    private static Activity launch(Class<? extends Activity> screen, Intent extras) {
        // The caller's extras are copied onto an explicit intent for the screen class; setup()
        // then takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts what the screen asked for, with the intent it sent. */
    private static Activity launchNext(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // The screen starts its next activity asynchronously, so this polls; peek leaves the
        // intent in place for getNextStartedActivity to take.
        assertTrue(waitForAsTimePasses(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails here if the clicked row opened a different screen than the test expects.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The shown page of a pager once it is resumed (FragmentStateAdapter tags its pages "f" + position). */
    private static View page(AppCompatActivity screen, int position) throws InterruptedException {
        // The fragment can exist before it has a view or is resumed; clicks made earlier would
        // miss it.
        assertTrue(waitForAsTimePasses(() -> {
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + position);
            return page != null && page.isResumed() && page.getView() != null;
        }));
        // requireView cannot fail here, because the wait above already saw a view.
        return screen.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /** Clicks the list row (list_activity_row) that shows text. */
    private static void clickRow(View root, String text) {
        // findText returns null if the text is absent, and then getId throws; the text must also
        // sit inside a card_view, or the climb goes past the activity's views.
        View row = findText(root, text);
        while (row.getId() != R.id.card_view) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Clicks a chip of the 333333 list; the chip row scrolls sideways, so the chip is brought in first. */
    private static void clickChip(Activity list, String name) throws InterruptedException {
        RecyclerView chips = list.findViewById(R.id.chips_rv);
        // Must match the chip order on screen: the index is used as the scroll position, and a
        // name not listed gives -1.
        String[] order = {"All", "Unanswered", "Wrong", "Correct", "Don't Know", "Somewhat Know", "Know"};
        chips.scrollToPosition(Arrays.asList(order).indexOf(name));
        // A chip scrolled out of view may not be laid out, so the test waits until its text is
        // found.
        assertTrue(waitForAsTimePasses(() -> findText(chips, name) != null));
        ((View) findText(chips, name).getParent()).performClick();
    }


    /**
     * Every question gets the same four options and answer 2, so o2 is always right and o1 always
     * wrong; it is placed in subject "1", chapter "11".
     */
    private static MCQS mcq(int id, String question, int fav) {
        MCQS m = new MCQS();
        m.setId(id);
        m.setQuestion(question);
        m.setOption1("Mesiobuccal");
        m.setOption2("Mesiopalatal");
        m.setOption3("Distobuccal");
        m.setOption4("Distopalatal");
        m.setAnswer(2);
        m.setDescription("The mesiopalatal cusp is the largest.");
        m.setSubject("1");
        m.setChapterName("11");
        m.setFav(fav);
        return m;
    }

    /** Subject 1 "Oral Anatomy" with its chapters 11 and 12, as the content database holds them. */
    private static void insertSubjectAndChapters() {
        Chapters morphology = new Chapters();
        // The id set by setUserId is the chapter id (11) that an MCQ's chapterName "11" points to,
        // and setSubName ties the chapter to subject 1.
        morphology.setUserId(11);
        morphology.setChapAme("Tooth Morphology");
        morphology.setSubName(1);
        Chapters enamel = new Chapters();
        enamel.setUserId(12);
        enamel.setChapAme("Enamel and Dentin");
        enamel.setSubName(1);
        // Subject and chapters are written in one onDisk call so both tables are filled before any
        // screen starts.
        onDisk(() -> {
            db().subjectsDao().bulkInsert(Arrays.asList(new Subjects(1, "Oral Anatomy")));
            db().chaptersDao().bulkInsert(Arrays.asList(morphology, enamel));
            return null;
        });
    }

    private static void insertMcqs(MCQS... mcqs) {
        // One bulk insert inside onDisk; rows must be there before the test launches a screen that
        // reads them.
        onDisk(() -> { db().mcqsDao().bulkInsert(Arrays.asList(mcqs)); return null; });
    }
}
