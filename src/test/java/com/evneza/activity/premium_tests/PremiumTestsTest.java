/*
 * Exercises the premium-test and test-series screens and the payment page against a StandInServer.
 * setUp points the app at the server through the evneza.server property, rebuilds the Retrofit
 * singleton so callbacks are posted to the main looper, and stores the demo uid. Tests record
 * purchases on the server to move tests between bought and unbought, build fragments or
 * activities, and use waitFor before checking shown text or the Intent a click started. rowButton
 * and findText locate buttons by their visible labels inside list rows.
 */
package com.evneza.activity.premium_tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.mocktests.PremiumTestsFragment;
import com.evneza.models.premiumTests.PremiumTestsAnsweredModel;
import com.evneza.models.premiumTests.PremiumTestsDataModel;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.payumoney.PaymentGatewayActivity;
import com.evneza.testseries.TestSeriesDetailsActivity;
import com.evneza.testseries.TestSeriesListActivity;
import com.evneza.testseries.TestSeriesPurchasedActivity;
import com.evneza.viewmodel.PremiumTestsViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;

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
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Premium tests, attempting one, the answer sheet, test series, the payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumTestsTest.App.class)
public class PremiumTestsTest {
    /** MyApplication with Firebase initialised first, as FirebaseInitProvider does on a device. */
    public static class App extends MyApplication {
        /**
         * Timber trees are uprooted first. Firebase is initialised only when no FirebaseApp is
         * registered yet, and super.onCreate runs last, so MyApplication starts with Firebase
         * already in place.
         */
        @Override
        public void onCreate() {
            timber.log.Timber.uprootAll();
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this);
            }
            super.onCreate();
        }
    }

    /**
     * The uid purchases are recorded under on the server and the one stored in preferences and in
     * MyApplication; these must agree for a bought test to show as bought.
     */
    private static final String UID = "demo-uid-0001";
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 leaves the choice of a free port to the server; getBaseUrl then carries the port
        // actually used.
        server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        // As on a device: Picasso's context from its provider, Retrofit callbacks on the main looper.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The static client is cleared first so getRetrofitInstance builds one for this server; it
        // is then replaced by a copy whose callbackExecutor posts to the main looper, where idle()
        // and waitFor run the callbacks.
        Field retrofit = RetrofitClientInstance.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        Handler main = new Handler(Looper.getMainLooper());
        retrofit.set(null, RetrofitClientInstance.getRetrofitInstance().newBuilder().callbackExecutor(main::post).build());
        context = RuntimeEnvironment.getApplication();
        // Stored both in preferences and in MyApplication; the payment page's URL takes it as its
        // uname parameter.
        MyPreferences.getInstance(context).setString("uid", UID);
        MyPreferences.getInstance(context).setInt("tapTargetPremiumTest", 9);
        MyApplication.getInstance().setUID(UID);
    }

    @After
    public void tearDown() {
        // The Retrofit client is left in place; the next setUp clears and rebuilds it for its own
        // server.
        server.stop();
        System.clearProperty("evneza.server");
    }

    @Test
    public void premiumListOffersPaymentOrAttempt() throws Exception {
        // Test 101 is bought and 102 is not, so one row offers Attempt and the other Subscribe.
        server.recordPurchase(UID, "101");
        // A plain AppCompatActivity hosts the fragment; commitNow adds it at once, so its view
        // exists before the wait starts.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PremiumTestsFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Premium Materials Test") != null));
        rowButton(findText(root, "Premium Grand Test 1"), "Attempt").performClick();
        Intent attempt = shadowOf(host).getNextStartedActivity();
        assertEquals(PremiumTestsAttemptActivity.class.getName(), attempt.getComponent().getClassName());
        // The test time travels as a string extra: "10" for Grand Test 1.
        assertEquals("10", attempt.getStringExtra("timeOfTest"));
        rowButton(findText(root, "Premium Materials Test"), "Subscribe").performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentGatewayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment page is opened with the unbought test's id.
        assertEquals("102", pay.getStringExtra("id"));

        // A forced refresh reloads the list it hands back: the paid test now shows as bought.
        server.recordPurchase(UID, "102");
        // The LiveData comes from the host's ViewModel and its value is polled directly until a
        // page holds test 102 marked purchased.
        LiveData<PagedList<PremiumTestsDataModel>> list = new ViewModelProvider(host).get(PremiumTestsViewModel.class).getPremiumTestsForce();
        // A PagedList can hold null placeholders, hence the null check on each item.
        assertTrue(waitFor(() -> list.getValue() != null && list.getValue().stream()
                .anyMatch(t -> t != null && "102".equals(t.getId()) && t.getPurchased())));
    }

    @Test
    public void attemptMarksOnlyAnsweredQuestionsCorrect() throws Exception {
        server.recordPurchase(UID, "101");
        // Same extras the list's Attempt button sends, plus the premium flag.
        Intent intent = new Intent(context, PremiumTestsAttemptActivity.class).putExtra("testid", "101")
                .putExtra("timeOfTest", "10").putExtra("isItPremiumTest", true);
        ActivityController<PremiumTestsAttemptActivity> controller = Robolectric.buildActivity(PremiumTestsAttemptActivity.class, intent).setup();
        TextView first = controller.get().findViewById(R.id.mQuestion);
        // The question arrives from the server, so the looper is run until it is shown.
        assertTrue(waitFor(() -> first.getText().toString().startsWith("Q. 1. Which cusp")));
        controller.get().findViewById(R.id.o2Cardview).performClick(); // b: right
        // Turned two and a half minutes in: the answer and the time left are kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        controller.recreate();
        PremiumTestsAttemptActivity attempt = controller.get();
        TextView question = attempt.findViewById(R.id.mQuestion);
        assertTrue(waitFor(() -> question.getText().toString().startsWith("Q. 1. Which cusp")));
        TextView left = attempt.findViewById(R.id.remainingTimeTV);
        // Ten minutes less 150 seconds leaves 7:30, shown as " 07: ..."; 08 is also accepted in
        // case the last tick has not yet counted.
        assertTrue(waitFor(() -> left.getText().toString().matches(" 0[78]: .*")));
        // The first saveAndNext saves answer b for question 1 and moves on; the second leaves
        // question 2 unanswered.
        attempt.findViewById(R.id.saveAndNext).performClick();
        attempt.findViewById(R.id.saveAndNext).performClick(); // Q2 (answer b) left unanswered
        attempt.findViewById(R.id.submitExam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work that starts the answer sheet after the confirmation.
        idle();
        Intent sheet = shadowOf(attempt).getNextStartedActivity();
        // The answer sheet is JSON, one PremiumTestsAnsweredModel per question in order, so index
        // 0 is question 1.
        List<PremiumTestsAnsweredModel> answers = new Gson().fromJson(sheet.getStringExtra("answerSheet"),
                new TypeToken<List<PremiumTestsAnsweredModel>>() { }.getType());
        assertTrue(answers.get(0).ismIsCorrect());
        assertFalse(answers.get(1).ismIsCorrect());
        // The mark sheet is a serialized HashMap with Integer keys; after one right and one
        // unanswered question, keys 2 and 5 must hold 1 and 2.
        HashMap<?, ?> marks = (HashMap<?, ?>) sheet.getSerializableExtra("markSheet");
        assertEquals(1, marks.get(2));
        assertEquals(2, marks.get(5));
    }

    @Test
    public void seriesResultsDownloadSheetsWithRankTab() throws Exception {
        // Posts a result for test 301 in series 201 straight through the service interface and
        // waits for it with execute(), so the server holds the result before the answers screen
        // asks. The two JSON strings are an answer sheet and a mark sheet in the form the attempt
        // test reads.
        RetrofitClientInstance.getRetrofitInstance().create(com.evneza.network.GetDataService.class)
                .sendResultsOfTestSeriesTest("301", "201", 2, 0, 2, 1, 0, 1, 1,
                        "[{\"mQuestionNumber\":\"1\",\"mStatus\":1,\"mUserAnswered\":1,\"mIsCorrect\":true,\"mIsSeen\":true,\"mCorrectAns\":1},"
                                + "{\"mQuestionNumber\":\"2\",\"mStatus\":0,\"mUserAnswered\":9999,\"mIsCorrect\":false,\"mIsSeen\":true,\"mCorrectAns\":2}]",
                        "{\"0\":0,\"1\":2,\"2\":1,\"3\":0,\"4\":1,\"5\":1}").execute();
        Intent intent = new Intent(context, PremiumTestsAnswersActivity.class).putExtra("testid", "301")
                .putExtra("isItPremiumTest", false).putExtra("testSeriesID", "201").putExtra("isResults", true);
        PremiumTestsAnswersActivity answers = Robolectric.buildActivity(PremiumTestsAnswersActivity.class, intent).setup().get();
        TabLayout tabs = answers.findViewById(R.id.tabs);
        // With isResults true the screen shows six tabs, Rank first and Correct third.
        assertTrue("tabs: " + tabs.getTabCount(), waitFor(() -> tabs.getTabCount() == 6));
        assertEquals("Rank", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Correct", String.valueOf(tabs.getTabAt(2).getText()));
        View root = answers.getWindow().getDecorView();
        // "You" shows once the rank list holds the user's own row.
        assertTrue(waitFor(() -> findText(root, "You") != null));
    }

    @Test
    public void seriesListOpensDetailsThenBoughtTabs() throws Exception {
        TestSeriesListActivity list = Robolectric.buildActivity(TestSeriesListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "NEET MDS Test Series") != null));
        // rowButton keeps the click to the Details button of this series' own row.
        rowButton(findText(root, "NEET MDS Test Series"), "Details").performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TestSeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Built from the intent the Details button started; one idle() runs what is already
        // posted, with no wait.
        TestSeriesDetailsActivity screen = Robolectric.buildActivity(TestSeriesDetailsActivity.class, details).setup().get();
        idle();
        assertNotNull(findText(screen.getWindow().getDecorView(), "Subscribe test series to Unlock"));

        // item_id is a JSON string; turning isP from false to true presents the series as bought
        // to the purchased screen.
        Intent bought = new Intent(context, TestSeriesPurchasedActivity.class)
                .putExtra("item_id", details.getStringExtra("item_id").replace("\"isP\":false", "\"isP\":true"))
                .putExtra("is_purchased", true).putExtra("toolbar", "NEET MDS Test Series").putExtra("test_series_id", "201");
        TestSeriesPurchasedActivity purchased = Robolectric.buildActivity(TestSeriesPurchasedActivity.class, bought).setup().get();
        View tabsRoot = purchased.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(tabsRoot, "Series Test 1: Anatomy") != null));
        // findText returns the first match in depth-first order, so this clicks the first shown
        // "Attempt test".
        findText(tabsRoot, "Attempt test").performClick();
        Intent attempt = shadowOf(purchased).getNextStartedActivity();
        // Test 301 with a five-minute time, inside series 201.
        assertEquals("301", attempt.getStringExtra("testid"));
        assertEquals("5", attempt.getStringExtra("timeOfTest"));
        assertEquals("201", attempt.getStringExtra("test_series_id"));
    }

    @Test
    public void unpaidPageSendsBackToTheTests() throws Exception {
        // Test 102 stays unbought here, so the page's script reports failure.
        Intent intent = new Intent(context, PaymentGatewayActivity.class).putExtra("id", "102")
                .putExtra("isItPremiumTest", true);
        PaymentGatewayActivity page = Robolectric.buildActivity(PaymentGatewayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.payumoney_webview);
        // The URL the activity handed the WebView; the uid goes in as uname.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/paymentGateway/pgPremium.php?tid=102&uname=" + UID, url);
        // Robolectric's WebView runs no page script, so the page is fetched from the server
        // directly and checked for its call to the bridge's failurea.
        String html = new String(new java.net.URL(url).openStream().readAllBytes());
        assertTrue(html.contains("PayUmoney.failurea()"));
        // The object the activity registered under PayUmoney is called by reflection, as the
        // page's script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("PayUmoney");
        Method failure = bridge.getClass().getMethod("failurea");
        failure.invoke(bridge);
        // After the looper runs, the failure path must start MockTestActivity with code 2045556
        // and finish the payment page.
        idle();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals("com.evneza.mocktests.MockTestActivity", back.getComponent().getClassName());
        assertEquals(2045556, back.getIntExtra("whereareufrom", 0));
        assertTrue(page.isFinishing());
    }

    /**
     * Runs the main-looper tasks that are due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to fifteen seconds of wall time, idling the looper before each check and
     * sleeping 50 ms between, so about 300 checks at most. It returns false on timeout so callers
     * assert with their own message.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The button labelled label in the list row that holds inRow. */
    private static View rowButton(View inRow, String label) {
        // Climbs to the RecyclerView's direct child and searches that row only, so a label shared
        // by many rows resolves to the row holding inRow.
        View row = inRow;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return findText(row, label);
    }

    /**
     * Depth-first search for the first shown TextView whose text contains part; buttons are
     * TextViews, so buttons are found by their labels. The match is on a substring, so "Attempt"
     * would also match "Attempt test".
     */
    private static TextView findText(View root, String part) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
