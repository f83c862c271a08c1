/*
 * Writes a version-1 SQLite file named user.db with plain SQL, opens it through AppDatabase so
 * Room upgrades it, and checks the version and the DAO reads and writes. setUp first installs a
 * TaskExecutor delegate that runs everything inline and reports every thread as the main thread.
 * Queries go through onDisk on a separate thread, and LiveData is read there with read(). After
 * each test the database is closed, the static singleton is cleared by reflection so the next
 * getInstance builds a new instance, and the default executor is restored.
 */
package com.evneza.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

/** The version-1 file the server sends, opened through Room and read by the screens' DAOs. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    /**
     * Seed data: MCQs 1 and 4 and article 100 start flagged fav. MCQs 1 and 2 sit in chapter 10,
     * MCQ 3 in 11 and MCQ 4 in 20. Subscribed test 5 exists, and test 7 has a stored result of 5
     * marks.
     */
    private static final String[] V1 = {
            "CREATE TABLE chapters (userId INTEGER NOT NULL PRIMARY KEY, chap_ame TEXT, sub_name INTEGER)",
            "CREATE TABLE subjects (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, S_name TEXT)",
            "CREATE TABLE users (userId INTEGER PRIMARY KEY NOT NULL, title TEXT, article TEXT, sub_name TEXT, chap_name TEXT, fav INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE mcqs (id INTEGER PRIMARY KEY NOT NULL, question TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, answer INTEGER NOT NULL, description TEXT, link TEXT, image_res TEXT, video_res TEXT, subject TEXT, chapter_name TEXT, misc1 TEXT, fav INTEGER DEFAULT 0 NOT NULL)",
            "CREATE TABLE tests (id INTEGER PRIMARY KEY, total_marks INTEGER, total_score INTEGER, total_tests INTEGER, total_answered INTEGER)",
            "CREATE TABLE subscribedtests (id INTEGER PRIMARY KEY, testname TEXT, testby TEXT, testprice TEXT, testimageurl TEXT, testquestions INT, testtime TEXT, subjectcode INT, chaptercode INT, rors INT)",
            "CREATE TABLE resofprevsubtest (id INTEGER PRIMARY KEY AUTOINCREMENT, testid INTEGER UNIQUE, gotmarks INTEGER, attempted INTEGER, wrong INTEGER)",
            "INSERT INTO subjects VALUES (1, 'Anatomy'), (2, 'Physiology')",
            "INSERT INTO chapters VALUES (10, 'Bones', 1), (11, 'Muscles', 1), (20, 'Blood', 2)",
            "INSERT INTO users VALUES (100, 'A1', 'x', '1', '10', 1), (101, 'A2', 'y', '1', '11', 0)",
            "INSERT INTO mcqs VALUES (1, 'q1', 'a', 'b', 'c', 'd', 1, '', '', '', '', '1', '10', '', 1),"
                    + " (2, 'q2', 'a', 'b', 'c', 'd', 2, '', '', '', '', '1', '10', '', 0),"
                    + " (3, 'q3', 'a', 'b', 'c', 'd', 3, '', '', '', '', '1', '11', '', 0),"
                    + " (4, 'q4', 'a', 'b', 'c', 'd', 4, '', '', '', '', '2', '20', '', 1)",
            "INSERT INTO tests VALUES (1, 0, 0, 0, 0)",
            "INSERT INTO subscribedtests VALUES (5, 'T', 'by', '0', 'url', 2, '30', 1, 10, 0)",
            "INSERT INTO resofprevsubtest VALUES (1, 7, 5, 6, 1)"};

    /**
     * Built from the file in setUp and closed in close().
     */
    private AppDatabase db;

    @Before
    public void openVersion1File() {
        // Runs disk and main-thread work inline on the caller and answers true to isMainThread, so
        // observeForever in read() is allowed on the onDisk thread and delivers its value there.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath("user.db");
        // The databases directory may not exist yet in a new app sandbox, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : V1) v1.execSQL(sql);
        // Stamps user_version 1 so Room treats the file as an old schema that needs upgrading.
        v1.setVersion(1);
        v1.close();
        // getInstance only builds the Room object; the file is opened, and upgraded, on its first
        // use inside onDisk.
        db = AppDatabase.getInstance(ctx);
    }

    @After
    public void close() throws Exception {
        db.close();
        // sInstance is static, so set is given a null target; clearing it stops the closed
        // instance from being returned to the next test.
        Field instance = AppDatabase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void migratesToVersion3AndKeepsTheRows() {
        // Opening the helper runs the upgrade; the file now reports version 3.
        assertEquals(3, (int) onDisk(() -> db.getOpenHelper().getReadableDatabase().getVersion()));
        assertEquals(4, (int) onDisk(() -> db.mcqsDao().countTotal()));
        assertEquals(2L, (long) onDisk(() -> db.articlesDao().getArticlesCount()));
        assertEquals("Blood", onDisk(() -> db.chaptersDao().getChapterNameFromID(20)).getChapAme());
        assertEquals("Anatomy", read(db.subjectsDao().getAllSubjects()).get(0).getSubName());
        // expirydate is not in the version-1 subscribedtests table, so test 5 reads it as null
        // after the upgrade.
        assertNull(onDisk(() -> db.subscribedTestsDao().getThisSubscribedTest(5)).getExpirydate());
        assertEquals(5, read(db.resofPrevSubTestDao().getReulstOfPreviousTest(7)).getGotmarks());
    }

    @Test
    public void statusAndTagFiltersFollowTheWrites() {
        onDisk(() -> {
            // The assertions show the first argument is the MCQ id. MCQ 2 with 1 reads back as
            // wrong, MCQ 1 with 2 as correct, and MCQ 3 with 21 as known.
            db.mcqsDao().changeStatusOfMCQ(2, 1);
            db.mcqsDao().changeStatusOfMCQ(1, 2);
            db.mcqsDao().changeKnowDontKnowOfMCQ(3, 21);
            return null;
        });
        assertEquals(set(1), ids(read(db.mcqsDao().getCorrectMCQsSimple()), MCQS::getId));
        assertEquals(set(2), ids(read(db.mcqsDao().getWrongMCQsSimple()), MCQS::getId));
        assertEquals(set(3), ids(read(db.mcqsDao().getKnowMCQsSimple()), MCQS::getId));
        // MCQ 3 is still unanswered despite its know tag, so that tag does not change the answered
        // status.
        assertEquals(set(3, 4), ids(read(db.mcqsDao().getUnansweredMCQsSimple()), MCQS::getId));
    }

    @Test
    public void favouritesComeFromTheFavFlag() {
        assertEquals(set(1, 4), ids(read(db.mcqsDao().getAllFAVMCQs()), MCQS::getId));
        // Article 100 is already a favourite from the seed, so 101 brings the set to two.
        onDisk(() -> { db.articlesDao().markArticleFav(101); return null; });
        assertEquals(set(100, 101), ids(read(db.articlesDao().getAllFAVArticles()), Articles::getId));
    }

    @Test
    public void chaptersOfASubjectAndItsChapterContent() {
        // The lower-case name still yields subject 1's chapters, 10 and 11, not chapter 20 of
        // subject 2.
        assertEquals(set(10, 11), ids(read(db.chaptersDao().getAllChaptersForSubject("anatomy")), Chapters::getUserId));
        assertEquals(set(101), ids(read(db.articlesDao().getArticlesbyChapterID(11)), Articles::getId));
        assertEquals(set(1, 2), ids(read(db.mcqsDao().getMCQSbyChapterID(10)), MCQS::getId));
    }

    @Test
    public void randomTestQuestionsTakeTheLimitFirst() {
        assertEquals(3, read(db.mcqsDao().getRandomTestMCQs(3)).size());
        // Chapter 10 holds two MCQs, but only one comes back, so the first argument acts as the
        // row limit.
        assertEquals(1, read(db.mcqsDao().getSubscribedTestMCQsChapter(1, 10)).size());
        // A limit of 5 on subject 1 returns its three MCQs, fewer than the limit.
        assertEquals(set(1, 2, 3), ids(read(db.mcqsDao().getSubscribedTestMCQsSubject(5, 1)), MCQS::getId));
    }

    @Test
    public void eachTestKeepsItsLatestResult() {
        onDisk(() -> {
            // An id of 0 lets the autoincrement key assign one. Test 8 is inserted twice, and the
            // later result, 4 marks, is the one read back.
            db.resofPrevSubTestDao().insertResOfPrevSubTest(new ResOfPrevSubTest(0, 8, 3, 4, 1));
            db.resofPrevSubTestDao().insertResOfPrevSubTest(new ResOfPrevSubTest(0, 9, 2, 2, 0));
            db.resofPrevSubTestDao().insertResOfPrevSubTest(new ResOfPrevSubTest(0, 8, 4, 4, 0));
            return null;
        });
        assertEquals(5, read(db.resofPrevSubTestDao().getReulstOfPreviousTest(7)).getGotmarks());
        assertEquals(4, read(db.resofPrevSubTestDao().getReulstOfPreviousTest(8)).getGotmarks());
        assertEquals(2, read(db.resofPrevSubTestDao().getReulstOfPreviousTest(9)).getGotmarks());
    }

    /** Room refuses the main thread, so queries run on another thread and are awaited. */
    private static <T> T onDisk(Callable<T> work) {
        // get() blocks until the work finishes on its own thread. Any failure, including a query
        // exception wrapped in ExecutionException, becomes an AssertionError so the test fails.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Subscribes and unsubscribes at once. This works only because the inline executor delivers
     * the value inside observeForever; if nothing is delivered, the result is null.
     */
    private static <T> T read(LiveData<T> live) {
        return onDisk(() -> {
            // A one-slot array, because the lambda can only capture an effectively final variable.
            Object[] value = new Object[1];
            Observer<T> observer = v -> value[0] = v;
            live.observeForever(observer);
            live.removeObserver(observer);
            @SuppressWarnings("unchecked") T result = (T) value[0];
            return result;
        });
    }

    private static <T> Set<Integer> ids(List<T> rows, Function<T, Integer> id) {
        // Collected into a set so row order does not matter and duplicate ids collapse.
        Set<Integer> ids = new HashSet<>();
        for (T row : rows) ids.add(id.apply(row));
        return ids;
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
