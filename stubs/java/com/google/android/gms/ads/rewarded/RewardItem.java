// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
