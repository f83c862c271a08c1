// Stand-in for the Google Mobile Ads SDK, which the registry does not serve at the API the code
// calls: video settings for native ads. No ad ever loads here, so the settings are not kept.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
