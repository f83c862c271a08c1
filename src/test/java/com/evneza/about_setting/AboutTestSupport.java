package com.evneza.about_setting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evneza.activity.MyApplication;
import com.evneza.misc.MyPreferences;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in server and the seed user for the about/account screen tests. */
public abstract class AboutTestSupport {
    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        MyPreferences prefs = MyPreferences.getInstance(context);
        prefs.setBoolean("registration", true);
        prefs.setBoolean("dbDownloaded", true);
        prefs.setString("uid", "demo-uid-0001");
        prefs.setString("au_Name", "Demo User");
        prefs.setString("finuser", "demo@mail.example");
        MyApplication.getInstance().setUID("demo-uid-0001");
        MyApplication.setAdFree(false);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("evneza.server");
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the posted work (main looper and the network threads) run for about half a second. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
