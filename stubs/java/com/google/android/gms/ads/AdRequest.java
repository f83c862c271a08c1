// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: an ad request carries nothing, since every load fails as offline.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
