package com.evneza.newforum;

import com.evneza.activity.MyApplication;
import com.google.firebase.FirebaseApp;

import timber.log.Timber;

/**
 * The app's MyApplication with Firebase initialised first, as FirebaseInitProvider does on a
 * device before Application.onCreate (Robolectric installs no content providers). Trees planted by
 * an earlier test's application are dropped first. A JVM has no default uncaught-exception handler
 * for Crashlytics to hand on to, so one is set that rethrows: a crash then fails the test with its
 * cause.
 */
public class CommunityTestApp extends MyApplication {
    @Override
    public void onCreate() {
        Timber.uprootAll();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            throw new IllegalStateException("uncaught on " + thread.getName(), e);
        });
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        super.onCreate();
    }
}
