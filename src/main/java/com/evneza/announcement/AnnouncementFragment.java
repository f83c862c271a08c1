/*
 * Shows the announcements blog in a WebView inside the article layout, with its heading views
 * hidden and a spinner shown until a page finishes. The uid from shared preferences is appended to
 * the start URL; links under the portal prefix load in place while all other links go to an
 * external viewer, and load errors swap in a local message and an alert dialog. The back key walks
 * WebView history before falling through to the host, and onDetach destroys the WebView, so it
 * must not be used afterwards.
 */
package com.evneza.announcement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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

public class AnnouncementFragment extends Fragment{
    private WebView mWebView;
    private ProgressBar ProgressCircleSpinner;
    private AlertDialog.Builder builder1;

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The delete item belongs to the notification screen and is hidden while this fragment is
        // showing.
        menu.findItem(R.id.deleteFile).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }


    /**
     * Only hides the spinner; both view and fragment teardown call it, and the null check covers
     * calls made before onCreateView has run.
     */
    private void dismissProgressDialog() {
        if (null != ProgressCircleSpinner){
            if (ProgressCircleSpinner.getVisibility() == View.VISIBLE){
                ProgressCircleSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_view, container, false);

        // With no stored uid the start URL ends in uid=null, since Java concatenates null as that
        // text.
        final String uid = requireActivity().getSharedPreferences("com.evneza.mcq",Context.MODE_PRIVATE)
                .getString("uid",null);

        TextView tv_display_heading = rootView.findViewById(R.id.id1);
        tv_display_heading.setVisibility(View.GONE);
        // One builder is created per view and reused by every load error, each error showing a new
        // dialog.
        builder1= new AlertDialog.Builder(requireActivity());

        TextView tv_display_topic = rootView.findViewById(R.id.heading);
        tv_display_topic.setVisibility(View.GONE);
        ProgressCircleSpinner =  rootView.findViewById(R.id.progressBar);
        ProgressCircleSpinner.setVisibility(View.VISIBLE);

        mWebView = rootView.findViewById(R.id.body);

        final FirebaseRemoteConfig mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        LoadWebView(uid);


        return rootView;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void LoadWebView(String uid){

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // LOAD_NO_CACHE makes every load go to the network; below API level 19 the default
            // cache mode stays.
            if(Build.VERSION.SDK_INT >= 19)
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true in both branches means the WebView never follows a navigation on its
            // own; in-site URLs are reloaded explicitly through loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                mWebView.scrollTo(0, 0);
                // Own-site links stay in the WebView, everything else opens externally
                if (url != null && url.startsWith("https://mcq-portal.example")) {
                    mWebView.scrollTo(0, 0);
                    view.loadUrl(url);
                    return true;
                } else {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url){
                mWebView.scrollTo(0, 0);
                // The spinner hides after each finished page, including the fallback message page.
                dismissProgressDialog();

            }


            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forwards main-frame errors from the API 23+ callback to the older overload, so both
                // paths log the error and show the same fallback page and dialog.
                if (req.isForMainFrame()) {
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl) {
                Timber.e("Error while loading Announcements URL: "+errorCode+" Error Desc: "+description+
                        " Failing URL: "+failingUrl);
                String myHtmlString = "Sorry! Either webpage is temporarily down/not Available or device is not connected to internet. Please try again later.";
                // loadData decodes the data as base64 because of its third argument, so the text
                // is encoded to match.
                String encodedHtml = Base64.encodeToString(myHtmlString.getBytes(), Base64.NO_PADDING);

                mWebView.loadData(encodedHtml, "text/html", "base64");

                // Buttons are set again on each error; Exit sends a back press to the host
                // activity rather than only closing the dialog.
                builder1.setPositiveButton("OK",
                        (dialog, id1) -> dialog.dismiss());
                builder1.setNegativeButton("Exit",
                        (dialog, id12) -> {
                            requireActivity().onBackPressed();
                        });
                builder1.setTitle("Ooops :(");
                builder1.setMessage(description);
                builder1.show();

            }
        });
        mWebView.setOnKeyListener((view, keyCode, event) -> {
            // Only the key release is handled, and only when there is history; otherwise false
            // lets the activity process back normally.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.scrollTo(0,0);
                        mWebView.goBack();
                        return true;
                    }
                }
            }

            return false;
        });

        mWebView.loadUrl("https://mcq-portal.example/blog/" +
                "?utm_source=AndroidApp&utm_medium=Notification&utm_campaign=AppUser" +
                "&uid="+uid);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Listeners are cleared before destroy and the field is nulled, so any later use of
        // mWebView in this fragment fails.
        mWebView.setOnClickListener(null);
        mWebView.setOnKeyListener(null);
        mWebView.destroy();
        mWebView = null;
    }
}
