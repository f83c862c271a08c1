package com.evneza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evneza.misc.MyPreferences;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.google.firebase.FirebaseApp;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import java.util.concurrent.Executors;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

/** The start from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.DeviceApp.class)
public class AppStartTest {
    /** What FirebaseInitProvider does on a device before the application starts. */
    public static class DeviceApp extends MyApplication {
        @Override
        public void onCreate() {
            FirebaseApp.initializeApp(this);
            WorkManager.initialize(this, new Configuration.Builder()
                    .setExecutor(Executors.newSingleThreadExecutor()).build());
            super.onCreate();
        }
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        // NewStartActivity opens MainActivity once per process.
        Field isCalled = NewStartActivity.class.getDeclaredField("isCalled");
        isCalled.setAccessible(true);
        isCalled.set(null, false);
    }

    @After
    public void stopServer() {
        System.clearProperty("evneza.server");
        server.stop();
    }

    /** Runs the main looper, with the network on its own threads, until activity starts the given screen. */
    static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
                next = shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(25);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    @Test
    public void registeredUserGoesStraightToTheMainScreenAfterTheUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyPreferences prefs = MyPreferences.getInstance(app);
        prefs.setBoolean("registration", true);
        prefs.setBoolean("dbDownloaded", true);
        prefs.setBoolean("ppAccept", true);
        prefs.setBoolean("permissionsMessageShown", true);
        prefs.setBoolean("permissions", true);
        prefs.setString("uid", "demo-uid-0001");
        FirebaseAuth.getInstance().signInLocally("Demo User", "demo@example.com", null, "password");

        NewStartActivity start = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        Intent main = waitForStart(start, MainActivity.class);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(server.received("updates").isEmpty());
    }
}
