// Stand-in for Firebase Storage, which the registry does not serve at the API the code calls. It
// reads objects over plain HTTP (OkHttp) from the stand-in server: base URL = the system property
// "evneza.server" + "/storage/" (read at each request), else "https://firebasestorage.example/".
// An object named "user.db.gz" is fetched from base + "user.db.gz"; work runs on a background
// thread and results arrive on the main thread.
package com.google.firebase.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class FirebaseStorage {
    static final String SERVER = "evneza.server";
    static final String DEFAULT_BASE_URL = "https://firebasestorage.example/";

    private static FirebaseStorage instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-storage");
        t.setDaemon(true);
        return t;
    });

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Read at each request, so a server started later (or on another port) is found. */
    String getBaseUrl() {
        String server = System.getProperty(SERVER);
        if (server != null && !server.trim().isEmpty()) {
            String base = server.trim();
            return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/storage/";
        }
        return DEFAULT_BASE_URL;
    }

    OkHttpClient getClient() {
        return client;
    }

    ExecutorService getExecutor() {
        return executor;
    }
}
