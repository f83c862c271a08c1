package com.evneza.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. It is the SharedPreferences file "com.evneza.mcq", which some classes
 * also read and write directly (uid, finuser, au_Name, forum_allowed, couponCode, imageChanged).
 */
public class MyPreferences {

    public static final String FILE_NAME = "com.evneza.mcq";

    private final SharedPreferences prefs;

    private MyPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Cheap: the platform caches the SharedPreferences object per file. */
    public static MyPreferences getInstance(Context context) {
        return new MyPreferences(context);
    }

    /** Never null: "" when the key is unset. */
    public String getString(String key) {
        String value = prefs.getString(key, "");
        return value == null ? "" : value;
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
