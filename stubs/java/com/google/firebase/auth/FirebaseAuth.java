// Stand-in for Firebase Auth, which the registry does not serve at the API the code calls: a
// local sign-in. The current user is kept in the SharedPreferences file "stand_in_auth", so it
// survives restarts; getCurrentUser() is null until someone signs in (through the FirebaseUI
// stand-in's sign-in screen, com.firebase.ui.auth.StandInSignInActivity).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseAuth {
    static final String PREFS = "stand_in_auth";
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "displayName";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHOTO = "photoUrl";
    private static final String KEY_PHONE = "phoneNumber";
    private static final String KEY_VERIFIED = "emailVerified";
    private static final String KEY_PROVIDER = "provider";

    private static FirebaseAuth instance;

    private final Context context;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    /** Bound to the default FirebaseApp's context, as the real one is bound to the default app. */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences p = prefs();
        String uid = p.getString(KEY_UID, null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, p.getString(KEY_NAME, null), p.getString(KEY_EMAIL, null),
                p.getString(KEY_PHOTO, null), p.getString(KEY_PHONE, null),
                p.getBoolean(KEY_VERIFIED, false), p.getString(KEY_PROVIDER, null));
    }

    /**
     * Signs in locally with the given details and stores them (the stand-in sign-in screen calls
     * this). The same email gets the same uid on every sign-in; without an email the uid is new.
     * Blank name, email or photo URL are stored as absent. Not part of the real API.
     */
    public FirebaseUser signInLocally(String displayName, String email, String photoUrl, String providerId) {
        displayName = blankToNull(displayName);
        email = blankToNull(email);
        photoUrl = blankToNull(photoUrl);
        UUID id = email != null
                ? UUID.nameUUIDFromBytes(("stand-in-auth:" + email.toLowerCase()).getBytes(StandardCharsets.UTF_8))
                : UUID.randomUUID();
        String uid = id.toString().replace("-", "").substring(0, 28);
        prefs().edit()
                .putString(KEY_UID, uid)
                .putString(KEY_NAME, displayName)
                .putString(KEY_EMAIL, email)
                .putString(KEY_PHOTO, photoUrl)
                .remove(KEY_PHONE)
                .putBoolean(KEY_VERIFIED, false)
                .putString(KEY_PROVIDER, providerId)
                .commit();
        return getCurrentUser();
    }

    private static String blankToNull(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        return s.isEmpty() ? null : s;
    }
}
