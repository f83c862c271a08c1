package com.evneza.study;

import static com.evneza.newforum.CommunityScreens.findText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evneza.database.AppDatabase;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.favourites.Favourites;
import com.evneza.ibqs.FullscreenImageActivity;
import com.evneza.ibqs.IbqsActivity;
import com.evneza.listsforall.ListActivity;
import com.evneza.mcq.R;
import com.evneza.mcqs.ViewPagerActivity;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.viewmodel.DataRepository;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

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

/** J08-J13, the study screens, over the local database and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class StudyScreensTest {
    private static final String Q1 = "The largest cusp of the maxillary first molar is";
    private static final String Q2 = "The first permanent tooth to erupt is";
    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
    }

    @After
    public void tearDown() throws Exception {
        db().close();
        // The database and the repository built on it are singletons; the next test opens its own file.
        for (Class<?> holder : new Class<?>[]{AppDatabase.class, DataRepository.class}) {
            Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server.stop();
    }

    @Test
    public void j08ListsAllMcqs() throws Exception {
        insertMcqs(mcq(1001, Q1, 0), mcq(1002, Q2, 0));
        Activity screen = launch(ListActivity.class, new Intent().putExtra("whereareufrom", 333333));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "The largest cusp") != null));
        assertTrue(findText(root, "The first permanent tooth") != null);
    }

    @Test
    public void j09AnswersAndTagsAnMcq() throws Exception {
        insertMcqs(mcq(1001, Q1, 0));
        Activity screen = launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 111111).putExtra("favorite", false));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "The largest cusp") != null));
        root.findViewById(R.id.o2).performClick();
        assertTrue(waitFor(() -> root.findViewById(R.id.card_view).isShown()));
        assertTrue(waitFor(() -> intOf("SELECT status FROM mcqs WHERE id = 1001") == 2));
        shadowOf(screen).clickMenuItem(R.id.mcq_tag_know);
        assertTrue(waitFor(() -> intOf("SELECT fav FROM mcqs WHERE id = 1001") == 21));
    }

    @Test
    public void j10ShowsAndFavouritesAnArticle() throws Exception {
        Articles a = new Articles();
        a.setId(501);
        a.setTitle("Enamel rods");
        a.setArticle("<p>Enamel is made of rods.</p>");
        a.setSubject("1");
        a.setChapterName("11");
        onDisk(() -> { db().articlesDao().bulkInsert(Arrays.asList(a)); return null; });
        Activity screen = launch(ViewPagerActivity.class, new Intent().putExtra("whereareufrom", 222222).putExtra("favorite", false));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Enamel rods") != null));
        shadowOf(screen).clickMenuItem(R.id.article_favourite);
        assertTrue(waitFor(() -> intOf("SELECT fav FROM articles WHERE id = 501") == 1));
    }

    @Test
    public void j11ListsFavouriteMcqsOnly() throws Exception {
        insertMcqs(mcq(1001, Q1, 1), mcq(1002, Q2, 0));
        Activity screen = launch(Favourites.class, new Intent().putExtra("whereareufrom", 111111));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "The largest cusp") != null));
        assertNull(findText(root, "The first permanent tooth"));
    }

    @Test
    public void j12ShowsAnIbqAndSendsACorrection() throws Exception {
        Activity screen = launch(IbqsActivity.class, new Intent().putExtra("whereareufrom", 99999919)
                .putExtra("Subject", "Dental Anatomy").putExtra("realSubjectID", 1));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Identify the tooth shown.") != null));
        shadowOf(screen).clickMenuItem(R.id.suggestcorrection);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("It is the second molar.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> server.received("feedback").stream()
                .anyMatch(f -> "INCORRECT IBQ".equals(f.get("type")) && f.get("feedback").contains("second molar"))));
    }

    @Test
    public void j13ShowsAnAvatarWithNameAndPoints() throws Exception {
        Activity screen = launch(FullscreenImageActivity.class, new Intent().putExtra("USER_IMAGE_URL", server.getBaseUrl() + "/images/ibq-molar.png")
                .putExtra("IMAGE_NAME", "demouser").putExtra("USER_POINTS", "42"));
        View root = screen.getWindow().getDecorView();
        assertTrue(findText(root, "demouser") != null);
        assertTrue(findText(root, "42 points") != null);
    }

    private static Activity launch(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Main looper with the clock moving: Picasso hands its results over after a delay on its own looper. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Room refuses DAO calls on the main thread, which is the test's thread here. */
    private static <T> T onDisk(Callable<T> work) {
        try {
            return DISK.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intOf(String sql) {
        return onDisk(() -> {
            try (Cursor c = db().getOpenHelper().getReadableDatabase().query(sql)) {
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        });
    }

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

    private static void insertMcqs(MCQS... mcqs) {
        onDisk(() -> { db().mcqsDao().bulkInsert(Arrays.asList(mcqs)); return null; });
    }
}
