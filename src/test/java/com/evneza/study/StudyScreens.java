package com.evneza.study;

import com.evneza.database.AppDatabase;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.viewmodel.DataRepository;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the study-screen tests (J08-J13): local rows in Room, read back off the main thread. */
final class StudyScreens {
    private StudyScreens() {
    }

    static AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Room refuses DAO calls on the main thread, which is the test's thread here. */
    static <T> T onDisk(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            executor.shutdown();
        }
    }

    static MCQS mcq(int id, String question, int answer, int fav) {
        MCQS m = new MCQS();
        m.setId(id);
        m.setQuestion(question);
        m.setOption1("Mesiobuccal");
        m.setOption2("Mesiopalatal");
        m.setOption3("Distobuccal");
        m.setOption4("Distopalatal");
        m.setAnswer(answer);
        m.setDescription("The mesiopalatal cusp is the largest.");
        m.setSubject("1");
        m.setChapterName("11");
        m.setFav(fav);
        return m;
    }

    static void insertMcqs(MCQS... mcqs) throws Exception {
        onDisk(() -> {
            db().mcqsDao().bulkInsert(Arrays.asList(mcqs));
            return null;
        });
    }

    static void insertArticle(int id, String title, String html) throws Exception {
        Articles a = new Articles();
        a.setId(id);
        a.setTitle(title);
        a.setArticle(html);
        a.setSubject("1");
        a.setChapterName("11");
        onDisk(() -> {
            db().articlesDao().bulkInsert(Arrays.asList(a));
            return null;
        });
    }

    /** One int column of one row, e.g. intOf("SELECT fav FROM mcqs WHERE id = 1"). */
    static int intOf(String sql) {
        return onDisk(() -> {
            try (android.database.Cursor c = db().getOpenHelper().getReadableDatabase().query(sql)) {
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        });
    }

    /** Closes the database and forgets it and the repository built on it, so the next test opens its own file. */
    static void closeDb() throws Exception {
        db().close();
        for (Class<?> holder : new Class<?>[]{AppDatabase.class, DataRepository.class}) {
            Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
