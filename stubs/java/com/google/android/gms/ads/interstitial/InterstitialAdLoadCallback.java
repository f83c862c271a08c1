// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the result of InterstitialAd.load; here always onAdFailedToLoad (code 2, "offline").
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
