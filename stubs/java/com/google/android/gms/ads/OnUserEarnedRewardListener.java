// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: told when a rewarded ad grants its reward (never, here: no rewarded ad loads).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
