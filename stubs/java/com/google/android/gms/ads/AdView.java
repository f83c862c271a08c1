// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: a banner view (a FrameLayout) whose loads always fail as offline. It reads the layout
// attributes adSize and adUnitId (declared in stubs/res/values/ads_attrs.xml, styleable AdsAttrs).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Takes app:adSize and app:adUnitId by name, so this class needs no generated R. A value that
     * is a string resource reference is resolved through the resources.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (!"adSize".equals(name) && !"adUnitId".equals(name)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                try {
                    value = context.getResources().getString(resId);
                } catch (RuntimeException ignored) {
                    // Not a string resource; keep the raw value.
                }
            }
            if ("adSize".equals(name)) {
                adSize = AdSize.fromAttribute(value);
            } else {
                adUnitId = value;
            }
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * As with the SDK, size and unit id must be set first. The result comes later on the main
     * looper and always is a failure (code 2, "offline"); the listener is read at that moment, so
     * one set just after loadAd still hears it.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        LoadAdError.postToMain(() -> {
            AdListener listener = adListener;
            if (!destroyed && listener != null) {
                listener.onAdFailedToLoad(LoadAdError.offline());
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** After this no pending result is delivered. */
    public void destroy() {
        destroyed = true;
    }
}
