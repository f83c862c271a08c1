// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: loads native ads, which here always fails as offline (onAdFailedToLoad, code 2).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    /** One failure is reported for the whole request, whatever the count. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        final AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        LoadAdError.postToMain(() -> listener.onAdFailedToLoad(LoadAdError.offline()));
    }

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        /** Never called back here: no native ad loads. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
