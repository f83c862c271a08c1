// Stand-in for FirebaseUI Auth's sign-in screens (the registry does not serve FirebaseUI): a
// local sign-in screen built in code, with no layout. It asks for a name, an email and a photo
// URL (as Google and Facebook give), shows one button per provider the app offers, signs the user
// in through the FirebaseAuth stand-in with that provider's id (google.com, facebook.com) and
// finishes with RESULT_OK. Back leaves it with RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class StandInSignInActivity extends Activity {
    static final String EXTRA_LOGO = "com.firebase.ui.auth.standin.LOGO";
    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.standin.TOS_URL";
    static final String EXTRA_PRIVACY_URL = "com.firebase.ui.auth.standin.PRIVACY_URL";
    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.standin.PROVIDERS";
    static final String EXTRA_PROVIDER_IDS = "com.firebase.ui.auth.standin.PROVIDER_IDS";

    private EditText nameField;
    private EditText emailField;
    private EditText photoField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in");

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        column.setPadding(pad, pad, pad, pad);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            try {
                logoView.setImageResource(logo);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(96), dp(96));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = dp(16);
                column.addView(logoView, lp);
            } catch (RuntimeException notADrawable) {
                // No usable logo: the screen works without it.
            }
        }

        TextView heading = new TextView(this);
        heading.setText("Sign in");
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        column.addView(heading, wrap());

        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        ArrayList<String> providerIds = getIntent().getStringArrayListExtra(EXTRA_PROVIDER_IDS);
        if (providers != null && !providers.isEmpty()) {
            TextView note = new TextView(this);
            note.setText("Local sign-in (stands in for " + TextUtils.join(", ", providers) + ").");
            column.addView(note, wrap());
        }

        nameField = field("Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        column.addView(nameField, matchWidth());
        emailField = field("Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        column.addView(emailField, matchWidth());
        photoField = field("Photo URL", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        column.addView(photoField, matchWidth());

        for (int i = 0; providers != null && i < providers.size(); i++) {
            String providerId = providerIds.get(i);
            Button signIn = new Button(this);
            signIn.setText("Sign in with " + providers.get(i));
            signIn.setOnClickListener(v -> signIn(providerId));
            LinearLayout.LayoutParams buttonLp = matchWidth();
            buttonLp.topMargin = dp(i == 0 ? 16 : 8);
            column.addView(signIn, buttonLp);
        }

        String tos = getIntent().getStringExtra(EXTRA_TOS_URL);
        String privacy = getIntent().getStringExtra(EXTRA_PRIVACY_URL);
        if (tos != null || privacy != null) {
            TextView terms = new TextView(this);
            StringBuilder text = new StringBuilder("By continuing you accept");
            if (tos != null) {
                text.append(" the terms of service (").append(tos).append(")");
            }
            if (privacy != null) {
                text.append(tos != null ? " and" : "").append(" the privacy policy (").append(privacy).append(")");
            }
            terms.setText(text.append('.'));
            Linkify.addLinks(terms, Linkify.WEB_URLS);
            terms.setMovementMethod(LinkMovementMethod.getInstance());
            LinearLayout.LayoutParams lp = matchWidth();
            lp.topMargin = dp(16);
            column.addView(terms, lp);
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    private void signIn(String providerId) {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String photo = photoField.getText().toString().trim();
        boolean ok = true;
        if (name.isEmpty()) {
            nameField.setError("Enter your name");
            ok = false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("Enter a valid email address");
            ok = false;
        }
        // The photo address is required here and must match Patterns.WEB_URL. FirebaseUI's Google
        // and Facebook sign-in ask the user for no photo address.
        if (!Patterns.WEB_URL.matcher(photo).matches()) {
            photoField.setError("Enter the web address of your photo");
            ok = false;
        }
        if (!ok) {
            return;
        }
        // signInLocally is not part of the real FirebaseAuth API. Here the user is signed in with
        // only the typed name, email and photo address and the chosen provider id, and no Google
        // or Facebook credential is involved. FirebaseUI instead takes the account from the
        // provider's own sign-in.
        FirebaseAuth.getInstance().signInLocally(name, email, photo, providerId);
        setResult(RESULT_OK);
        finish();
    }

    private EditText field(String hint, int inputType) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setInputType(inputType);
        e.setSingleLine(true);
        return e;
    }

    private LinearLayout.LayoutParams wrap() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(8);
        return lp;
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
