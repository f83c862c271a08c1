package com.evneza.rapidfire;

import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evneza.database.MCQS;
import com.evneza.mcq.R;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.database.TestDatabase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The leaderboard, a game from the local MCQs until the lives run out, the score sent and ranked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class RapidFireTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
        // An earlier test class may leave the database singletons on its own file (full of its
        // MCQs); the game must draw from this test's one question.
        TestDatabase.drop();
        MCQS mcq = new MCQS();
        mcq.setId(1);
        mcq.setQuestion("Rapid question");
        mcq.setOption1("Right");
        mcq.setOption2("Wrong");
        mcq.setOption3("Wrong too");
        mcq.setOption4("Also wrong");
        mcq.setAnswer(1);
        // Room refuses the main thread.
        Thread insert = new Thread(() -> TestDatabase.db().mcqsDao().insertMCQ(mcq));
        insert.start();
        insert.join();
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.db().close();
        TestDatabase.drop();
        server.stop();
    }

    @Test
    public void playsUntilOutOfLivesAndRanksTheScore() throws Exception {
        RapidFireActivity board = Robolectric.buildActivity(RapidFireActivity.class).setup().get();
        View boardRoot = board.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(boardRoot, "Asha Rao") != null));
        board.findViewById(R.id.button).performClick();
        Intent quizIntent = shadowOf(board).getNextStartedActivity();
        assertEquals(RapidFireQuizActivity.class.getName(), quizIntent.getComponent().getClassName());

        RapidFireQuizActivity quiz = Robolectric.buildActivity(RapidFireQuizActivity.class, quizIntent).setup().get();
        RadioGroup group = quiz.findViewById(R.id.rgOpinion);
        TextView lives = quiz.findViewById(R.id.livesRemaining);
        TextView next = quiz.findViewById(R.id.dontKnow);
        assertTrue(waitFor(() -> findText(group, "Right") != null));
        // The question card, hidden while the first question loads, shows with it.
        assertTrue(quiz.findViewById(R.id.include).findViewById(R.id.card_view).isShown());
        assertEquals("Lives left: 3", lives.getText().toString());
        // One right answer scores, then each wrong one costs a life; Continue brings the next question.
        quiz.findViewById(R.id.o1).performClick();
        for (int left = 2; left >= 0; left--) {
            assertTrue(waitFor(() -> group.getCheckedRadioButtonId() == -1 && quiz.findViewById(R.id.o2).isEnabled()));
            quiz.findViewById(R.id.o2).performClick();
            assertEquals("Lives left: " + left, lives.getText().toString());
            if (left > 0) {
                assertEquals("Continue", next.getText().toString());
                next.performClick();
            }
        }
        // Out of lives (no rewarded ad to watch): the score is shown and saved on exit.
        assertTrue(findText(quiz.getWindow().getDecorView(), "Your Score is 1.") != null);
        assertEquals("Save score and exit", next.getText().toString());
        next.performClick();
        assertTrue(waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null));
        Intent rankings = shadowOf(quiz).getNextStartedActivity();
        assertEquals(RapidFireActivity.class.getName(), rankings.getComponent().getClassName());
        assertTrue(quiz.isFinishing());

        // The server kept the score: the caller's row, "You", now shows it.
        RapidFireActivity after = Robolectric.buildActivity(RapidFireActivity.class, rankings).setup().get();
        View afterRoot = after.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(afterRoot, "Asha Rao") != null));
        View you = (View) findText(afterRoot.findViewById(R.id.rapidfireRecyclerview), "You").getParent();
        assertEquals("1", ((TextView) you.findViewById(R.id.userScore)).getText().toString());
    }
}
