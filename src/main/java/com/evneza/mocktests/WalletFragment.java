/*
 * Shows the user's wallet balance, a help text on how to earn more, and a share button that sends
 * an invite link carrying the user's uid. The balance is first read from MyPreferences; when
 * online, the fragment also observes WalletViewModel, stores the server's wallet money and coupon
 * code in those preferences, and calls createViews again to redraw from them. A ProgressViewModel
 * observer drives the progress bar at the same time. Sharing goes through sendToUser, which builds
 * and shortens a Firebase Dynamic Link, then sendMessageWithLink, which opens the system share
 * sheet and reports the share to the server.
 */
package com.evneza.mocktests;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.PerformRequests;
import com.evneza.viewmodel.ProgressViewModel;
import com.evneza.viewmodel.WalletViewModel;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import java.util.Locale;

import timber.log.Timber;

public class WalletFragment extends Fragment{

    /**
     * Preference store holding the cached wallet money, the coupon code and the uid used in the
     * invite link.
     */
    private MyPreferences prefs;
    private ProgressBar progressBar2;
    private Button button4;
    /**
     * Inflated layout kept so createViews can look up its views again each time it runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.wallet,container,false);
        progressBar2 = rootView.findViewById(R.id.progressBar2);
        // Shown from the start; offline it is hidden at once, since no request will update it.
        progressBar2.setVisibility(View.VISIBLE);
        progressBar2.setScaleY(3f);
        prefs = MyPreferences.getInstance(MyApplication.getAppContext());
        // Both observers are registered only when online; offline the screen shows only the cached
        // balance.
        if(NetworkFunctionsKt.isInternetAvailable(requireActivity())){
            initProgressViewModel();
            initViewModel();
        } else {
            progressBar2.setVisibility(View.GONE);
        }
        Timber.i("Wallet Create View");
        // Draws immediately from cached preferences; the wallet observer calls this again once
        // fresh data is stored.
        createViews();
        return rootView;
    }

    private void createViews(){

        Timber.i("Create Views Function");
        button4 = rootView.findViewById(R.id.button4);
        // Enabled only if the device is online when the views are built; the state is refreshed
        // only when createViews runs again.
        button4.setEnabled(NetworkFunctionsKt.isInternetAvailable(requireActivity()));
        button4.setOnClickListener(v -> ShareTheAppWithCouponCode());

        int walletMoney= prefs.getInt("walletmoney");
        TextView a = rootView.findViewById(R.id.wallet);
        a.setText(String.format(Locale.getDefault(), "₹ %d", walletMoney));
        // Balances above 25 are green and 25 or less are red, so 25 shows red and 26 shows green.
        if(walletMoney>25)
            a.setTextColor(Color.GREEN);
        else
            a.setTextColor(Color.RED);

        String data="<p style=\"text-align: center;\"><span style=\"color:#808080\">You can earn more by sharing the app and asking your friend to download and register on the app. Click the share button below and Earn wallet money. </span><span style=\"color:#808080\">Both you and your friend will be credited with &#8377; 25.</span></p>" +
                "<p style=\"color:#808080; text-align:center;\">" +
                "Another way to earn wallet money is by contributing. Add valid in brief explanations to the mcqs using the discuss button or Send us " +
                "MCQs or Articles made by you and we shall credit your wallet accordingly. Send us your contributions at <a href='mailto:support@app.example'>support@app.example</a></p>";
        // Encoding the HTML as base64 and passing "base64" to loadData keeps characters such as #
        // and % in the markup from being read as URL syntax.
        String encodedData = Base64.encodeToString(data.getBytes(), Base64.NO_PADDING);
        WebView sj = rootView.findViewById(R.id.sharedescription);
        sj.loadData(encodedData,"text/html", "base64");
        sj.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the share button; the button stays disabled until createViews runs again, so
     * repeated taps cannot start several link requests.
     */
    public void ShareTheAppWithCouponCode() {
        // Disable the Share Button
        button4.setEnabled(false);
        // The user's uid, not the stored coupon code, is what goes into the invite link.
        sendToUser(prefs.getString("uid"));
    }

    private void sendToUser(final String couponCode){
        Uri uri = Uri.parse("https://app.example/images/gallery/7.png");
        // The long link carries the code as the c query parameter, the title, description and
        // image used in link previews, and Android parameters for the package with minimum version
        // 21.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/?c=" + couponCode))
                .setDomainUriPrefix("https://links.app.example")
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("Dental Pockets")
                        .setDescription("An app to help you master dentistry the easy way.")
                        .setImageUrl(uri)
                        .build())
                .setAndroidParameters( new DynamicLink.AndroidParameters.Builder("com.evneza").setMinimumVersion(21).build())
                .buildDynamicLink();
        // The long link is then sent to Firebase to be shortened; the listener is bound to the
        // activity, so it is dropped when the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLink.getUri())
                .buildShortDynamicLink()
                .addOnCompleteListener(requireActivity(), task -> {
                    // The link can come back after the user has left this fragment.
                    if (task.isSuccessful() && isAdded()) {
                        ShortDynamicLink shortLinkTask = task.getResult();
                        assert shortLinkTask!= null;
                        // A failed task or a missing short link ends the flow with nothing shared
                        // and the button still disabled.
                        String shareURL = shortLinkTask.getShortLink() != null ? shortLinkTask.getShortLink().toString() : null;
                        if (shareURL != null){
                            sendMessageWithLink(shareURL);
                        }

                    }
                });
    }

    private void sendMessageWithLink(String shareURL){
        // A plain-text send intent is wrapped in a chooser, so the user picks the app to share
        // through.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String extraText = "Your friend asked you to join the DENTAL POCKETS community. An app for all the budding dentists to succeed in all UG/PG exams related to dentistry.\n\n";
        extraText += "Use the link given below to join. You as well as the sender will be credited with ₹ 25 along with joining bonus of ₹ 50 in Wallet.\n";
        extraText += "Download and Install the app from this link\n\n";
        // The short link sits on its own line, with blank lines before and after it in the
        // message.
        extraText += shareURL + "\n\n";
        extraText += "Willing to help your friend?";
        intent.putExtra(Intent.EXTRA_SUBJECT,"Share and Earn");
        intent.putExtra(Intent.EXTRA_TEXT,extraText);
        startActivity(Intent.createChooser(intent, "Share via"));
        // The log line and the server report follow right after the chooser starts, so they record
        // that the share sheet opened, not that a message was sent.
        logBoth("AppShared With Coupon Code "+shareURL);
        sendActivityLogOfShare();
    }

    private void logBoth(String txt){
        // Writes to Timber at error level with a fixed prefix.
        Timber.e("MockTestActivity.java - "+txt);
    }

    private void sendActivityLogOfShare(){
        logBoth("sendActivityLogOfShare");
        // Reports the share through PerformRequests.SendFavArtDataToServer with a screen label and
        // a fixed message.
        PerformRequests rq = new PerformRequests();
        rq.SendFavArtDataToServer("MockTestActivity","User Initiated Share of App");
    }

    private void initProgressViewModel(){
        // Scoped to this fragment and observed with the view lifecycle owner, so the observer ends
        // with the view.
        ProgressViewModel progressViewModel = new ViewModelProvider(this).get(ProgressViewModel.class);
        progressViewModel.getStatus().observe(getViewLifecycleOwner(), progressStatus -> {
            // A null status is handled as undefined, which hides the bar.
            if(progressStatus != null){
                callback(progressStatus);
            } else {
                callback(MiscFunctions.PROGRESS_UNDEFINED);
            }
        });
    }

    private void initViewModel(){
        Timber.i("InitViewModel");
        // Each emission is checked at three levels before anything is stored.
        WalletViewModel walletViewModel= new ViewModelProvider(this).get(WalletViewModel.class);
        walletViewModel.getWalletAndCouponCode().observe(getViewLifecycleOwner(), walletModel -> {
            Gson gson = new Gson();
            gson.toJson(walletModel);
            // Values are stored only when the result, valid and data status fields are all OK; any
            // other emission is ignored and the cached values stay.
            if(walletModel != null){
                if(MiscFunctions.CheckIfQueryStatusAndResultIsOK(walletModel.getResult())){
                    if(MiscFunctions.CheckIfQueryStatusAndResultIsOK(walletModel.getValid())){
                        if(MiscFunctions.CheckIfQueryStatusAndResultIsOK(walletModel.getData().getStatus())){
                            // Only the first record of the data list is read.
                            String couponcode = walletModel.getData().getData().get(0).getCouponcode();
                            String walletmoney = walletModel.getData().getData().get(0).getWalletmoney();
                            // The wallet money arrives as a string and must be a decimal integer
                            // for Integer.parseInt; "120", for example, is stored as 120.
                            prefs.setInt("walletmoney", Integer.parseInt(walletmoney));
                            prefs.setString("couponCode",couponcode);
                            Timber.i("Got Wallet from server");
                            // Redraws from the values just stored, which also resets the share
                            // button from the current connectivity and reloads the help text.
                            createViews();
                        }
                    }
                }
            }
        });
    }

    // Shows the progress bar while loading and hides it otherwise
    private void callback(Integer progressValue){

        // Loading shows the bar; failed, successful and undefined all hide it, and any other value
        // leaves it as it is.
        if(progressValue.equals(MiscFunctions.PROGRESS_LOADING)){
            showHideErrorPlaceholder(View.VISIBLE);
        } else if(progressValue.equals(MiscFunctions.PROGRESS_FAILED)) {
            showHideErrorPlaceholder(View.GONE);
        } else if (progressValue.equals(MiscFunctions.PROGRESS_SUCCESSFULL)){
            showHideErrorPlaceholder(View.GONE);
        } else if (progressValue.equals(MiscFunctions.PROGRESS_UNDEFINED)){
            showHideErrorPlaceholder(View.GONE);
        }
    }

    /**
     * Only the progress bar's visibility changes here.
     */
    private void showHideErrorPlaceholder(int visibility){
        progressBar2.setVisibility(visibility);
    }
}
