/*
 * Drives first-run setup: sign the user in, register them with the backend, then download, check
 * and install the app's question database before opening MainActivity. onCreate wires the views,
 * and the dynamic-link callback then calls checkLogin, which either goes straight to the app or
 * runs sign-in, userSignedIn and registerUser. A "yes" registration reply leads to processResult,
 * which fetches the expected MD5 and starts the download. The download can be retried and can fall
 * back to Firebase Storage. Each path ends in databaseDownloadedProcess, which checks the hash,
 * unpacks the gzip, copies the database and calls completeSplash. Progress moves through shared
 * fields: md5FromServer, the two cache files, retryFileDownloadCount and isStartingApp.
 */
package com.evneza.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evneza.datasource.FileDownloader;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.models.RegisterUserModel;
import com.evneza.mysqlabdroidsync.DBController;
import com.evneza.mysqlabdroidsync.MD5;
import com.evneza.network.GetDataService;
import com.evneza.network.NewNetworkService;
import com.evneza.network.PerformRequests;
import com.evneza.network.RetrofitClientInstance;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Every callback here runs on the main thread except the RxJava download and the thread that saves
 * the profile photo, so the shared fields below are only written from the main thread apart from
 * that file write.
 */
public class NewRegisterActivity extends AppCompatActivity {
    private MyPreferences prefs;
    /**
     * Expected checksum of the gzipped database. It is filled asynchronously by getMdHash, or by
     * the hash file in goFetchFromFirebase, and is only read when getHashSumAndCompare runs.
     */
    private String md5FromServer;
    /**
     * Replaced by a new temp file on every download attempt, and read later by the hash check and
     * the unpacking step.
     */
    private File databaseGzippedCacheFile;
    private File databaseCacheFileUnzipped;
    private CircleImageView profile_image;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Picasso holds Target objects weakly, so this one is kept in a field to stay reachable until
     * the bitmap arrives.
     */
    private final Target target = new Target() {
        // Saves the loaded profile photo into app-private storage as a JPEG at quality 85. The
        // write runs on a new thread so compression and file I/O stay off the main thread.
        // Failures are only printed.
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            new Thread(() -> {
                FileOutputStream out = null;
                try {
                    out = openFileOutput("DentalPocketsPP.jpg", MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by startApp once registration is recorded, so a download that completes afterwards does
     * not run the database steps a second time.
     */
    private boolean isStartingApp;
    private ProgressBar prgBar;
    private TextView progressbarMessage, pleaseWaitTV, downloadMessageTV;
    /**
     * Written by the Storage metadata callback and only logged.
     */
    private long fileSize;
    private Disposable disposable;
    /**
     * Counts download attempts and is never reset. It drives the retry limit in
     * newDownloadFromServer and databaseDownloadedProcess.
     */
    private int retryFileDownloadCount = 0;
    private TextView username;
    /**
     * Random per sign-in UUID that is sent to the server as the user id. sendDeviceDetails needs
     * it to be set.
     */
    private String uniqueID;
    private String version;
    private String signedInVia;
    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult.
     */
    private final int PERMISSION_TO_WRITE_STORAGE = 1009;
    /**
     * Provider ids compared with UserInfo.getProviderId in userSignedIn and with signedInVia in
     * startApp.
     */
    private final String GOOGLE = "google.com";
    private final String FB = "facebook.com";
    /**
     * Coupon value taken from a dynamic link. It stays null when there is no link and is passed as
     * is to RegisterUser.
     */
    private String usersCouponUIDApplied;

    /**
     * Decides where this launch starts. A signed-in user with both the "registration" and
     * "dbDownloaded" flags set goes straight to the app. A signed-in user without both flags
     * re-runs userSignedIn, which repeats registration and the download. No current user means the
     * sign-in UI is shown.
     */
    private void checkLogin() {
        logBoth("NewRegisterActivity: checkLogin");
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            boolean hasUserRegistered = prefs.getBoolean("registration");//Returns false if user hasnt registered incl new ones
            if (hasUserRegistered && prefs.getBoolean("dbDownloaded")) {
                completeSplash();
            } else {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    logBoth("Got User in checkLogin");
                    userSignedIn(user);
                } else {
                    logBoth("initLogin in checkLogin");
                    initLogin();
                }
            }
        } else {
            initLogin();
        }
    }

    /**
     * Starts the FirebaseUI sign-in screen with request code 123, which onActivityResult matches.
     * At the same time it fetches the FCM token, stores it under "token" and passes it to
     * registerToken, so the token is available whatever the sign-in outcome.
     */
    private void initLogin() {
        logCustomEvents("initLogin");
        logBoth("NewRegisterActivity: initLogin");
        // Choose authentication providers
        AuthUI.SignInIntentBuilder loginAct = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setLogo(R.mipmap.ic_launcher)
                .setTosAndPrivacyPolicyUrls("https://quizapp.example/tnc.html", "https://quizapp.example/pp.html");
        // Only the two providers in this list are offered, so startApp and userSignedIn only
        // expect the GOOGLE or FB ids, or the "Email Password" fallback.
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());

        loginAct.setAvailableProviders(providers);
        // Create and launch sign-in intent
        startActivityForResult(
                loginAct.build(),
                123);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        logBoth("Fetching FCM registration token failed " + task.getException());
                        return;
                    }
                    String token = task.getResult();
                    prefs.setString("token", token);
                    logCustomEvents("getToken");
                    registerToken(token);
                    logBoth("NewRegisterActivity: registerToken: " + token);
                });
    }

    /**
     * Handles only request 123. On success with a user it goes into registration and switches the
     * progress bar to determinate mode, ready for download percentages. A cancel is only logged,
     * which leaves the activity showing its waiting screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    userSignedIn(user);
                    prgBar.setIndeterminate(false);
                    prgBar.setVisibility(View.VISIBLE);
                    logCustomEvents("onActivityResult userSignedIn");
                    logBoth("onActivityResult userSignedIn");
                }
            } else {
                logCustomEvents("User Canceled Sign In");
            }
        }
    }

    /**
     * Logs, for each signing certificate, its SHA-1 digest in Base64 with flags 0 (DEFAULT, which
     * adds a trailing newline), followed by "=". Any failure is only sent to Crashlytics.
     */
    private void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                logBoth("AppLog: key:" + hashKey + "=");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * mFirebaseAnalytics is assigned after initDeepLink, so logCustomEvents may only be used from
     * this point on. The deep-link listeners fire later, so prefs and the views are ready by the
     * time checkLogin runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        profile_image = findViewById(R.id.profile_image);
        pleaseWaitTV = findViewById(R.id.pleaseWait);
        username = findViewById(R.id.username);
        printHashKey(this);
        initDeepLink();
        // The label comes from Remote Config and shows whatever value is active, or an empty
        // string if the key has none.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String downloadLabel = firebaseRemoteConfig.getString("registerActDownloadLabel");
        downloadMessageTV = findViewById(R.id.textView7);
        downloadMessageTV.setText(downloadLabel);
        prefs = MyPreferences.getInstance(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logCustomEvents("OnCreate");
        logBoth("NewRegisterActivity: OnCreate");
        prgBar = findViewById(R.id.login_progress);
        prgBar.setVisibility(View.GONE);
        // The bar works in percent. The RxJava and Storage progress callbacks both pass values
        // from 0 to 100.
        prgBar.setMax(100);
        progressbarMessage = findViewById(R.id.progressbarMessage);
        progressbarMessage.setVisibility(View.GONE);
        // checkLogin runs from the deep link callbacks, after the fields above are set.
    }

    /**
     * Downloads the gzipped database into a new cache temp file and reports progress on the main
     * thread. An error retries while the counter is at most 3, then switches to Firebase Storage.
     * Example: the attempt count goes 1, 2, 3, 4, and after the fourth failure 4 > 3 selects
     * goFetchFromFirebase, so four attempts are made in total. Completion hands over to
     * databaseDownloadedProcess unless the app is already starting.
     */
    private void newDownloadFromServer() {

        try {
            // Incremented before the attempt, so the retry check in the error handler sees the
            // number of attempts made so far, this one included.
            retryFileDownloadCount++;
            databaseGzippedCacheFile = File.createTempFile("tempdata.db.gz", null, getCacheDir());
            // LATEST keeps only the newest progress value if the main thread falls behind, which
            // is enough for a percentage display. Keeping the Disposable lets onDestroy stop
            // callbacks once the activity is gone.
            disposable = new FileDownloader()
                    .download(databaseGzippedCacheFile)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progress -> {
                                // Skips repeated values, so the text and log change only when the
                                // percentage moves. Because previousProgress starts at 0, an
                                // initial 0 produces no update.
                                if (previousProgress != progress) {
                                    String messageProgress = progress + getResources().getString(R.string.outOfHundred);
                                    progressbarMessage.setText(messageProgress);
                                    prgBar.setProgress(progress);
                                    logBoth("SettingProgress: "+progress);
                                    previousProgress = progress;
                                }

                            },
                            error -> {
                                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();

                                error.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(error);
                                logCustomEvents("downloadZipFile onFailure");
                                if (retryFileDownloadCount <= 3) {
                                    newDownloadFromServer();
                                } else {
                                    goFetchFromFirebase();
                                    Toast.makeText(getApplicationContext(), "Download failed. Trying alternate Server. ", Toast.LENGTH_LONG).show();
                                    logBoth("Download failed. Trying alternate Server i.e. Firebase. ");
                                }
                            },
                            () -> {
                                Toast.makeText(this, "Download Complete!", Toast.LENGTH_SHORT).show();
                                if (!isStartingApp) {
                                    databaseDownloadedProcess();
                                }
                            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the signed-in profile and starts server registration. signedInVia ends up as the
     * value for the last entry in the provider list, and any id other than the two constants
     * becomes "Email Password". A new random UUID replaces the stored "uid" on every call, so each
     * repeat sign-in registers under a fresh id.
     */
    private void userSignedIn(@NonNull FirebaseUser user) {
        Uri photoURL = user.getPhotoUrl();
        logBoth("NewRegisterActivity: userSignedIn");
        signedInVia = null;
        for (UserInfo profile : user.getProviderData()) {
            switch (profile.getProviderId()) {
                case GOOGLE:
                    signedInVia = GOOGLE;
                    if (photoURL != null) {
                        imageDownload(photoURL.toString());
                    }
                    break;
                case FB:
                    signedInVia = FB;
                    if (photoURL != null) {
                        // For the FB provider the query "?type=large" is added to the photo URL
                        // before loading. Example: ".../picture" becomes ".../picture?type=large".
                        imageDownload(photoURL.toString() + "?type=large");
                    }
                    break;
                default:
                    signedInVia = "Email Password";
                    break;
            }
        }

        String userName = user.getDisplayName();
        String userEmail = user.getEmail();
        if (user.getPhoneNumber() != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("phone number", user.getPhoneNumber());
        }
        boolean emailVerified = user.isEmailVerified();
        String uid = user.getUid();
        logCustomEvents("Name " + userName + " email" + userEmail + " photoURL " + photoURL + " Email Verified " + emailVerified + " uid " + uid);
        prefs.setString("au_Name", userName);
        prefs.setString("finuser", userEmail);
        prefs.setBoolean("e_verified",emailVerified);
        // The photo URL is stored only when the provider gives one.
        if (photoURL != null) {
            prefs.setString("photoURL", photoURL.toString());
        }
        uniqueID = UUID.randomUUID().toString();
        prefs.setString("uid", uniqueID);
        MyApplication.getInstance().setUID(uniqueID);
        // An empty string is sent when there is no photo URL, so the request always carries a
        // non-null photo argument.
        registerUser(userName, userEmail, photoURL != null ? photoURL.toString() : "", uniqueID, signedInVia);
        logCustomEvents("RegisterUser");
        username.setText(String.format("Hey,\n %s", user.getDisplayName()));
    }

    /**
     * Loads the URL twice: once into target, which saves the photo to a file, and once into the
     * on-screen avatar. It also makes the avatar and greeting visible.
     */
    private void imageDownload(String s) {
        Picasso.get().load(s).into(target);
        Picasso.get().load(s).into(profile_image);
        profile_image.setVisibility(View.VISIBLE);
        username.setVisibility(View.VISIBLE);
        FirebaseCrashlytics.getInstance().setCustomKey("imageDownload", "Image Downloaded");
    }

    /**
     * Stores the device name, the given version name and the fixed version code 51 in prefs. It
     * also writes both to offline files through MiscFunctions.
     */
    private void writeVersionDeviceToFile(String v) {
        String devicename = MiscFunctions.getDeviceName();
        prefs.setString("devicename", devicename);
        prefs.setString("versionName", v);
        prefs.setString("versionCode", String.valueOf(51));
        MiscFunctions.writeToOfflineFile(prefs, "OfflineDeviceName.php", devicename);
        MiscFunctions.writeToOfflineFile(prefs, "OfflineVersionChangeDetectedStartAct", "New Version is: " + v);
    }

    /**
     * Sends the registration through Retrofit. Only a successful response whose status is exactly
     * "yes" commits the user's details to prefs and continues to processResult. Any other
     * successful response does nothing and leaves the screen waiting. A network failure shows a
     * toast and makes the waiting text tappable to try again.
     */
    private void registerUser(String uname, final String email, String purl, final String uniqueID, String signedInVia) {
        // A missing email does not block registration; it only shows a warning while the activity
        // is alive.
        if (MiscFunctions.isEmpty(email) && !isFinishing()) {
            Toast.makeText(this, "No email provided by " + signedInVia + ". Please update your email in the profile page after installation.", Toast.LENGTH_LONG).show();
        }
        logCustomEvents("Register User");
        final String uname1 = uname;
        final String deviceid = MiscFunctions.getDeviceUniqueID(this);
        String storedVersionName = prefs.getString("versionName");
        // A null stored version name skips this block, so on a first install the topic
        // subscription and file write wait until processResult stores the version.
        if (storedVersionName != null) {
            if (!storedVersionName.contains("v1.1.8")) {
                FirebaseMessaging.getInstance().subscribeToTopic("v1.1.8");
                writeVersionDeviceToFile("v1.1.8");
            }
        }
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        GetDataService service = retrofit.create(GetDataService.class);
        Call<RegisterUserModel> registerUserModelCall = service.RegisterUser(uname, email, purl, deviceid, "v1.1.8", uniqueID, signedInVia, usersCouponUIDApplied);
        registerUserModelCall.enqueue(new Callback<RegisterUserModel>() {
            @Override
            public void onResponse(@NotNull Call<RegisterUserModel> call, @NotNull final Response<RegisterUserModel> response) {
                if (response.isSuccessful()) {
                    RegisterUserModel mAr = response.body();
                    if (mAr != null) {

                        // getStatus is compared as "yes".equals would not be, so a null status
                        // throws here; only a body with a status is expected.
                        if (mAr.getStatus().equals("yes")) {
                            prefs.setInt("walletmoney", mAr.getWallet());
                            prefs.setString("uid", uniqueID);
                            prefs.setString("finuser", email);
                            prefs.setString("au_Name", uname1);
                            prefs.setString("versionName", "v1.1.8");
                            prefs.setString("device_id", deviceid);
                            String devicename = MiscFunctions.getDeviceName();
                            prefs.setString("devicename", devicename);
                            logUser(uniqueID, email, uname1);
                            Bundle params = new Bundle();
                            params.putString("versionName", "v1.1.8");
                            mFirebaseAnalytics.logEvent("new_registration", params);
                            mFirebaseAnalytics.setUserProperty("dev_id", deviceid);
                            // processResult runs before the analytics and device-name calls that
                            // follow it return, so the download starts straight after prefs are
                            // written.
                            processResult();
                            logCustomEvents("Register User success");
                            PerformRequests p = new PerformRequests();
                            p.sendDeviceNameToServer(email, "v1.1.8", devicename);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<RegisterUserModel> call, @NotNull Throwable t) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    // After a failure, tapping the message re-enters userSignedIn, which makes a
                    // fresh UUID and sends the registration again.
                    pleaseWaitTV.setOnClickListener(v -> {
                        pleaseWaitTV.setOnClickListener(null);
                        userSignedIn(user);
                    });
                }
                t.printStackTrace();
                Timber.e(t);
                FirebaseCrashlytics.getInstance().recordException(t);
                runOnUiThread(() -> {
                    Toast toast = Toast.makeText(getApplicationContext(), "Some unknown error occurred, either your Internet or our Server. Try again in sometime.", Toast.LENGTH_LONG);
                    toast.show();
                });
            }
        });
    }

    /**
     * Runs after registration succeeds. It reports the device name, refreshes the FCM token on the
     * server, subscribes to the fixed topics and stores the version. It starts the MD5 fetch
     * before the download so the hash can arrive while the file is still loading. Without storage
     * permission nothing downloads until onRequestPermissionsResult restarts the flow.
     */
    private void processResult() {
        prgBar.setIndeterminate(false);
        prgBar.setVisibility(View.VISIBLE);
        MyPreferences pre = MyPreferences.getInstance(this);
        String useremail = pre.getString("finuser");
        String vName = pre.getString("versionName");
        String devicename = pre.getString("devicename");
        PerformRequests p = new PerformRequests();
        p.sendDeviceNameToServer(useremail, vName, devicename);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                logBoth("Fetching FCM registration token failed " + task.getException());
                return;
            }
            String token = task.getResult();
            // The token is sent again when it differs from the stored one, and also whenever the
            // "fcm_given_to_server" flag is set. The two checks are separate, so both can fire and
            // send it twice.
            if (!prefs.getString("token").equals(token)) {
                p.UpdateFCMToken(token, prefs);
            }
            if (prefs.getBoolean("fcm_given_to_server")) {
                p.UpdateFCMToken(token, prefs);
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance().subscribeToTopic("general");
        version = "v1.1.8";
        FirebaseMessaging.getInstance().subscribeToTopic(version);
        prefs.setString("versionName", version);
        getMdHash();
        // When permission is missing, this call also raises the system permission dialog.
        boolean storagePermissionGranted = isStoragePermissionGranted();
        if (storagePermissionGranted) {
            downloadMessageTV.setVisibility(View.VISIBLE);
            logCustomEvents("isStoragePermissionGranted");
            newDownloadFromServer();
        } else {
            Toast.makeText(this, "Please grant us storage permission by going to Settings - Apps - Permissions - Storage.", Toast.LENGTH_SHORT).show();
            logCustomEvents("isStoragePermissionGranted NO");
        }
    }

    /**
     * Fallback source once direct downloads are used up. It starts three Storage requests at once:
     * size metadata (only logged), the gzipped database, and the hash file "mdhash.html". Because
     * these finish in any order, md5FromServer holds whichever hash arrived last when the database
     * download triggers databaseDownloadedProcess.
     */
    private void goFetchFromFirebase() {
        logBoth("Downloading from goFetchFromFirebase");
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference databaseFile = storageRef.child("user.db.gz");
        logBoth("DatabaseFIleRef is: " + databaseFile.toString());
        String progress = getResources().getString(R.string.oneOutOfHundred);
        progressbarMessage.setText(progress);
        progressbarMessage.setVisibility(View.VISIBLE);
        try {
            // If creating the temp file fails, the field keeps the file from the last direct
            // attempt and the Storage download writes there.
            databaseGzippedCacheFile = File.createTempFile("tempdata.db.gz", null, getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
        databaseFile.getMetadata().addOnSuccessListener(storageMetadata -> {
            fileSize = storageMetadata.getSizeBytes();
            logBoth("The size of the file is: " + fileSize);
            logBoth("Got Size");
        }).addOnFailureListener(exception -> {
            logBoth("Error while trying to get MetaData:");
            Timber.e(exception);
        });
        FileDownloadTask dbDownloadTask = databaseFile.getFile(databaseGzippedCacheFile);
        dbDownloadTask.addOnSuccessListener(taskSnapshot -> {
            logBoth("File Downloaded Successfully");
            // Only a file that is actually present goes on to the hash check; otherwise a
            // successful task ends silently.
            if (databaseGzippedCacheFile.exists()) {
                databaseDownloadedProcess();
                logBoth("DatabaseFileExists.");
            }
        }).addOnFailureListener(exception -> {
            Timber.e(exception);
            logBoth("Failed to download the file");
        }).addOnProgressListener(snapshot -> {
            // Percentage as a double. Example: 2,500,000 of 10,000,000 bytes gives 25.0. The bar
            // gets (int) 25, and the text shows "25.0" followed by the outOfHundred string.
            double percentage = 100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount();
            prgBar.setProgress((int) percentage);
            // Text updates start only above 1%, leaving the oneOutOfHundred message set earlier in
            // place until then.
            if (percentage > 1) {
                String progress1 = percentage + getResources().getString(R.string.outOfHundred);
                progressbarMessage.setText(progress1);
            }
            logBoth("FirebaseStorageProgress: " + percentage);
        });
        StorageReference checkSumFileRef = storageRef.child("mdhash.html");
        final File mdHashCacheFile = new File(getFilesDir(), "mdhash.html");
        Task<FileDownloadTask.TaskSnapshot> mdHashFileTask = checkSumFileRef.getFile(mdHashCacheFile);
        mdHashFileTask.addOnSuccessListener(taskSnapshot -> {
            logBoth("Hash File Downloaded Successfully");
            StringBuilder text = new StringBuilder();
            if (mdHashCacheFile.exists()) {
                String line;
                try {
                    FileInputStream fis = new FileInputStream(mdHashCacheFile);
                    DataInputStream in = new DataInputStream(fis);
                    BufferedReader br =
                            new BufferedReader(new InputStreamReader(in));
                    // Lines are joined without separators, so a hash file with a trailing newline
                    // still yields just the hash text.
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                md5FromServer = text.toString();
                logBoth("mdHashFile Exists.");
                logBoth("md5Hash is " + md5FromServer);
                logBoth("md5Hash toString is  " + text.toString());
            }
        }).addOnFailureListener(exception -> {
            // Handle failed download
            Timber.e(exception);
            logBoth("Failed to download the Hash file");
        });
    }

    /**
     * On API 23 and above this checks WRITE_EXTERNAL_STORAGE at runtime. If it is missing, it
     * requests it and returns false, and the answer arrives in onRequestPermissionsResult. Below
     * 23 the permission was granted at install, so it returns true.
     */
    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                logCustomEvents("PERMISSION_GRANTED");
                logBoth("PERMISSION_GRANTED");
                return true;
            } else {
                logCustomEvents("Permission is revoked");
                logBoth("Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_TO_WRITE_STORAGE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            logCustomEvents("Permission is granted");
            logBoth("Permission is granted");
            return true;
        }
    }

    /**
     * On a grant the flow restarts from checkLogin. The "registration" flag is only set after the
     * database copy, so this leads back through userSignedIn, with a new UUID and a second
     * registerUser call. On a refusal the waiting text shows an error, and tapping it closes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_TO_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logBoth("Permission Granted in Activity Result");
                checkLogin();
            } else {
                pleaseWaitTV.setOnClickListener(v -> finish());
                pleaseWaitTV.setText(getResources().getString(R.string.error_permission_denied));
                pleaseWaitTV.setGravity(Gravity.CENTER_HORIZONTAL);
                prgBar.setVisibility(View.GONE);
                downloadMessageTV.setVisibility(View.GONE);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the token under "token" in prefs whether or not it is sent.
     */
    private void registerToken(final String token) {
        final String email;
        logCustomEvents("Register Token Register ACt");
        MyPreferences pre = MyPreferences.getInstance(this);
        pre.setString("token", token);
        // The "uid" preference is read into the variable email; it is empty only before a
        // registration has stored a uid.
        email = pre.getString("uid");
        // Only sent while no uid is stored yet
        if (MiscFunctions.isEmpty(email)) {
            PerformRequests requests = new PerformRequests();
            requests.UpdateFCMToken(token, pre);
        }
    }

    /**
     * Attaches the registered id, email and name to Crashlytics reports. The id also becomes the
     * Crashlytics user id.
     */
    private void logUser(String uniq, String em, String userNm) {
        FirebaseCrashlytics.getInstance().setCustomKey("uid:", uniq);
        FirebaseCrashlytics.getInstance().setUserId(uniq);
        FirebaseCrashlytics.getInstance().setCustomKey("Email:", em);
        FirebaseCrashlytics.getInstance().setCustomKey("UserName:", userNm);
    }

    /**
     * Fetches the expected checksum from NewNetworkService and stores the raw body text in
     * md5FromServer. Failures and error responses only go to Crashlytics, leaving md5FromServer as
     * it was, which is null on a first run.
     */
    private void getMdHash() {
        NewNetworkService newNetworkService = NewNetworkService.Companion.getService();
        Call<ResponseBody> getHashCall = newNetworkService.getHash();
        getHashCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // ResponseBody.string() reads and closes the body, so it can be
                            // consumed only once.
                            md5FromServer = response.body().string();
                            logCustomEvents("getMdHash success");
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            logCustomEvents(e.toString());
                        }
                    }
                } else if(response.errorBody()!=null){
                    String errorBody = response.errorBody().toString();
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorBody));
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                t.printStackTrace();
                Timber.e(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Returns true only when a checksum is known, the downloaded file exists and MD5.checkMD5
     * accepts it. An unknown checksum returns false, which makes the caller retry. A missing file
     * starts a new download from here before returning false.
     */
    private boolean getHashSumAndCompare() {
        logCustomEvents("getHashSumAndCompare");
        if (!TextUtils.isEmpty(md5FromServer)) {
            if (!databaseGzippedCacheFile.exists()) {
                logCustomEvents("File Does Not Exists");
                newDownloadFromServer();
                return false;
            } else {
                logCustomEvents("File Exists and md5 matches");
                return MD5.checkMD5(md5FromServer, databaseGzippedCacheFile);
            }
        } else {
            logCustomEvents("md5FromServer is empty");
            return false;
        }
    }

    /**
     * If an exception occurs here it is logged and the unpacked file reference is cleared, so the
     * caller does not go on to copyDataBase.
     */
    private void unGzipDownloadedFile() {
        // Writes a new temp file each time; createTempFile with a null suffix names it with the
        // prefix "tempdata.db" and a ".tmp" suffix.
        logCustomEvents("unGzipDownloadedFile");
        // Decompresses in 1 KiB chunks. The try-with-resources block closes the input, gzip and
        // output streams even if reading fails midway.
        byte[] buffer = new byte[1024];
        try {
            databaseCacheFileUnzipped = File.createTempFile("tempdata" + ".db", null, getCacheDir());
            try (FileInputStream fis = new FileInputStream(databaseGzippedCacheFile);
                 GZIPInputStream gzis = new GZIPInputStream(fis);
                 FileOutputStream out =
                         new FileOutputStream(databaseCacheFileUnzipped)) {
                int len;
                while ((len = gzis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            Bundle params = new Bundle();
            params.putString("ZippedDBDownloaded", "Zipped DB Uncompressed");
            mFirebaseAnalytics.logEvent("ZippedDBDownloaded", params);
            logBoth("Zipped DB Uncompressed");
            logCustomEvents("Zipped DB Uncompressed");
            System.out.println("Done");
        } catch (IOException e) {
            e.printStackTrace();
            logCustomEvents(e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            databaseCacheFileUnzipped = null;
        }
    }

    /**
     * Copies the unpacked file over the app's "user.db" database path, then opens it through
     * DBController and counts the five expected tables. All five present means the temp files are
     * deleted, the content and registration flags are set, the server is told, and the app is
     * opened. Fewer than five throws IOException to databaseDownloadedProcess, which only logs it.
     */
    private void copyDataBase() throws IOException {
        logCustomEvents("In Copy Database.");
        String UsersDBPath = this.getDatabasePath("user.db").getAbsolutePath();
        logBoth("This is the UsersDatabasePath: " + UsersDBPath);
        // The copy overwrites any existing user.db in place. A partial copy after an I/O error
        // still leaves the file on disk, and the exception reaches the caller.
        try (InputStream sf = new FileInputStream(databaseCacheFileUnzipped);
             OutputStream lf =
                     new FileOutputStream(UsersDBPath)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = sf.read(buffer)) > 0) {
                lf.write(buffer, 0, length);
            }
            lf.flush();
        }
        File myFile = new File(UsersDBPath);
        if (myFile.exists()) {
            int countingTables = 0;
            logBoth("sf.exists");
            DBController controller = new DBController(this);
            if (controller.isTableExists("mcqs")) {
                logBoth("MCqs Table Exists in Database");
                logCustomEvents("Mcqs Table Exists");
                countingTables++;
            }
            if (controller.isTableExists("users")) {
                logBoth("Users Table Exists in Database");
                logCustomEvents("Users Table Exists");
                countingTables++;
            }
            if (controller.isTableExists("chapters")) {
                logBoth("Chapters Table Exists in Database");
                logCustomEvents("Chapters Table Exists");
                countingTables++;
            }
            if (controller.isTableExists("subjects")) {
                logBoth("Subjects Table Exists in Database");
                logCustomEvents("Subjects Table Exists");
                countingTables++;
            }
            if (controller.isTableExists("tests")) {
                logBoth("Tests Table Exists in Database");
                logCustomEvents("Tests Table Exists");
                countingTables++;
            }
            logBoth("CountingTablesOCount: " + countingTables);
            // Example: a file holding mcqs, users, chapters and subjects but no tests counts 4 and
            // goes to the exception below. Only exactly 5 continues.
            if (countingTables == 5) {
                databaseGzippedCacheFile.delete();
                databaseCacheFileUnzipped.delete();
                prefs.setBoolean("mcqs", true);
                prefs.setBoolean("articles", true);
                prefs.setBoolean("subjects", true);
                prefs.setBoolean("chapters", true);
                PerformRequests requests = new PerformRequests();
                requests.UpdateAboutDownload("110");
                sendDeviceDetails();
                Toast.makeText(getApplicationContext(), "Registration Successful.Enjoy the App.", Toast.LENGTH_LONG).show();
                // "registration" and "dbDownloaded" are what checkLogin tests on the next launch
                // to skip this whole flow. They are set only here, after the table check passes.
                prefs.setBoolean("registration", true);
                prefs.setBoolean("dbDownloaded", true);
                Bundle params = new Bundle();
                params.putString("DBCopied", "true");
                mFirebaseAnalytics.logEvent("DBCopied", params);
                logBoth(" Copy Database Completed.");
                // This must follow the flag writes above, because startApp reads "registration" to
                // choose MainActivity.
                completeSplash();
            } else {
                // Any count below five ends the copy with an error, since copying the same
                // unpacked file again would give the same result.
                throw new IOException("Unpacked database is missing tables: " + countingTables);
            }

        } else {
            // Reached only when the path written to above is not there afterwards; the copy is
            // then run again from the start.
            copyDataBase();
        }
    }

    /**
     * Sends one analytics event named after TAG (the simple class name) with the message under
     * "NewRegistration", and also logs it. It needs mFirebaseAnalytics, so it cannot run before
     * onCreate assigns it.
     */
    private void logCustomEvents(String logMessage) {
        Bundle custom_bundle = new Bundle();
        custom_bundle.putString("NewRegistration", logMessage);
        mFirebaseAnalytics.logEvent(TAG, custom_bundle);
        logBoth("NewRegistrationActivity: " + logMessage);
    }

    /**
     * Sends uniqueID, the version and the device name to the server only when all three are
     * non-empty; otherwise it records a Crashlytics exception instead. On the copy path uniqueID
     * comes from the userSignedIn call made on this launch.
     */
    private void sendDeviceDetails() {
        String vName = prefs.getString("versionName");
        String devicename = prefs.getString("devicename");
        if (MiscFunctions.isEmpty(uniqueID) || MiscFunctions.isEmpty(vName) || MiscFunctions.isEmpty(devicename)) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Send Device details is not true. Take some action."));
        } else {
            final PerformRequests p = new PerformRequests();
            p.sendDeviceNameToServer(uniqueID, vName, devicename);
        }
    }

    /**
     * Runs startApp first, so MainActivity is launched before this activity finishes and onDestroy
     * disposes any running download.
     */
    private void completeSplash() {
        logBoth("Complete Splash Register Act");
        startApp();
        finish();
    }

    /**
     * version is set only in processResult. On the direct path from checkLogin it is still null,
     * so it is not stored below.
     */
    private void startApp() {
        logBoth("StartApp Function");
        if (prefs.getBoolean("registration")) {
            // Set before MainActivity starts, so a download completing later skips
            // databaseDownloadedProcess.
            isStartingApp = true;
            logBoth("Registration is true");
            prefs.setBoolean("firstrun", false);
            if (version != null) {
                prefs.setString("versionName", version);
            }
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            logBoth("Registration is false");
            // When "registration" is not set, the GOOGLE provider downloads again only if no email
            // is stored, and otherwise asks the user to register again. Every other provider value
            // downloads again.
            if (signedInVia.equals(GOOGLE)) {
                logBoth(GOOGLE);
                String userProfileEmail = prefs.getString("finuser");
                if (MiscFunctions.isEmpty(userProfileEmail)) {
                    logBoth("KEY_PROFILE_EMAIL is Empty");
                    newDownloadFromServer();
                } else {
                    logBoth("Please Try to Register Again.");
                    Toast.makeText(this, "Please Try to Register Again.", Toast.LENGTH_LONG).show();
                }
            } else {
                logBoth(FB);
                newDownloadFromServer();
            }
        }
    }

    /**
     * Reads a pending dynamic link for the launch intent. Both the success and failure listeners
     * call checkLogin, so the login flow starts once whatever the result. They are bound to this
     * activity, so they are dropped if it stops first.
     */
    private void initDeepLink() {
        // Callback if there was a deep link on this launch
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamic -> {
                    // checkLogin runs once here, with or without a pending link.
                    if (pendingDynamic != null) {
                        PendingDynamicLinkData data = pendingDynamic;
                        Uri deepLinkUri = data.getLink();
                        if (deepLinkUri != null) {
                            String s = deepLinkUri.toString();
                            // String.replace removes every occurrence of the fixed link prefix,
                            // leaving the text after it as the coupon value. A link without that
                            // prefix is kept whole.
                            usersCouponUIDApplied = s.replace("https://app.example/?c=","");
                            logBoth("deepLink: " + usersCouponUIDApplied);
                        }
                    }
                    checkLogin();
                })
                .addOnFailureListener(this, e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    checkLogin();
                });

    }

    /**
     * Last percentage shown by the RxJava download; it is shared by all retries and not reset
     * between them.
     */
    private int previousProgress = 0;

    /**
     * Gate between download and install. A passing hash leads to unpacking and then copyDataBase,
     * with copy errors only reported. A failing or unknown hash retries the direct download while
     * at most three attempts have been made, and after that uses the Firebase Storage path.
     */
    private void databaseDownloadedProcess() {
        if (getHashSumAndCompare()) {
            unGzipDownloadedFile();
            if (databaseCacheFileUnzipped == null) {
                logBoth("Unpacking failed, database not copied.");
                return;
            }
            logCustomEvents("onPostExecute");
            Bundle params = new Bundle();
            params.putString("DBDownloaded", "true");
            mFirebaseAnalytics.logEvent("DBDownloaded", params);
            logBoth("Data Base Downloaded");
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                Timber.e(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            logCustomEvents("onPostExecute Failed Hash sum");
            Bundle params = new Bundle();
            params.putString("Checksum_Failed", "CheckSum for the Downloaded db failed");
            mFirebaseAnalytics.logEvent("Checksum_Failed", params);
            logBoth("Checksum_Failed.. Restarting Download..");
            // Uses the same counter as the download error handler, so hash failures and network
            // failures share one limit of four direct attempts.
            if (retryFileDownloadCount <= 3) {
                newDownloadFromServer();
            } else {
                goFetchFromFirebase();
                Toast.makeText(getApplicationContext(), "Download failed. Trying alternate Server. ", Toast.LENGTH_LONG).show();
                logBoth("Download failed. Trying alternate Server i.e. Firebase. ");
            }
        }
    }

    /**
     * Writes to Timber at info level with a fixed file prefix; most of the other logging methods
     * route through this one.
     */
    private void logBoth(String takenString) {
        Timber.i("NewRegisterActivity.java - " + takenString);
    }

    /**
     * Disposing stops the RxJava download subscription, so its progress, error and completion
     * handlers do not touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // dispose RxJava calls safely
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }
}
