// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: the media (image or video) of a native ad, passed from NativeAd to MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
