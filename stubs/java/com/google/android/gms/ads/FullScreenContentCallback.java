// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: events of a shown full-screen ad. No ad loads here, so none is ever shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
