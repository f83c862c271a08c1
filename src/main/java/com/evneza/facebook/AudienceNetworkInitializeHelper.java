/*
 * Starts the Audience Network SDK only while it reports itself uninitialized, so later calls do
 * nothing. A new helper instance receives the init result.
 */
package com.evneza.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import timber.log.Timber;

/**
 * Starts the Audience Network SDK once per process; the result is only logged.
 */
public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializeHelper())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // The message is logged whether initialization succeeded or failed; nothing else reacts to
        // the result.
        Timber.i("Audience Network: %s", result.getMessage());
    }
}
