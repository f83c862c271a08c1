// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the error every load reports here (code 2, network error, "offline").
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The SDK's domain string for its own errors. */
    static final String DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * The failure every load in this stand-in ends with: code 2 (network error), message
     * "offline". Not part of the real SDK's API.
     */
    static LoadAdError offline() {
        return new LoadAdError(2, "offline", DOMAIN);
    }

    /** Runs r later on the main looper, the way the SDK delivers load results. */
    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
