// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: a banner size in dp. The AdView stand-in sizes itself from it.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner spans the given width (dp). Its height here keeps the
     * proportions of the 320 x 50 banner, held between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.round(width * 50f / 320f);
        height = Math.max(50, Math.min(90, height));
        return new AdSize(width, height);
    }

    /** Reads the layout attribute form ("BANNER", "LARGE_BANNER", "300x250"...); null if unknown. */
    static AdSize fromAttribute(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        switch (v) {
            case "BANNER":
                return new AdSize(320, 50);
            case "LARGE_BANNER":
                return new AdSize(320, 100);
            case "MEDIUM_RECTANGLE":
                return new AdSize(300, 250);
            case "FULL_BANNER":
                return new AdSize(468, 60);
            case "LEADERBOARD":
                return new AdSize(728, 90);
            default:
                int x = v.indexOf('x');
                if (x > 0) {
                    try {
                        return new AdSize(Integer.parseInt(v.substring(0, x).trim()),
                                Integer.parseInt(v.substring(x + 1).trim()));
                    } catch (NumberFormatException ignored) {
                        return null;
                    }
                }
                return null;
        }
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
