package com.evneza.mocktests;

import com.evneza.activity.MyApplication;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

/**
 * MyApplication with Firebase initialised first, as FirebaseInitProvider does on a device before
 * Application.onCreate, and Picasso given a context, as its PicassoProvider does (Robolectric
 * installs no content providers).
 */
public class MockTestsTestApp extends MyApplication {
    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // An earlier test of this process set it.
        }
        super.onCreate();
    }
}
