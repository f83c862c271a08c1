// Stand-in for Firebase Dynamic Links, whose served library asks Play services' link service, which
// this host lacks. Long links are built locally (DynamicLink.Builder); short links are made by the
// stand-in server at the system property "evneza.server" + "/links/" (read at each request), else
// https://links.app.example/links/. Results are play-services Tasks, completed on a background thread.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FirebaseDynamicLinks {
    static final String SERVER = "evneza.server";
    static final String DEFAULT_SERVER = "https://links.app.example";

    private static FirebaseDynamicLinks instance;

    /** Redirects are read, not followed: a short link answers its long link as the Location. */
    private final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-dynamic-links");
        t.setDaemon(true);
        return t;
    });

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * The deep link of the link the app was opened with (the intent's data: a long link, or a short
     * link the server expands), else of the short link last opened on the server before this first
     * start; null when there is none.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        final Uri opened = intent == null ? null : intent.getData();
        return call(() -> {
            String longLink;
            if (opened == null) {
                longLink = fetch(new Request.Builder().url(linksUrl() + "pending").build());
            } else if (opened.getQueryParameter("link") != null) {
                longLink = opened.toString();
            } else {
                longLink = fetch(new Request.Builder().url(opened.toString()).build());
            }
            String deepLink = longLink == null ? null : Uri.parse(longLink).getQueryParameter("link");
            return deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink));
        });
    }

    /** The server keeps the long link and answers its short link. */
    Task<ShortDynamicLink> shorten(Uri longLink) {
        return call(() -> {
            Uri shortLink = Uri.parse(fetch(new Request.Builder().url(linksUrl())
                    .post(new FormBody.Builder().add("longLink", longLink.toString()).build()).build()));
            return () -> shortLink;
        });
    }

    private static String linksUrl() {
        String server = System.getProperty(SERVER);
        String base = server == null || server.trim().isEmpty() ? DEFAULT_SERVER : server.trim();
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/links/";
    }

    /** The body of an answer, the Location of a redirect, null for no content. */
    private String fetch(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (response.isRedirect()) {
                return response.header("Location");
            }
            if (!response.isSuccessful()) {
                throw new IOException("Link service answered " + response.code());
            }
            return response.code() == 204 ? null : response.body().string();
        }
    }

    private <T> Task<T> call(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
