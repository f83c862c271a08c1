// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks): a link and its builder. The long
// link is the domain prefix with the deep link and the other values as query parameters (link, apn,
// amv, st, sd, si); the short link comes from the stand-in server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/**
 * A link here is only its Uri; the builder keeps each setting and either assembles the long link
 * locally or passes a long link to FirebaseDynamicLinks.shorten for the short one.
 */
public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final FirebaseDynamicLinks service;
        private Uri link;
        private String domainUriPrefix;
        private SocialMetaTagParameters social;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder(FirebaseDynamicLinks service) {
            this.service = service;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters social) {
            this.social = social;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            // Unlike the real SDK, which throws IllegalArgumentException when no domain prefix is
            // set, this stub does not check and builds on whatever string the concatenation gives.
            Uri.Builder b = Uri.parse(domainUriPrefix + "/").buildUpon();
            put(b, "link", link);
            if (androidParameters != null) {
                put(b, "apn", androidParameters.packageName);
                put(b, "amv", androidParameters.minimumVersion > 0 ? androidParameters.minimumVersion : null);
            }
            if (social != null) {
                put(b, "st", social.title);
                put(b, "sd", social.description);
                put(b, "si", social.imageUrl);
            }
            return new DynamicLink(b.build());
        }

        /** The short link of the long link given, else of the link this builder builds. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return service.shorten(longLink != null ? longLink : buildDynamicLink().getUri());
        }

        private static void put(Uri.Builder b, String key, Object value) {
            if (value != null) {
                b.appendQueryParameter(key, value.toString());
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }
}
