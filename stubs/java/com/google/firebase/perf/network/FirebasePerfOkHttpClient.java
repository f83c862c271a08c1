// Stand-in for Firebase Performance Monitoring's OkHttp wrapper, which the registry does not
// serve at the API the code calls: it measures nothing and hands the call straight on to OkHttp.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
