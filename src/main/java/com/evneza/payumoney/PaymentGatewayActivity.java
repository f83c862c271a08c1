/*
 * Hosts a payment web page in a WebView and connects its outcome back to the app. onCreate reads
 * the "id" extra and the stored "uid". It sets up the WebView with JavaScript, DOM storage, popup
 * handling and an error fallback page, and exposes JavaScriptInterfacea to the page under the name
 * "PayUmoney". It then takes the base address from a system property or from Remote Config.
 * loadWebView uses boolean extras to choose one of three gateway endpoints. The page's script ends
 * the flow by calling an interface method, which opens MockTestActivity with a result code extra
 * or opens the test series list.
 */
package com.evneza.payumoney;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewClientCompat;

import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.mocktests.MockTestActivity;
import com.evneza.testseries.TestSeriesListActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

public class PaymentGatewayActivity extends AppCompatActivity {



    private WebView wv;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature must run before any content is added to the window, which is why it comes
        // before super.onCreate and setContentView; calling it afterwards throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payumoney);

        Intent i = getIntent();
        String id = i.getStringExtra("id");

        MyPreferences preferences = MyPreferences.getInstance(this);
        // The uid is later appended to the query string as the uname parameter without encoding.
        String uniqueID = preferences.getString("uid");

        wv = (WebView) findViewById(R.id.payumoney_webview);

        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptEnabled(true);

        //enable the chrome://inspect debugging if supported, in debuggable builds only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //Enabling multiple windows
        wv.getSettings().setSupportMultipleWindows(true);

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Timber.e("Progress: %s", progress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit test result describes the element last touched, so for a tapped link
                // this is its URL; that URL is handed to an external app instead of being opened
                // as a new WebView window.
                final String url = view.getHitTestResult().getExtra();
                // The URL is null when the popup was not triggered by touching a link, for example
                // when script opens a window by itself.
                if (url == null) {
                    return false;
                }
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning false tells WebView that no new window was created, so resultMsg is
                // never sent and the current page stays loaded.
                return false;
            }
        });

        wv.setWebViewClient(new WebViewClientCompat() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url_final) {


                Timber.e(url_final);
                // Any URL that contains "mailto:" anywhere goes to an external handler. Every
                // other URL is loaded into this same WebView.
                if (url_final.contains("mailto:")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url_final)));
                }else{
                    view.loadUrl(url_final);
                }

                // Returning true marks the navigation as handled here, so the loadUrl above is the
                // only load of that URL.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Focus is requested again after each page load so that form fields on the payment
                // page can receive keyboard input.
                wv.requestFocus(View.FOCUS_DOWN);

            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the older callback signature, which receives the error code, the
                // description and the failing URL.
                Timber.e(description);
                Timber.e(failingUrl);
                Timber.e(String.valueOf(errorCode));
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(new Exception("PaymentGateway Failed. WebView was unable to open file. The url is "+
                                failingUrl
                        +" desc "+description));

                String summary = "Sorry! Either webpage is temporarily down/not Available or device is not connected to internet. Please try again later.";
                // The message is Base64 encoded without padding and loaded as text/html data,
                // replacing the page that failed. getBytes uses the platform default charset.
                wv.loadData(Base64.encodeToString(summary.getBytes(), Base64.NO_PADDING), "text/html", "base64");
                Toast.makeText(PaymentGatewayActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();

                // The dialog shows the same WebView description as the toast, but it stays on
                // screen until OK is pressed.
                AlertDialog.Builder alert = new AlertDialog.Builder(PaymentGatewayActivity.this);
                alert.setPositiveButton("OK", (dialogInterface, i1) -> dialogInterface.dismiss());
                alert.setTitle("Ooops :(");
                alert.setMessage(description);
                alert.show();

            }
        });
        wv.requestFocus(View.FOCUS_DOWN);

        // The page script can call the @JavascriptInterface methods of this object through the
        // global name PayUmoney, for example PayUmoney.successa().
        JavaScriptInterfacea jsInterface = new JavaScriptInterfacea(this);

        wv.addJavascriptInterface(jsInterface, "PayUmoney");

        //addressToRead is fetched from Firebase Remote Config
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Setting defaults from XML lets getString return the bundled value. No fetch or activate
        // call happens here, so the value comes from the defaults or from the last activated
        // config.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        String server = System.getProperty("evneza.server");
        // The evneza.server system property overrides Remote Config and gets a slash appended, so
        // the endpoint paths in loadWebView join onto it directly.
        String addressToRead = server == null ? mFirebaseRemoteConfig.getString("urlRequestWallet108") : server + "/";


        loadWebView(i, id, uniqueID, addressToRead);


    }

    //addressToRead is fetched from Firebase Remote Config
    private void loadWebView(Intent i, String id, String uniqueID, String addressToRead) {
        // The flags are checked in this order: premium, then test series, then mock test. If none
        // is true, nothing is loaded and the WebView stays blank. For example, isItTestSeries=true
        // with id "42" and uid "u1" loads addressToRead +
        // "paymentGateway/pgTestSeries.php?tid=42&uname=u1".
        if (i.hasExtra("isItPremiumTest") && i.getBooleanExtra("isItPremiumTest", false)) {
            String url = addressToRead + "paymentGateway/pgPremium.php?tid=" + id + "&uname=" + uniqueID;
            Timber.d(url);
            wv.loadUrl(url);
            Timber.i("IsITPremiumExecuted");
        } else if (i.hasExtra("isItTestSeries") && i.getBooleanExtra("isItTestSeries", false)) {
            String url = addressToRead + "paymentGateway/pgTestSeries.php?tid=" + id + "&uname=" + uniqueID;
            Timber.d(url);
            wv.loadUrl(url);
            Timber.i("isItTestSeriesExecuted");
        } else if (i.hasExtra("isItMockTest") && i.getBooleanExtra("isItMockTest", false)) {
            String url = addressToRead + "paymentGateway/pg.php?tid=" + id + "&uname=" + uniqueID;
            Timber.d(url);
            wv.loadUrl(url);
            Timber.i("isItMockTestExecuted");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity; the transition is applied afterwards so it
        // replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    /**
     * The class is an inner class, so its methods can use the enclosing activity for toasts,
     * intents and finish(). The stored mContext is not read by any of them.
     */
    public class JavaScriptInterfacea {
        final Context mContext;

        /*
         * Instantiate the interface and set the context
         */
        JavaScriptInterfacea(Context c) {
            mContext = c;
        }

        /*
         * Called from the payment page's JavaScript
         */
        @JavascriptInterface
        public void changeActivity() {
            // Unlike successa, this method does not call finish(), so the payment screen stays on
            // the back stack under MockTestActivity.
            Toast.makeText(PaymentGatewayActivity.this, "Payment Successful. Switching to new Activity", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(PaymentGatewayActivity.this, MockTestActivity.class);
            // The "whereareufrom" extra carries 2225556 on the success paths and 2045556 on the
            // failure path, which gives the receiving activity a way to tell the two outcomes
            // apart.
            int request_code = 2225556;
            intent.putExtra("whereareufrom", request_code);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        @JavascriptInterface
        public void failurea() {
            Toast.makeText(PaymentGatewayActivity.this, "Payment Unsuccessful. Getting back to app.", Toast.LENGTH_LONG).show();
            Timber.i("Payment Failed");
            // The failed payment is recorded in Crashlytics as a non-fatal exception.
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception("Payment Failed"));

            Intent intent = new Intent(PaymentGatewayActivity.this, MockTestActivity.class);
            int request_code = 2045556;
            intent.putExtra("whereareufrom", request_code);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        }

        @JavascriptInterface
        public void successa() {
            Toast.makeText(PaymentGatewayActivity.this, "Payment Successful. Getting back to app.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(PaymentGatewayActivity.this, MockTestActivity.class);
            int request_code = 2225556;
            intent.putExtra("whereareufrom", request_code);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        }
        @JavascriptInterface
        public void showTestSeries() {
            Toast.makeText(PaymentGatewayActivity.this, "Payment Successful. Getting back to app.", Toast.LENGTH_LONG).show();
            // This method opens the test series list with no extras, unlike the mock test paths,
            // which pass a result code.
            Intent intent = new Intent(PaymentGatewayActivity.this, TestSeriesListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        }
    }


}
