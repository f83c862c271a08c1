package com.evneza.newforum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneza.activity.MyApplication;
import com.evneza.misc.MyPreferences;
import com.squareup.picasso.Picasso;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared steps of the community-screen tests (J29-J32): the seed user, waiting, finding text. */
public final class CommunityScreens {
    private CommunityScreens() {
    }

    /** Starts the stand-in server and signs in as the seed user demo-uid-0001 (handle demouser). */
    public static StandInServer startAsDemoUser() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        MyPreferences prefs = MyPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBoolean("registration", true);
        prefs.setString("uid", "demo-uid-0001");
        prefs.setString("handle", "demouser");
        MyApplication.getInstance().setUID("demo-uid-0001");
        MyApplication.setAdFree(false);
        // On a device PicassoProvider hands Picasso its context; Robolectric installs no providers.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // kept from an earlier test
        }
        return server;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first shown TextView under root whose text contains part, or null. */
    public static TextView findText(View root, String part) {
        if (root instanceof TextView && root.isShown()
                && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
