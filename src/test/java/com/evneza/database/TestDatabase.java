package com.evneza.database;

import android.database.Cursor;

import com.evneza.viewmodel.DataRepository;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;

/** The app's Room database as the tests use it: DAO work off the test's thread, singletons dropped between tests. */
public final class TestDatabase {
    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();

    private TestDatabase() {
    }

    public static AppDatabase db() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Room refuses DAO calls on the main thread, which is the test's thread here. */
    public static <T> T onDisk(Callable<T> work) {
        try {
            return DISK.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first column of the query's first row, or -1 when it has none. */
    public static int intOf(String sql) {
        return onDisk(() -> {
            try (Cursor c = db().getOpenHelper().getReadableDatabase().query(sql)) {
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        });
    }

    /** The database and the repository built on it are singletons; the next use opens the current test's file. */
    public static void drop() throws ReflectiveOperationException {
        for (Class<?> holder : new Class<?>[]{AppDatabase.class, DataRepository.class}) {
            Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Closes this test's database, then drops the singletons. */
    public static void close() throws ReflectiveOperationException {
        db().close();
        drop();
    }
}
