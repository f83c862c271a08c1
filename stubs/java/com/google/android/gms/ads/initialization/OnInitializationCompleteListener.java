// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: told when MobileAds.initialize has finished.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
