// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: initialisation has nothing to set up and reports completion on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{no adapters}";
            }
        };
        LoadAdError.postToMain(() -> listener.onInitializationComplete(status));
    }
}
