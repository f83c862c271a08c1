// Stand-in for FirebaseUI Auth, which the registry does not serve at the API the code calls: the
// sign-in intent it builds opens StandInSignInActivity, a small local sign-in screen (name,
// email, optional photo URL) that signs the user in through the FirebaseAuth stand-in and
// finishes with RESULT_OK.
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
            for (IdpConfig config : providers) {
                names.add(config.name);
            }
            return new Intent(context, StandInSignInActivity.class)
                    .putExtra(StandInSignInActivity.EXTRA_LOGO, logo)
                    .putExtra(StandInSignInActivity.EXTRA_TOS_URL, tosUrl)
                    .putExtra(StandInSignInActivity.EXTRA_PRIVACY_URL, privacyPolicyUrl)
                    .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS, names);
        }
    }

    /** A sign-in provider the app offers. The stand-in only names it on its screen. */
    public static final class IdpConfig {
        private final String name;

        private IdpConfig(String name) {
            this.name = name;
        }

        public static final class GoogleBuilder {
            public GoogleBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("Google");
            }
        }

        public static final class FacebookBuilder {
            public FacebookBuilder() {
            }

            public IdpConfig build() {
                return new IdpConfig("Facebook");
            }
        }
    }
}
