// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the state handed to MobileAds.initialize's listener (no mediation adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
