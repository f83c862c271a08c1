/*
 * Shows a privacy-policy page in a WebView and lets the user either accept, which records a
 * preference and opens NewStartActivity, or exit. A connectivity LiveData drives the screen.
 * Offline, the page and buttons are hidden and an error image and message are shown. Online, they
 * are shown again, a progress dialog opens and initWebView rebuilds the client and loads the URL.
 * The URL and offline message come from Firebase Remote Config: they are read once immediately and
 * again when defaults finish applying, and that second read reloads the page if the WebView exists
 * and the device is online.
 */
package com.evneza.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.network.ConnectionLiveData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView wv;
    private String mUrl;
    private ProgressDialog pd;
    private Button acceptButton;
    private Button denyButton;
    private TextView errorTextView;
    private String pp_noInternet_Toast;
    private AppCompatImageView imageView;
    /**
     * Holds the latest connectivity value. The Remote Config callback and the refresh menu item
     * both read it.
     */
    private boolean mIsConnected = false;
    /**
     * Limits SSL-handshake reloads to one per initWebView call.
     */
    private boolean mSslRetried = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        acceptButton = findViewById(R.id.acceptButton);
        denyButton = findViewById(R.id.denyButton);
        errorTextView = findViewById(R.id.errorTextView);

        imageView = findViewById(R.id.imageView3);

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait! Loading....");

        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Dental Pockets");
        setSupportActionBar(toolbar);

        getMurl();

        //Live network check
        ConnectionLiveData connectionLiveData = new ConnectionLiveData(this);
        // Observation is tied to this activity's lifecycle. Each online event reruns initWebView,
        // which reinstalls the client, resets mSslRetried and loads mUrl again.
        connectionLiveData.observe(this, isConnected -> {
            if (!isConnected) {
                mIsConnected = false;
                shouldShowButtons(false);
                Timber.i("Internet observe NOT Available");
                Toast toast = Toast.makeText(PrivacyPolicyActivity.this, pp_noInternet_Toast, Toast.LENGTH_LONG);
                toast.show();
            } else {
                mIsConnected = true;
                Timber.i("Internet observe Available");
                shouldShowButtons(true);
                if (!this.isFinishing())
                    pd.show(); //To prevent BadTokenException.
                initWebView();
            }
        });
    }

    private void shouldShowButtons (boolean shouldShow) {
        if (shouldShow) {
            errorTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            if (wv != null)
                wv.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            denyButton.setVisibility(View.VISIBLE);
        } else {
            // If no offline message has been read yet, the error text keeps its current text and
            // visibility.
            if (pp_noInternet_Toast != null) {
                errorTextView.setText(pp_noInternet_Toast);
                errorTextView.setVisibility(View.VISIBLE);
            }
            imageView.setVisibility(View.VISIBLE);
            if (wv != null)
                wv.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            denyButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Looked up here rather than in onCreate. Until the first online event wv stays null, and
        // the visibility toggles skip it.
        wv = findViewById(R.id.ppWebview);
        mSslRetried = false;
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                logBoth(request + " - " + errorResponse);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logBoth(description + " - " + failingUrl + " - " + errorCode);
                // Only a failed SSL handshake triggers a single reload of mUrl. Other errors are
                // just logged.
                if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE && !mSslRetried) {
                    mSslRetried = true;
                    view.loadUrl(mUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Forwards to the older overload, so both callback versions share the one-retry
                // SSL rule.
                logBoth(error.getErrorCode()+error.getDescription().toString()+request.getUrl().toString());
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageFinished (WebView view, String url) {
                logBoth("onPageFinished: " + url);
                // A page that finishes on about:blank triggers a reload of mUrl.
                if (url.equals("about:blank")) {
                    wv.loadUrl(mUrl);
                }
                if (!PrivacyPolicyActivity.this.isFinishing() && pd != null && pd.isShowing()) { //To prevent BadTokenException.
                    pd.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView and returns true, so no other app handles
                // it. The progress dialog shows until the next onPageFinished.
                view.loadUrl(url);
                if (pd != null && !pd.isShowing() && !PrivacyPolicyActivity.this.isFinishing())
                    pd.show();
                return true;
            }
        });
        wv.loadUrl(mUrl);
    }

    private void getMurl() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are applied asynchronously, so the values read below are whatever config is
        // active at this moment; they are read again once the defaults are in place.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(this, task -> {
                    mUrl = mFirebaseRemoteConfig.getString("pp_url");
                    pp_noInternet_Toast = mFirebaseRemoteConfig.getString("pp_noInternet_Toast");
                    if (mIsConnected && wv != null) {
                        wv.loadUrl(mUrl);
                    } else if (!mIsConnected) {
                        errorTextView.setText(pp_noInternet_Toast);
                    }
                });

        // A synchronous read of whatever config is active now. The callback above overwrites both
        // values once the defaults are applied.
        mUrl = mFirebaseRemoteConfig.getString("pp_url");
        logBoth("onCreate: " + mUrl);
        pp_noInternet_Toast = mFirebaseRemoteConfig.getString("pp_noInternet_Toast");
    }

    /**
     * Takes a View so it can serve as a click handler. It sets ppAccept to true, starts
     * NewStartActivity and finishes, so Back does not return to this screen.
     */
    public void proceed(View view) {
        MyPreferences pref = MyPreferences.getInstance(this);
        pref.setBoolean("ppAccept", true);
        Intent startScreenIntent = new Intent(this, NewStartActivity.class);
        startActivity(startScreenIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_series_list_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // mIsConnected being true means initWebView has already run, so wv is set. Refresh reloads
        // mUrl when it is known. Otherwise it rereads Remote Config, and since that reread is
        // synchronous, a still-empty URL only shows the offline message as a toast. Offline,
        // refresh shows the message and closes the activity.
        if (id == R.id.refresh) {
            logBoth("RefreshMenuItem: " + mUrl);
            if (mIsConnected ) {
                if (mUrl != null && !mUrl.isEmpty()) {
                    wv.loadUrl(mUrl);
                } else {
                    getMurl();
                    if (mUrl != null && !mUrl.isEmpty()) {
                        wv.loadUrl(mUrl);
                    } else {
                        Toast.makeText(this, pp_noInternet_Toast, Toast.LENGTH_LONG).show();
                    }
                }
                if (!this.isFinishing() && pd != null) {
                    pd.show();
                }
            } else {
                Toast.makeText(this, pp_noInternet_Toast, Toast.LENGTH_LONG).show();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void exit(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog only when the activity is destroyed without finishing, as on
        // a configuration change.
        if (!this.isFinishing()) {
            if (pd!= null && pd.isShowing())
                pd.dismiss();
        }
        super.onDestroy();
    }

    private void logBoth(String string) {
        Timber.i("PrivacyPolicyActivity.java - " + string);
    }

    @Override
    public AssetManager getAssets() {
        // Routes asset lookups through getResources(), so they come from the Resources this
        // activity currently reports.
        return getResources().getAssets();
    }
}
