// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the result of RewardedAd.load; here always onAdFailedToLoad (code 2, "offline").
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
