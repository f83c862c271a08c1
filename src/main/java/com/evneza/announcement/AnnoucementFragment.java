/*
 * Shows announcements in a WebView whose base URL comes from the Firebase Remote Config key
 * url_dental_pockets. onCreateView reads the stored uid from shared preferences and then the base
 * URL. LoadWebView then configures the WebView and requests the announcements page with the uid as
 * the email parameter. urldp must be set before that call because the link filter compares against
 * it. Links under the base stay in the WebView and others go to an ACTION_VIEW intent, while a
 * spinner stays visible until the page finishes or the view is torn down, and load errors show a
 * fallback message and a dialog.
 */
package com.evneza.announcement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evneza.mcq.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

/**
 * A fragment representing a single HTML view.
 */
public class AnnoucementFragment extends Fragment {

    /**
     * Holds the base URL and also serves as the prefix that decides whether a link stays inside
     * the WebView.
     */
    private String urldp;
    private WebView mWebView;
    /**
     * Created once per view and reused for each error, which resets its buttons, title and message
     * before showing it.
     */
    private AlertDialog.Builder builder1;
    private ProgressBar ProgressCircleSpinner;

    public AnnoucementFragment() {
        // Required empty public constructor
    }


    @Override
    public void onDestroyView() {
        dismissProgressDialog();

        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // findItem returns null if the host menu lacks action_close, so the menu must define that
        // item.
        menu.findItem(R.id.action_close).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The null check covers teardown before onCreateView ever ran; both onDestroyView and
     * onDestroy call this.
     */
    private void dismissProgressDialog() {
        if (ProgressCircleSpinner != null && ProgressCircleSpinner.getVisibility() == View.VISIBLE) {
            ProgressCircleSpinner.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View temp = inflater.inflate(R.layout.fragment_article_view, container, false);
        SharedPreferences prefs = requireActivity().getSharedPreferences(
                "com.evneza.mcq", Context.MODE_PRIVATE);
        String email = prefs.getString("uid", null);
        TextView adView = temp.findViewById(R.id.adViewwebview);
        adView.setVisibility(View.GONE);

        builder1 = new AlertDialog.Builder(requireActivity());
        TextView column_heading;
        column_heading = temp.findViewById(R.id.heading);
        column_heading.setVisibility(View.GONE);


        ProgressCircleSpinner = temp.findViewById(R.id.progress_bar);
        ProgressCircleSpinner.setVisibility(View.VISIBLE);
        mWebView = temp.findViewById(R.id.webView);

        FirebaseRemoteConfig mFirebaseRemoteConfig;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        urldp = mFirebaseRemoteConfig.getString("url_dental_pockets");

        LoadWebView(email);

        return temp;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void LoadWebView(String email) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.scrollTo(0, 0);
                // A link that starts with the remote base URL is loaded in this WebView; any other
                // link goes to an ACTION_VIEW intent, and returning true stops the WebView from
                // loading it.
                if (url != null && url.startsWith(urldp)) {
                    mWebView.scrollTo(0, 0);
                    view.loadUrl(url);
                    return false;
                } else {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView.scrollTo(0, 0);
                dismissProgressDialog();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // On API 23+ the request-based callback forwards main-frame failures to the legacy
                // overload, so both paths show the same fallback page and dialog.
                if (req.isForMainFrame()) {
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Timber.e("Error while loading Announcements URL: " + errorCode + " Error Desc: " + description + " Failing URL: " + failingUrl);
                final String mimeType = "text/html";
                final String encoding = "base64";
                final String htmlContent = "Sorry! Either webpage is temporarily down/not Available or device is not connected to internet. Please try again later.";

                // loadData with the "base64" encoding expects Base64 content, so the plain message
                // is encoded first and shown in place of the failed page.
                final String text = Base64.encodeToString(htmlContent.getBytes(), Base64.NO_PADDING);
                mWebView.loadData(text, mimeType, encoding);
                builder1.setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                builder1.setNegativeButton("Exit",
                        (dialog, which) -> requireActivity().onBackPressed());
                builder1.setTitle("Ooops :(");
                builder1.setMessage(description);
                builder1.show();

            }
        });

        mWebView.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press goes back one page; with no history the
            // listener returns false and the activity handles back as usual.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && event.getAction() == KeyEvent.ACTION_UP) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            return false;
        });

        // Uri.encode escapes characters such as @ or + in the uid so that it stays a single query
        // value.
        mWebView.loadUrl(urldp + "/announcements/index.php?email=" + Uri.encode(email));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Listeners are cleared before destroy(), and mWebView is null afterwards, so nothing may
        // use it once the fragment is detached.
        mWebView.setOnClickListener(null);
        mWebView.setOnKeyListener(null);

        mWebView.destroy();
        mWebView = null;
    }
}
