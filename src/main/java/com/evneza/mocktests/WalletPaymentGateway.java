/*
 * Hosts the wallet payment web page in a WebView and returns to the mock test screen when the page
 * reports that payment is done. onCreateView takes the test id from the activity's intent and the
 * uid from MyPreferences, builds the page URL from a system-property override or a Remote Config
 * value, and loads it with JavaScript and a JSInterface bridge enabled. The WebViewClient keeps
 * navigation inside the WebView, closes the loading dialog when a page finishes, and on a load
 * error shows a message page plus a toast and an alert. Steps are logged as Firebase Analytics
 * events through logCustomEvents.
 */
package com.evneza.mocktests;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class WalletPaymentGateway extends Fragment{

    /**
     * Created in onCreate, so logCustomEvents can run from onCreateView and from the web
     * callbacks.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Modal loading dialog shown before the first page load and closed by onPageFinished.
     */
    private ProgressDialog progressBar ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_article_view,container,false);

        // Get user id from preferences
        MyPreferences prefs = MyPreferences.getInstance(requireActivity());
        String uid = prefs.getString("uid");
        // The test id comes from the hosting activity's intent extras, not from fragment
        // arguments.
        Bundle extras= requireActivity().getIntent().getExtras();
        assert extras != null;
        String id = extras.getString("id");

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // A system property, when set, replaces the Remote Config base URL, with a trailing slash
        // added, so "X" becomes "X/".
        String server = System.getProperty("evneza.server");
        String baseURL = server == null ? remoteConfig.getString("urlRequestWallet108") : server + "/";

        TextView tx = rootView.findViewById(R.id.id1);
        tx.setVisibility(View.GONE);
        TextView tx2 = rootView.findViewById(R.id.heading);
        tx2.setVisibility(View.GONE);

        final WebView wv = rootView.findViewById(R.id.body);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        logCustomEvents(":( Wallet_PaymentInitiated");

        progressBar = ProgressDialog.show(requireActivity(), "Please Wait...", "Loading...");

        wv.setWebViewClient(new WebViewClient() {

            // Every URL the page navigates to is loaded in this same WebView; returning true stops
            // the system from handling it elsewhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true; // then it is not handled by default action
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first page to finish loading dismisses the dialog and gets logged;
                // later pages find it already closed.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                    logCustomEvents("Page Load Finished..." + url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                logCustomEvents("Page Could Not Be shown" + description);
                logCustomEvents(":( Showing alert and toast");

                FirebaseCrashlytics fc = FirebaseCrashlytics.getInstance();
                // Records the failing URL and description to Crashlytics.
                fc.recordException(new Exception("wallet payment failed. Webview was unable to open file. The url is "+failingUrl+ " desc "+ description));

                String data="Sorry! Either webpage is temporarily down/not Available or device is not connected to internet. Please try again later.";
                String encodedData = Base64.encodeToString(data.getBytes(), Base64.NO_PADDING);
                // Replaces the failed page with a base64-encoded message, so the WebView shows
                // this text instead.
                wv.loadData(encodedData,"text/html", "base64");

                // The error can come after the user has left this fragment.
                if (!isAdded()) {
                    // requireActivity would throw once the fragment is detached, so the toast and
                    // alert are skipped then; the message page and records above still happen.
                    return;
                }
                Toast.makeText(requireActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                builder.setTitle("Ooops :(");
                builder.setMessage(description);
                builder.show();
            }
        });

        // Uri.encode escapes the id and uid, so characters such as & or spaces cannot break the
        // tid and uname query parameters.
        String url = baseURL + "walletPayment/index.php?tid="+ Uri.encode(id) +"&uname="+ Uri.encode(uid);

        // Added before loadUrl, so the page's scripts can call JSInterface from the first load.
        wv.addJavascriptInterface(new JavaScriptInterface(requireActivity()), "JSInterface");
        wv.loadUrl(url);

        return rootView;
    }

    private void logCustomEvents(String s){
        Bundle params = new Bundle();
        params.putString("WalletPaymentGateway", s);
        mFirebaseAnalytics.logEvent("WalletPGFragment",params);
    }

    public class JavaScriptInterface {
        final Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from the web page when the wallet payment is done
         */
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void changeActivity() {
            // Opens MockTestActivity with the whereareufrom extra and finishes the current
            // activity, so back does not return to the payment page.
            logCustomEvents(":D Wallet Payment Was done.. Congratulations");
            Toast.makeText(requireActivity(), "Wallet Payment Successful. Check out the Subscribed Tab. Happy Practising.", Toast.LENGTH_LONG).show();
            Intent intent=new Intent(requireActivity(), MockTestActivity.class);
            intent.putExtra("whereareufrom", 2225556);
            startActivity(intent);
            requireActivity().finish();

            // Changes the transition animation
            requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
