/*
 * Drives the daily-test screens under Robolectric against a local server that is started before
 * each test and stopped after it. Each test builds the rank activity and takes the intent it
 * starts to build the attempt activity, so the extras carry over. It then answers all three
 * questions and follows the intent started on Next back to a new rank activity. Finally it checks
 * both that screen and the server's toppers list, read directly through the app's own Retrofit
 * service.
 */
package com.evneza.dailytests;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.rowWith;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evneza.mcq.R;
import com.evneza.models.rapidfire.Datum;
import com.evneza.network.GetDataService;
import com.evneza.network.RetrofitClientInstance;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

/**
 * Today's toppers, then today's test taken and its result saved (the user shows as a topper);
 * the previous tests list, and a previous day's test taken from it and its result saved for that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class DailyTestsTest {
    /**
     * Kept so tearDown can stop the server that setUp started.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the requests the screens make when they are set
        // up have a server to reach.
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
    }

    @After
    public void tearDown() {
        // Stopping it here lets the next test's setUp start its own server.
        server.stop();
    }

    @Test
    public void toppersThenTodaysTestIsSaved() throws Exception {
        // setup() takes the activity through create, start and resume; waitFor then polls until
        // the seeded topper's name is on screen.
        DailyTestRankActivity hub = Robolectric.buildActivity(DailyTestRankActivity.class).setup().get();
        View hubRoot = hub.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(hubRoot, "Asha Rao") != null));

        // Robolectric records the intent instead of starting the activity, so the attempt screen
        // is built from that same intent below.
        hub.findViewById(R.id.button).performClick();
        assertTrue(waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null));
        Intent attemptIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(AttemptDailyTestActivity.class.getName(), attemptIntent.getComponent().getClassName());

        AttemptDailyTestActivity attempt = Robolectric.buildActivity(AttemptDailyTestActivity.class, attemptIntent).setup().get();
        View root = attempt.getWindow().getDecorView();
        Button next = attempt.findViewById(R.id.dailyTestNext);
        // Confirms the three questions have loaded before any option is clicked.
        assertTrue(waitFor(() -> findText(root, "Question 1 of 3") != null));
        // Each pass picks the first option and presses Next; after the third, the result screen
        // appears. Only "of 3" is checked, so the score itself may be anything.
        for (int i = 0; i < 3; i++) {
            ((RadioButton) attempt.findViewById(R.id.dailyTestO1)).performClick();
            next.performClick();
        }
        assertTrue(waitFor(() -> findText(root, "Your result has been saved.") != null));
        assertTrue(findText(root, "of 3") != null);

        // Next on the result screen starts the rank screen again, with shouldIRefresh set to true.
        next.performClick();
        Intent back = shadowOf(attempt).getNextStartedActivity();
        assertEquals(DailyTestRankActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("shouldIRefresh", false));
        DailyTestRankActivity again = Robolectric.buildActivity(DailyTestRankActivity.class, back).setup().get();
        View againRoot = again.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(againRoot, "Asha Rao") != null));
        // The server keeps the result: the caller now ranks among today's toppers as "You".
        boolean saved = false;
        // Calls the toppers endpoint synchronously with execute(), outside the UI; the nested
        // getData().getData() unwraps the body to its list of rows. The |= keeps saved true once
        // any row is named "You".
        for (Datum row : RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class)
                .getTodaysTestToppersFromServer().execute().body().getData().getData()) {
            saved |= row.getName().equals("You");
        }
        assertTrue(saved);
    }

    @Test
    public void previousDaysTestFromTheListIsSavedForThatDay() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        // Formatted as yyyy-MM-dd in Locale.US to match the row text and the show_date extra;
        // Calendar.add rolls the day back across month and year ends.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        DailyTestRankActivity hub = Robolectric.buildActivity(DailyTestRankActivity.class).setup().get();
        ((TabLayout) hub.findViewById(R.id.tabs_main)).getTabAt(1).select();
        // Tab index 1 holds the previous tests list, whose rows are found by their date text.
        View hubRoot = hub.getWindow().getDecorView();
        assertTrue(waitFor(() -> rowWith(hubRoot, yesterday) != null));

        rowWith(hubRoot, yesterday).performClick();
        Intent attemptIntent = shadowOf(hub).getNextStartedActivity();
        // The clicked row's date travels as show_date, which selects the day whose questions the
        // attempt screen loads.
        assertEquals(yesterday, attemptIntent.getStringExtra("show_date"));
        AttemptDailyTestActivity attempt = Robolectric.buildActivity(AttemptDailyTestActivity.class, attemptIntent).setup().get();
        View root = attempt.getWindow().getDecorView();
        // Yesterday's questions (seed MCQs 1002, 1008, 1011, each answered by option 2), not today's.
        assertTrue(waitFor(() -> findText(root, "Y-shaped occlusal groove") != null));
        // Option 2 answers each of yesterday's questions, so all three are correct.
        for (int i = 0; i < 3; i++) {
            ((RadioButton) attempt.findViewById(R.id.dailyTestO2)).performClick();
            attempt.findViewById(R.id.dailyTestNext).performClick();
        }
        assertTrue(waitFor(() -> findText(root, "Your result has been saved.") != null));

        // The rank screen is built from the intent Next started, and tab 1 is selected again
        // because the new activity opens on its default tab.
        attempt.findViewById(R.id.dailyTestNext).performClick();
        DailyTestRankActivity again = Robolectric.buildActivity(DailyTestRankActivity.class,
                shadowOf(attempt).getNextStartedActivity()).setup().get();
        ((TabLayout) again.findViewById(R.id.tabs_main)).getTabAt(1).select();
        View againRoot = again.getWindow().getDecorView();
        assertTrue(waitFor(() -> rowWith(againRoot, yesterday) != null));
        // Three correct answers give a score of "3" on yesterday's row.
        assertEquals("3", ((TextView) rowWith(againRoot, yesterday).findViewById(R.id.score)).getText().toString());
        // Filed under yesterday: the caller is still not among today's toppers.
        for (Datum row : RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class)
                .getTodaysTestToppersFromServer().execute().body().getData().getData()) {
            assertNotEquals("You", row.getName());
        }
    }
}
