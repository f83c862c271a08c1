// Stand-in for Firebase Auth, which the registry does not serve at the API the code calls: the
// signed-in user, as the local sign-in stand-in (FirebaseAuth) keeps it.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseUser implements UserInfo {
    /** The provider id of the Firebase account itself, listed first among the providers. */
    static final String FIREBASE_PROVIDER = "firebase";

    private final String uid;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final String phoneNumber;
    private final boolean emailVerified;
    private final String signInProvider;

    FirebaseUser(String uid, String displayName, String email, String photoUrl, String phoneNumber,
                 boolean emailVerified, String signInProvider) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
        this.emailVerified = emailVerified;
        this.signInProvider = signInProvider;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    @Override
    public String getProviderId() {
        return FIREBASE_PROVIDER;
    }

    /** The Firebase account entry, then the provider the user signed in with. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        if (signInProvider != null) {
            final String provider = signInProvider;
            data.add(new UserInfo() {
                @Override
                public String getProviderId() {
                    return provider;
                }

                @Override
                public String toString() {
                    return "UserInfo{" + provider + "}";
                }
            });
        }
        return Collections.unmodifiableList(data);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", name=" + displayName + ", email=" + email + "}";
    }
}
