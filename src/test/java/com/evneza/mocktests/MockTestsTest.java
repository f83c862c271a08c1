package com.evneza.mocktests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.about_setting.AboutActivity;
import com.evneza.activity.MyApplication;
import com.evneza.activity.RepairInstallation;
import com.evneza.activity.TestActivity;
import com.evneza.database.AppDatabase;
import com.evneza.database.Chapters;
import com.evneza.database.MCQS;
import com.evneza.database.ResOfPrevSubTest;
import com.evneza.database.Tests;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.test.AnswerKeysActivity;
import com.evneza.test.FinishTestActivity;
import com.evneza.database.TestDatabase;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The mock tests hub, wallet, available and subscribed tests, details, a test, results, answer keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MockTestsTestApp.class)
public class MockTestsTest {
    /**
     * The same id goes into the preferences, into MyApplication, into the purchase recorded on the
     * server, and into the expected wallet payment URL, so these must stay equal.
     */
    private static final String UID = "demo-uid-0001";
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server for each test. tearDown stops it and clears the property set next.
        server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        // The home API client is built once per process; drop the one of an earlier test's server.
        Field retrofit = RetrofitClientInstance.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        TestDatabase.drop(); // an earlier test class may have left one open on its own file
        context = RuntimeEnvironment.getApplication();
        // Initializing a default FirebaseApp twice throws, and the app list lasts across tests in
        // the process, so initialization happens only when no app exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        MyPreferences prefs = MyPreferences.getInstance(context);
        prefs.setString("uid", UID);
        prefs.setBoolean("mcqs", true);
        MyApplication.getInstance().setUID(UID);
        MyApplication.setAdFree(false);
        // As the app's start does, long before a test is taken.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        addChapter(22, "cysts of the jaws", 2);
        // The result is ignored. If the defaults never arrive, setUp goes on after 200 rounds.
        waitFor(() -> !FirebaseRemoteConfig.getInstance().getString("number_of_questions_in_one_min_test_notification").isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // The instance is closed first and only then dropped, so the next test opens a new
        // database instead of reusing a closed one.
        AppDatabase.getInstance(context).close();
        TestDatabase.drop();
        server.stop();
        System.clearProperty("evneza.server");
    }

    @Test
    public void hubShowsTabsWalletAndShares() throws Exception {
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class).setup().get();
        TabLayout tabs = hub.findViewById(R.id.tab_layout);
        // The hub shows four tabs with Wallet first. The later tests find tab content by position
        // in inTab.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Wallet", String.valueOf(tabs.getTabAt(0).getText()));
        TextView wallet = hub.findViewById(R.id.wallet);
        // The wallet balance arrives from the server asynchronously, so the test polls the text
        // instead of reading it once.
        assertTrue(waitFor(() -> "₹ 30".contentEquals(wallet.getText())));
        // Share & Earn: the chooser gets the short link the link service made; the share is logged.
        hub.findViewById(R.id.button4).performClick();
        assertTrue(waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.getBaseUrl() + "/links/1\n"));
        assertTrue(waitFor(() -> server.received("log").stream().anyMatch(l -> "User Initiated Share of App".equals(l.get("m")))));

        // Leaving the wallet before the short link comes back: nothing is shared from it then.
        hub.findViewById(R.id.button4).performClick();
        // The wallet fragment, tagged f0, is removed while its short link request is still
        // pending.
        hub.getSupportFragmentManager().beginTransaction().remove(hub.getSupportFragmentManager().findFragmentByTag("f0")).commitNow();
        // The condition never holds, so this spends all 20 rounds (about a second of looper time
        // and real time) to let the late reply arrive.
        waitFor(() -> false, 20);
        // A reply that lands after the fragment is gone must not start a share chooser.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void availableTestOpensDetailsAndWalletPayment() throws Exception {
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class,
                new Intent(context, MockTestActivity.class).putExtra("whereareufrom", 2045556)).setup().get();
        // The available test's card is looked for in tab 1. The tab's fragment and its rows appear
        // only after loading, so inTab can return null for a while.
        assertTrue(waitFor(() -> inTab(hub, 1, "Cysts Special Test") != null));
        clickCard(inTab(hub, 1, "Cysts Special Test"));
        Intent details = shadowOf(hub).getNextStartedActivity();
        // The details screen receives the test's id as a string.
        assertEquals("12", details.getStringExtra("id"));

        mockdetails_activity screen = Robolectric.buildActivity(mockdetails_activity.class, details).setup().get();
        TextView heading = screen.findViewById(R.id.testheading);
        assertTrue(waitFor(() -> "Cysts Special Test".contentEquals(heading.getText())));
        screen.findViewById(R.id.updateButton).performClick();
        // The first dialog's positive button leads to a second dialog, which holds the wallet buy
        // view clicked after idling.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        latestDialog().findViewById(R.id.walletbuy).performClick();
        Intent wallet = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), wallet.getComponent().getClassName());
        // The whereareufrom value the details screen sets is asserted as it stands, together with
        // the test id.
        assertEquals(42223888, wallet.getIntExtra("whereareufrom", 0));
        assertEquals("12", wallet.getStringExtra("id"));

        ActivityController<AboutActivity> pageController = Robolectric.buildActivity(AboutActivity.class, wallet).setup();
        AboutActivity page = pageController.get();
        idle();
        WebView body = page.findViewById(R.id.body);
        // The payment page loads with this test's id as tid and the user id as uname.
        assertTrue(shadowOf(body).getLastLoadedUrl().contains("walletPayment/index.php?tid=12&uname=" + UID));
        assertNull(shadowOf(page).getNextStartedActivity()); // unpaid: the page never reports success
        // The page fails to load after the user has left it.
        pageController.pause().stop().destroy();
        // A load failure reported to the destroyed page's WebViewClient. The test ends here, so it
        // passes only if handling this throws nothing.
        shadowOf(body).getWebViewClient().onReceivedError(body, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(body).getLastLoadedUrl());
    }

    @Test
    public void subscribedTestIsTakenStoredAndSent() throws Exception {
        // Recording the purchase for this user makes test 11 appear under the subscribed tab,
        // which is tab 2.
        server.recordPurchase(UID, "11");
        MockTestActivity hub = Robolectric.buildActivity(MockTestActivity.class,
                new Intent(context, MockTestActivity.class).putExtra("whereareufrom", 2225556)).setup().get();
        assertTrue(waitFor(() -> inTab(hub, 2, "Oral Anatomy Random Test") != null));
        clickCard(inTab(hub, 2, "Oral Anatomy Random Test"));
        Intent start = shadowOf(hub).getNextStartedActivity();
        assertEquals(408877411, start.getIntExtra("whereareufrom", 0));
        assertEquals("1", start.getStringExtra("subjectcode"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, start).setup().get();
        idle();
        // The start screen shows the test's question count, 3, as the server lists it.
        assertEquals("3", String.valueOf(((TextView) about.findViewById(R.id.enternoofq)).getText()));
        about.findViewById(R.id.button3).performClick();
        Intent test = shadowOf(about).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // The start button opens TestActivity for test 11.
        assertEquals("11", test.getStringExtra("testid"));

        addMcq(601, "Subscribed test question", 1, "1"); // test 11 draws from subject 1
        TestActivity taking = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        TextView question = taking.findViewById(R.id.testquestion);
        assertTrue(waitFor(() -> question.getText().toString().startsWith("Q.1.")));
        taking.findViewById(R.id.o1).performClick();
        taking.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(taking).getNextStartedActivity();
        // Room only runs a LiveData query while the LiveData has an observer, so one is attached
        // before its value is polled.
        LiveData<ResOfPrevSubTest> stored = AppDatabase.getInstance(context).resofPrevSubTestDao().getReulstOfPreviousTest(11);
        stored.observeForever(r -> { });
        // One correct answer stored for test 11 gives 1 mark.
        assertTrue(waitFor(() -> stored.getValue() != null && stored.getValue().getGotmarks() == 1));
        assertTrue(waitFor(() -> !server.received("stats").isEmpty()));
        Map<String, String> sent = server.received("stats").get(0);
        // The first stats call sent carries the test id and c_s, joined here as "11 1".
        assertEquals("11 1", sent.get("tid") + " " + sent.get("c_s"));

        FinishTestActivity finish = Robolectric.buildActivity(FinishTestActivity.class, result).setup().get();
        idle();
        assertNotNull(findText(finish.getWindow().getDecorView(), "Correct: 1"));

        // A subscribed test that is not in the database offers the repair.
        TestActivity missing = Robolectric.buildActivity(TestActivity.class, new Intent(context, TestActivity.class)
                .putExtra("testname", "Missing").putExtra("testid", "99")).setup().get();
        // Test 99 is not in the database, so TestActivity shows an AlertDialog reading ERROR: 502.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && findText(latestDialog().getWindow().getDecorView(), "ERROR: 502") != null));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Its positive button opens RepairInstallation.
        assertEquals(RepairInstallation.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomTestEndsOnResultScreen() throws Exception {
        // These three MCQs have no subject, through the three-argument overload.
        addMcq(401, "First test question", 1);
        addMcq(402, "Second test question", 2);
        addMcq(403, "Third test question", 3);
        TestDatabase.onDisk(() -> {
            // Seeds row 1 of the tests table. The finished test updates that row, and the asserts
            // below read its totals back.
            TestDatabase.db().testsDao().bulkInsert(Collections.singletonList(new Tests(1, 0, 0, 0, 0)));
            return null;
        });
        Intent intent = new Intent(context, TestActivity.class).putExtra("typeoftest", 9999)
                .putExtra("questions", "3").putExtra("time_limit", "1");
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        TextView question = test.findViewById(R.id.testquestion);
        assertTrue(waitFor(() -> question.getText().toString().startsWith("Q.1.")));
        test.findViewById(R.id.o1).performClick();
        test.findViewById(R.id.saveandnext).performClick();
        test.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(FinishTestActivity.class.getName(), result.getComponent().getClassName());
        // The result screen still gets the full count of 3, even though only one question was
        // answered.
        assertEquals(3, result.getIntExtra("total_quest", 0));
        // The stored totals count the one answer: not the blank question, nor the one never reached.
        assertTrue(waitFor(() -> TestDatabase.intOf("SELECT total_tests FROM tests WHERE id = 1") == 1));
        assertEquals(1, TestDatabase.intOf("SELECT total_answered FROM tests WHERE id = 1"));

        FinishTestActivity finish = Robolectric.buildActivity(FinishTestActivity.class, result).setup().get();
        idle();
        assertNotNull(findText(finish.getWindow().getDecorView(), "Total: 3"));
        Toolbar toolbar = finish.findViewById(R.id.tool_bar);
        // The share item shows only after the menu is built asynchronously.
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.share) != null && toolbar.getMenu().findItem(R.id.share).isVisible()));
        finish.share();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(finish).getNextStartedActivity().getAction());
    }

    @Test
    public void recreatedTestShowsTimeUpOnce() throws Exception {
        addMcq(401, "First test question", 1);
        Intent intent = new Intent(context, TestActivity.class).putExtra("typeoftest", 9999)
                .putExtra("questions", "1").putExtra("time_limit", "1");
        // A controller is kept so the activity can be recreated. The views must then be looked up
        // again through test.get().
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class, intent).setup();
        assertTrue(waitFor(() -> ((TextView) test.get().findViewById(R.id.testquestion)).getText().toString().startsWith("Q.1.")));
        test.recreate(); // e.g. rotation
        TextView question = test.get().findViewById(R.id.testquestion);
        assertTrue(waitFor(() -> question.getText().toString().startsWith("Q.1.")));
        // 61 seconds of looper time is run, enough for the test to expect the time limit of "1" to
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Across every dialog shown, both before and after the recreation, the Times Up message
        // must appear exactly once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.getWindow() != null
                && findText(d.getWindow().getDecorView(), "Times Up. Click OK to finish test.") != null).count());
    }

    @Test
    public void weeklyAnswersThatCannotBeSentOfferRetry() throws Exception {
        addMcq(501, "Weekly question", 3, "3");
        Intent intent = new Intent(context, TestActivity.class).putExtra("rors", "3").putExtra("testid", "13")
                .putExtra("questions", "1").putExtra("time_limit", "5").putExtra("chaptercode", "0").putExtra("subjectcode", "3");
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        TextView question = test.findViewById(R.id.testquestion);
        assertTrue(waitFor(() -> question.getText().toString().startsWith("Q.1.")));
        test.findViewById(R.id.o3).performClick();
        int closedPort;
        // A port is bound and then released, so nothing listens on it and every call to it is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        // No network: the home API client is built again for a port nothing listens on, with its
        // callbacks on the main looper as on a device.
        System.setProperty("evneza.server", server.getBaseUrl().replaceFirst(":\\d+$", ":" + closedPort));
        Field retrofit = RetrofitClientInstance.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Clearing the field makes getRetrofitInstance build a client for the changed property.
        retrofit.set(null, null);
        Handler main = new Handler(Looper.getMainLooper());
        // The new client is replaced by a copy whose callbacks are posted to the main handler, so
        // the idling in waitFor runs them.
        retrofit.set(null, RetrofitClientInstance.getRetrofitInstance().newBuilder().callbackExecutor(main::post).build());
        test.findViewById(R.id.finish).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && findText(latestDialog().getWindow().getDecorView(), "Network Error Occurred") != null));
        // A positive button is present on the error dialog, which is what offers the retry.
        assertNotNull(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void weeklyResultsLeadToAnswerKeys() throws Exception {
        addMcq(501, "Weekly key question", 3);
        // Sends answers for test 13 straight to the server through the API and waits for the reply
        // with execute(). This gives the answer keys screen one stored answer for question 501.
        RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).updateWeeklyTestStats("13", "1", "0", "0",
                "02 : 10", "[{\"Correct_Answer\":3,\"PositionClicked\":4,\"QuestionNumber\":501}]").execute();
        Intent start = new Intent(context, AboutActivity.class).putExtra("whereareufrom", 408877411)
                .putExtra("testid", "13").putExtra("testname", "Weekly Test: Dental Materials").putExtra("noofq", "3")
                .putExtra("time", "5").putExtra("status", "3").putExtra("rors", "3").putExtra("chaptercode", "0")
                .putExtra("subjectcode", "3").putExtra("timeOfTest", "2024-05-01 10:00:01");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, start).setup().get();
        idle();
        TextView button = about.findViewById(R.id.button3);
        assertEquals(context.getString(R.string.answer_keys), String.valueOf(button.getText()));
        button.performClick();
        Intent keys = shadowOf(about).getNextStartedActivity();
        assertEquals(AnswerKeysActivity.class.getName(), keys.getComponent().getClassName());
        // The answer keys screen receives the date part of timeOfTest, the text before the space.
        assertEquals("2024-05-01", keys.getStringExtra("testDate"));

        AnswerKeysActivity answers = Robolectric.buildActivity(AnswerKeysActivity.class, keys).setup().get();
        ViewPager2 pager = answers.findViewById(R.id.answerKeysPager);
        // The single answer sent for question 501 makes one page.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1));
        // The page shows the question numbered from 1, matched exactly by findText.
        assertTrue(waitFor(() -> findText(pager, "1. Weekly key question") != null));
    }

    private static void addMcq(int id, String question, int answer) throws InterruptedException {
        // Adds the MCQ with a null subject.
        addMcq(id, question, answer, null);
    }

    /**
     * Every MCQ added here gets the same four option texts. The subject lets a test that draws
     * from a subject find it.
     */
    private static void addMcq(int id, String question, int answer, String subject) throws InterruptedException {
        MCQS mcq = new MCQS();
        mcq.setSubject(subject);
        mcq.setId(id);
        mcq.setQuestion(question);
        mcq.setOption1("Option A");
        mcq.setOption2("Option B");
        mcq.setOption3("Option C");
        mcq.setOption4("Option D");
        mcq.setAnswer(answer);
        // Room refuses the main thread.
        Thread insert = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).mcqsDao().insertMCQ(mcq));
        insert.start();
        // join() blocks until the insert is done, so an activity built afterwards sees the row.
        insert.join();
    }

    private static void addChapter(int id, String name, int subject) throws InterruptedException {
        Chapters chapter = new Chapters();
        // The id is passed through setUserId as it stands.
        chapter.setUserId(id);
        chapter.setChapAme(name);
        chapter.setSubName(subject);
        Thread insert = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).chaptersDao()
                .bulkInsert(Collections.singletonList(chapter)));
        insert.start();
        insert.join();
    }

    private static AlertDialog latestDialog() {
        // The latest dialog must be an androidx AlertDialog, or this cast throws.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text view showing text inside the hub's tab at position, or null. */
    private static View inTab(FragmentActivity hub, int position, String text) {
        // The hub's tab fragments are looked up by the tag "f" followed by the position. While the
        // fragment or its view does not exist yet, this returns null.
        androidx.fragment.app.Fragment tab = hub.getSupportFragmentManager().findFragmentByTag("f" + position);
        return tab == null || tab.getView() == null ? null : findText(tab.getView(), text);
    }

    private static void clickCard(View inRow) {
        View v = inRow;
        // Walks up from the matched text to the enclosing card_view, which takes the tap. The view
        // passed in must sit inside one.
        while (v.getId() != R.id.card_view) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findText(View root, String text) {
        // Matches the whole text exactly and searches depth first, returning the first match in
        // child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        // The condition is never true, so this runs all 10 rounds, about half a second of looper
        // time and real time.
        waitFor(() -> false, 10);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 200 rounds, about 10 seconds of looper time plus about as much real
        // time.
        return waitFor(condition, 200);
    }

    /** Runs the main looper and lets the background threads work until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // Each round moves the main looper 50 ms and then sleeps 50 ms of real time, so work
            // on other threads can post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs anything posted after the last check, before the condition is read
        // once more for the result.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
