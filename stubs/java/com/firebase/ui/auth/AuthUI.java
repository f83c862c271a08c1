// Stand-in for FirebaseUI Auth, which the registry does not serve at the API the code calls: the
// sign-in intent it builds opens StandInSignInActivity, a small local sign-in screen (name,
// email, photo URL, one button per provider the app offers) that signs the user in through the
// FirebaseAuth stand-in as that provider and finishes with RESULT_OK.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    private static AuthUI instance;

    private final Context context;

    private AuthUI(Context context) {
        this.context = context;
    }

    /** Bound to the default FirebaseApp's context, as the real one is bound to the default app. */
    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder(context);
    }

    /** Builds the intent that opens the sign-in screen. */
    public static final class SignInIntentBuilder {
        private final Context context;
        private final List<IdpConfig> providers = new ArrayList<>();
        private int logo;
        private String tosUrl;
        private String privacyPolicyUrl;

        private SignInIntentBuilder(Context context) {
            this.context = context;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public Intent build() {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) {
                names.add(config.name);
                ids.add(config.providerId);
            }
            return new Intent(context, StandInSignInActivity.class)
                    .putExtra(StandInSignInActivity.EXTRA_LOGO, logo)
                    .putExtra(StandInSignInActivity.EXTRA_TOS_URL, tosUrl)
                    .putExtra(StandInSignInActivity.EXTRA_PRIVACY_URL, privacyPolicyUrl)
                    .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS, names)
                    .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDER_IDS, ids);
        }
    }

    /** A sign-in provider the app offers: its name on the sign-in screen and its Firebase provider id. */
    public static final class IdpConfig {
        private final String name;
        private final String providerId;

        private IdpConfig(String name, String providerId) {
            this.name = name;
            this.providerId = providerId;
        }

        public static final class GoogleBuilder {
            public GoogleBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("Google", "google.com");
            }
        }

        public static final class FacebookBuilder {
            public FacebookBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("Facebook", "facebook.com");
            }
        }
    }
}
