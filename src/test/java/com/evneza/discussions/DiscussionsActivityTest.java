package com.evneza.discussions;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.database.AppDatabase;
import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.database.TestDatabase;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Without an MCQ id the screen lists all discussions from the server, and a card opens that
 * MCQ's discussion on top; opened with an MCQ id (as MainActivity and the dashboard open it) it
 * shows the MCQ from the device with its answer marked, that MCQ's discussion, and takes posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class DiscussionsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        // Posts go through the home API's Retrofit client, a singleton bound to a server.
        DeviceLikeSetup.install();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.close();
        server.stop();
    }

    @Test
    public void listsAllDiscussions() throws Exception {
        DiscussionsActivity activity = Robolectric.buildActivity(DiscussionsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, "Radicular cysts follow pulp necrosis") != null));
        assertTrue(findText(root, "Discussions") != null);

        // The row's text sits in the card that takes the tap.
        ((View) findText(root, "Radicular cysts").getParent().getParent()).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1
                && activity.findViewById(R.id.editTextMessage) != null));
        activity.onBackPressed();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0
                && activity.findViewById(R.id.editTextMessage) == null && !activity.isFinishing()));
    }

    @Test
    public void oneMcqsDiscussionTakesPosts() throws Exception {
        MCQS mcq = new MCQS();
        mcq.setId(1001);
        mcq.setQuestion("The largest cusp of the maxillary first molar is");
        mcq.setOption1("Mesiobuccal");
        mcq.setOption2("Mesiopalatal");
        mcq.setOption3("Distobuccal");
        mcq.setOption4("Distopalatal");
        mcq.setAnswer(2);
        mcq.setDescription("The mesiopalatal cusp is the largest.");
        mcq.setSubject("1");
        mcq.setChapterName("11");
        // Room refuses DAO calls on the main thread, which is the test's thread here.
        ExecutorService disk = Executors.newSingleThreadExecutor();
        disk.submit(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .mcqsDao().bulkInsert(Collections.singletonList(mcq))).get();
        disk.shutdown();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussionsActivity.class).putExtra("McqID", "1001");
        DiscussionsActivity activity = Robolectric.buildActivity(DiscussionsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue("this MCQ's discussion", waitFor(() -> findText(root, "cusp of Carabelli") != null));
        assertTrue(findText(root, "Radicular cysts") == null);
        WebView question = activity.findViewById(R.id.webView);
        assertTrue("MCQ from the device, answer in green", waitFor(() -> shadowOf(question).getLastLoadData() != null
                && new String(Base64.decode(shadowOf(question).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8)
                .contains("The largest cusp of the maxillary first molar is<br><span style='color:black'>A) Mesiobuccal</span><br>"
                        + "<span style='color:green'>B) Mesiopalatal</span>")));

        // The send button comes back after a post, so a second one can follow.
        for (String text : new String[]{"Carabelli is an accessory cusp.", "It is absent in many molars."}) {
            EditText message = activity.findViewById(R.id.editTextMessage);
            message.setText(text);
            activity.findViewById(R.id.buttonSend).performClick();
            assertTrue("post shown: " + text, waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // The newest post comes in at the top, above where the list stands.
                ((RecyclerView) activity.findViewById(R.id.chat_recycler_view)).scrollToPosition(0);
                return findText(root, text) != null && activity.findViewById(R.id.buttonSend).isShown();
            }));
        }
    }
}
