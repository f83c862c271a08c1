// Stand-in for Firebase Storage, which the registry does not serve at the API the code calls. It
// reads objects over plain HTTP (OkHttp) from a base URL: the system property
// "standin.storage.url", else the application meta-data of that name, else
// "https://firebasestorage.example/". An object named "user.db.gz" is fetched from
// base + "user.db.gz"; work runs on a background thread and results arrive on the main thread.
package com.google.firebase.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class FirebaseStorage {
    static final String SETTING = "standin.storage.url";
    static final String DEFAULT_BASE_URL = "https://firebasestorage.example/";

    private static FirebaseStorage instance;

    private final String baseUrl;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-storage");
        t.setDaemon(true);
        return t;
    });

    private FirebaseStorage(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(configuredBaseUrl());
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String getBaseUrl() {
        return baseUrl;
    }

    OkHttpClient getClient() {
        return client;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    private static String configuredBaseUrl() {
        String url = System.getProperty(SETTING);
        if (url != null && !url.trim().isEmpty()) {
            return url.trim();
        }
        Context context = applicationContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    String meta = info.metaData.getString(SETTING);
                    if (meta != null && !meta.trim().isEmpty()) {
                        return meta.trim();
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // No setting: use the default.
            }
        }
        return DEFAULT_BASE_URL;
    }

    private static Context applicationContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialised) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                return app instanceof Context ? (Context) app : null;
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
    }
}
