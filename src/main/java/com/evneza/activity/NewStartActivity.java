/*
 * Acts as the launch screen that decides where the user goes next: the privacy-policy screen, a
 * runtime permission prompt, registration, or MainActivity after a short delay. onCreate loads
 * preferences and sets a placeholder uid for unregistered users. startProcess then builds the
 * views, creates notification channels and checks installation state; for returning users it also
 * schedules periodic WorkManager jobs, reads the launch intent and starts the Remote Config fetch.
 * onResume routes on the stored forceShutdown and firstrun flags, the Firebase sign-in and
 * connectivity, and may ask the server for new article and question counts before posting a
 * notification and opening MainActivity. Alongside this, Play in-app update checks can start an
 * immediate update or offer a restart once an update is downloaded, while shared state lives in
 * MyPreferences and in the nu_mcq, nu_art, notes, whereFrom and isCalled fields.
 */
package com.evneza.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evneza.mcq.R;
import com.evneza.misc.ImproperInstallationDialog;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.network.GetArticlesAndMCQs;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.NewNetworkService;
import com.evneza.network.PerformRequests;
import com.evneza.network.data.CheckUpdatesResponse;
import com.evneza.notifications.NotificationHelper;
import com.evneza.receivers.AlarmSetter;
import com.evneza.receivers.SampleBC;
import com.evneza.service.MyService;
import com.evneza.service.UpdateCheckJobService;
import com.evneza.workers.CheckCorrectionsWorker;
import com.evneza.workers.UpdateCheckWorker;
import com.evneza.workers.UploadWorker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Splash activity that also receives EasyPermissions results through PermissionCallbacks;
 * onRequestPermissionsResult forwards the platform result so that onPermissionsGranted and
 * onPermissionsDenied get called on this instance.
 */
public class NewStartActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Permissions checked and requested as one group: checkPermissions returns true only when
     * every entry is granted, and a single request asks for all of them together.
     */
    private final static String[] WRITE_EXTERNAL_STORAGE_WAKELOCK_SET_ALARM = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            "com.android.alarm.permission.SET_ALARM"
    };
    /**
     * Loaded in onCreate before startProcess runs, so every later step can read it;
     * gotResponseNowContinue fetches the instance again from the context it is given.
     */
    private MyPreferences myPreference;
    /**
     * logCustomEvents uses this directly, so it must be assigned in onCreate before any custom
     * event is logged.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Configured in onCreate with a 12-hour minimum fetch interval and XML defaults; initFirebase
     * and displayWelcomeMessage read loading_phrase and welcome_message from it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Found in initViews; initFirebase writes the loading phrase into it and displayWelcomeMessage
     * later replaces that with the welcome message.
     */
    private TextView mWelcomeTextView;
    /**
     * Held by each instance, so the hand-off to MainActivity happens once per instance of this activity.
     */
    private boolean isCalled = false;
    /**
     * Value of the whereareufrom extra read in processIntent, 0 when absent; the notification
     * posted by startOreoNotification reopens this activity with 8888, which updateUID uses to
     * skip the server check.
     */
    private int whereFrom;
    /**
     * Counts of new questions and articles as decimal strings from the update response, plus the
     * notification text built from them; gotResponseNowContinue and startService parse the counts
     * with Integer.parseInt, so they must hold integers before those run, and startApp forwards
     * them to MainActivity.
     */
    private String nu_mcq, nu_art, notes;




    /**
     * Limits server update checks to one per two minutes using the lastsync time kept in
     * preferences. Elapsed time is truncated to whole minutes: a stored time 119999 ms ago gives 1
     * minute and the splash simply completes after its delay, while 180000 ms gives 3, records the
     * new time and runs checkForUpdates after 5 seconds. A stored value of exactly 1234 skips the
     * comparison, records the current time and completes the splash.
     */
    private void checkServerOrNot() {
        long current = System.currentTimeMillis();
        long lastSincekMIllis = myPreference.getLong("lastsync");
        if (lastSincekMIllis != 1234) {

            long diff = current - lastSincekMIllis;
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            if (diffInMinutes >= 2) {
                // The timestamp is written before the request starts, so a check that later fails
                // still counts toward the two-minute window.
                myPreference.setLong("lastsync", current);
                logCustomEvents("CheckUpdates", "Going TO Check Updates");
                // This path does not schedule timeoutAndCompleteSplash; checkForUpdates completes
                // the splash from its own callback, except when the server reports a false status.
                new Handler().postDelayed(this::checkForUpdates, 5000);
            } else {
                logCustomEvents("CheckUpdates", "No Need to Check update Completing Splash");
                timeoutAndCompleteSplash(4);
            }
        } else {
            logCustomEvents("Not !1234", "Completing Splash");
            myPreference.setLong("lastsync", current);
            timeoutAndCompleteSplash(3);
        }

    }






    /**
     * When no uid is stored, generates a random UUID and uploads it with the stored device id,
     * finuser and au_Name, but only if device_id and finuser are both present. With a uid present,
     * a registered user with a downloaded database gets the alarm, and then either the
     * notification case (whereFrom 8888) completes the splash or checkServerOrNot decides whether
     * to query the server. Of the branches here, only those two lead on to startApp.
     */
    private void updateUID() {
        String newUID;
        if (myPreference.getString("uid") == null) {
            logCustomEvents("CheckForVersionChanged", "Trying to insert an new unique ID for it.");
            String deviceId = myPreference.getString("device_id");
            String finuser = myPreference.getString("finuser");
            newUID = UUID.randomUUID().toString();
            String firebaseTokenOrProfileName = myPreference.getString("au_Name");
            if (deviceId != null && finuser != null) {
                new PerformRequests().UploadUID(finuser,
                        newUID, firebaseTokenOrProfileName, deviceId, "");
            }
            String logtext = "UpdateUID";
            // Records the user's country in the offline log under the UpdateUID label, whether or
            // not the upload above was sent.
            String data = MiscFunctions.getUserCountry(this);
            MiscFunctions.writeToOfflineFile(myPreference, logtext, data);
        } else {

            logBoth("Im here");
            boolean isRegistered = myPreference.getBoolean("registration");
            boolean isDbDownloaded = myPreference.getBoolean("dbDownloaded");
            logBoth("Im here " + isRegistered + " " + isDbDownloaded);

            logCustomEvents("Email", "FinUserNotNull");
            // The alarm is set only once registration and the database download are both done;
            // setAlarm itself also skips when forceShutdown is stored.
            if (isRegistered && isDbDownloaded) {
                setAlarm();
            }
            // 8888 marks a launch from the new-content notification built in
            // startOreoNotification, so the counts were already fetched and the server check is
            // skipped.
            if (whereFrom == 8888) {
                logBoth("From 8888 Notification of New Mcqs Or Articles Available.");
                logCustomEvents("Start 8888", "From 8888 Notification of New Mcqs Or Articles Available.");
                timeoutAndCompleteSplash(1);
                logCustomEvents("Start 8888", "Completed Splash");
            } else {
                logCustomEvents("Start_not_8888", "Not From 8888 else wala");
                if (isRegistered && isDbDownloaded) {
                    checkServerOrNot();
                }
            }
        }

    }

    /**
     * Turns the fetched counts into notification text and bookkeeping. At most one of the three
     * branches runs, chosen by which counts are positive; with both zero none runs and notes stays
     * null, which is still saved under the notes key. For example nu_mcq "3" and nu_art "0" give
     * "3 new mcqs available." and add 3 to the stored nu_mcq total, while nu_mcq "2" and nu_art
     * "1" give "Total 2 new mcqs and 1 new article available." Articles alone never change the
     * stored total.
     */
    private void gotResponseNowContinue(Context context) {
        int MCQcount = Integer.parseInt(nu_mcq);
        int ARTcount = Integer.parseInt(nu_art);
        myPreference = MyPreferences.getInstance(context);
        // The application-wide uid is refreshed from preferences before the notification goes out.
        MyApplication.getInstance().setUID(myPreference.getString("uid"));
        int oldMcqCount = myPreference.getInt("nu_mcq");
        Intent in = new Intent(context,
                MyService.class);
        Bundle bd = new Bundle();
        bd.putString("title", "Exam Companion");
        // Cleared first so text from an earlier call cannot end up in the saved notes when both
        // counts are zero.
        notes = null;
        if (ARTcount > 0 && MCQcount == 0) {
            if (ARTcount == 1) {
                notes = nu_art + " new article available.";
            } else {
                notes = nu_art + " new articles available.";
            }
            bd.putString("notes", notes);
            bd.putInt("code", 8624);
            bd.putString("nu_mcq", nu_mcq);
            bd.putString("nu_art", nu_art);
            in.putExtras(bd);
            // startService reads the notes field, so notes must be assigned above before it is
            // called.
            startService();
        }
        if (MCQcount > 0 && ARTcount == 0) {
            notes = nu_mcq + " new mcqs available.";
            bd.putString("notes", notes);
            bd.putInt("code", 8624);
            bd.putString("nu_mcq", nu_mcq);
            bd.putString("nu_art", nu_art);
            in.putExtras(bd);
            // The running question total grows by this batch: a stored 10 plus nu_mcq "3" stores
            // 13.
            oldMcqCount = oldMcqCount + Integer.parseInt(nu_mcq);
            myPreference.setInt("nu_mcq", oldMcqCount);
            startService();
        }
        if (ARTcount > 0 && MCQcount > 0) {
            if (ARTcount == 1) {
                notes = "Total " + nu_mcq + " new mcqs and " + nu_art + " new article available.";
            } else {
                notes = "Total " + nu_mcq + " new mcqs and " + nu_art + " new articles available.";
            }

            bd.putString("notes", notes);
            bd.putInt("code", 8624);
            bd.putString("nu_mcq", nu_mcq);
            bd.putString("nu_art", nu_art);
            in.putExtras(bd);
            oldMcqCount = oldMcqCount + Integer.parseInt(nu_mcq);
            myPreference.setInt("nu_mcq", oldMcqCount);
            startService();
        }
        myPreference.setString("notes", notes);

    }

    /**
     * On Android 8.0 and later a notification needs a channel, so the low-importance channel named
     * after its own id is registered before the builder is tied to it; on older versions
     * NotificationCompat ignores the channel id.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        String CHANNEL_ID = "Important Notifications";
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }

        }
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        return notificationBuilder;
    }

    /**
     * Posts the new-content notification whose tap reopens this activity with whereareufrom 8888
     * and the counts as int extras. The fixed id 101 means a newer notification replaces one still
     * on screen, and FLAG_UPDATE_CURRENT with request code 0 makes the pending intent carry the
     * latest extras rather than those of an earlier notification.
     */
    private void startOreoNotification(String mMessage, int mNewMcq, int mNewArt) {
        Timber.i("startOreoNotification");
        int refreshToken = 101;
        Intent intent = new Intent(this, NewStartActivity.class);
        intent.putExtra("whereareufrom", 8888);
        intent.putExtra("nu_mcq", mNewMcq);
        intent.putExtra("nu_art", mNewArt);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder();
        // Big text style shows the whole message when expanded, and auto-cancel removes the
        // notification once it is tapped.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(mMessage))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Exam Companion")
                .setContentText(mMessage)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(refreshToken, notificationBuilder.build());
        }
    }

    /**
     * Posts the notification built from the notes field and the parsed counts, so callers must set
     * notes first.
     */
    private void startService() {

        startOreoNotification(notes, Integer.parseInt(nu_mcq), Integer.parseInt(nu_art));

    }

    /**
     * Offline launch for a returning user: shows a notice, records the offline start and completes
     * the splash after the usual delay without any server check.
     */
    private void noInternetStart() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Not Connected to Internet.", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
        MiscFunctions.writeToOfflineFile(myPreference, "check-updates", "App Started Offline");
        timeoutAndCompleteSplash(2);
        logBoth("No Internet Connection available in start activity....");

    }

    /**
     * Opens the main screen after 3.5 seconds so the splash stays visible; the from argument only
     * tags the log line.
     */
    private void timeoutAndCompleteSplash(int from) {
        Timber.i("timeoutAndCompleteSplash called from %s", from);
        new Handler().postDelayed(() -> completeSplash(2), 3500);

    }

    /**
     * Thin step before startApp; callers that already waited, such as the update callback, call it
     * directly to skip the extra delay.
     */
    private void completeSplash(int from) {
        Timber.i("completeSplash called from %s", from);
        startApp();
    }

    /**
     * isCalled belongs to this instance, so only the first call in each instance of this activity
     * opens MainActivity. Later calls from the same instance return at once.
     */
    private void startApp() {
        if (isCalled) {
            return;
        }
        isCalled = true;
        logBoth("StartApp");
        // The counts are passed as strings and are still null when no server response was
        // processed in this instance.
        Intent i = new Intent(NewStartActivity.this, MainActivity.class);
        i.putExtra("nu_mcq", nu_mcq);
        i.putExtra("nu_art", nu_art);
        startActivity(i);
        // The slide transition has to be requested right after startActivity to replace the
        // default animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Stores the device name and the new version string and appends both to the offline log;
     * sendDeviceDetails calls it only when the stored version name differs.
     */
    private void writeVersionDeviceToFile(String version) {

        String deviceName = MiscFunctions.getDeviceName();
        myPreference.setString("devicename", deviceName);
        myPreference.setString("versionName", version);
        MiscFunctions.writeToOfflineFile(myPreference, "OfflineDeviceName.php", deviceName);
        MiscFunctions.writeToOfflineFile(myPreference, "OfflineVersionChangeDetectedStartAct", "New Version is: " + version);
    }

    /**
     * Routing used by onResume while firstrun is set. Only a user with neither the registration
     * nor the database flag and an accepted privacy policy goes to firstRunStart; every other
     * combination opens the privacy-policy screen, which finishes this activity.
     */
    private void checkInstallationsOrShowPrivacyPolicy() {

        boolean isRegistered = myPreference.getBoolean("registration");
        boolean isDbDownloaded = myPreference.getBoolean("dbDownloaded");
        if (isRegistered || isDbDownloaded) {
            showPrivacyPolicy();
        } else {
            logBoth("checkInstallationsOrShowPrivacyPolicy");
            boolean ppAccept = myPreference.getBoolean("ppAccept");
            if (ppAccept) {
                firstRunStart();
            } else {
                showPrivacyPolicy();
            }
        }

    }

    /**
     * First-run path: without internet the user sees a closing dialog; with internet the user goes
     * to registration only once gotPermissionsAndGoToRegisterActivity has stored the permissions
     * flag, otherwise this stays put and the permission callbacks move things on.
     */
    private void firstRunStart() {
        logBoth("First Run Start");
        logCustomEvents("firstRunStart", "First Run Start");
        if (!NetworkFunctionsKt.isInternetAvailable(this)) {
            noInternetFirstStart();
        } else {
            if (myPreference.getBoolean("permissions")) {
                gotoRegisterActivity();
            } else {
                logBoth("Else of Permissions");
            }
        }


    }

    /**
     * finish removes the splash from the back stack, so Back from registration does not return
     * here.
     */
    private void gotoRegisterActivity() {
        logBoth("In gotoRegisterActivity - going to register Activity");

        startActivity(new Intent(this, NewRegisterActivity.class));
        finish();

    }

    /**
     * A snackbar and a non-cancelable dialog both explain that the first run needs a connection;
     * the only way out is OK, which finishes the activity.
     */
    private void noInternetFirstStart() {
        logCustomEvents("firstRunStart", "Am in null wala means no net connection.");
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setPositiveButton("OK", (dialog, which) -> finish());
        dlg.setTitle("Ooops :(");
        dlg.setMessage("Sorry!\nNo internet Connection.\nFirst run requires an active internet connection.\nPlease connect to internet and try again.\nClosing App.");
        dlg.setCancelable(false);
        String mMessage = "No internet Connection. First time app load requires an active internet connection. Shutting Down app";
        Snackbar sn = Snackbar.make(findViewById(android.R.id.content), mMessage, Snackbar.LENGTH_LONG);
        sn.setActionTextColor(Color.RED);
        sn.show();
        // The dialog is shown only while the activity is not finishing, because a dialog cannot be
        // attached to a window that is going away.
        if (!this.isFinishing()) {
            dlg.show();
        }

    }

    /**
     * Every event is logged under the single event name NewStartActivity, with customEvent as the
     * parameter key and eventName as its value, so the key is what tells events apart.
     */
    private void logCustomEvents(String customEvent, String eventName) {
        Bundle mFirebaseAnalyticsBundle = new Bundle();
        mFirebaseAnalyticsBundle.putString(customEvent, eventName);
        mFirebaseAnalytics.logEvent("NewStartActivity", mFirebaseAnalyticsBundle);
    }



    /**
     * Shown whenever forceShutdown is stored; the flag stays set so later launches land here
     * again, and OK closes the activity. Back cannot dismiss it because it is not cancelable.
     */
    private void showBlockedUserDialog() {
        logBoth("SHow Blocked user Dialog");
        myPreference.setBoolean("forceShutdown", true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton("OK",
                (arg0, arg1) -> finish());
        alertDialogBuilder.setTitle("Sorry! Please Update the App!!");
        alertDialogBuilder
                .setMessage("Sorry but we require you to update the app as soon as possible\nDue to some major changes in the version of software we require you to update your App. A mail has also been sent to your registered email regarding the steps to follow to update the App or you can simply visit https://examcompanion.example. Closing App")
                .setCancelable(false);
        if (!this.isFinishing()) {
            alertDialogBuilder.show();
        }

    }

    /**
     * Enables the SampleBC receiver component and sets the alarm through AlarmSetter with the
     * application context. DONT_KILL_APP keeps the running app alive while the component state
     * changes. The whole step is skipped once forceShutdown is stored.
     */
    private void setAlarm() {
        boolean forceShutDown = myPreference.getBoolean("forceShutdown");
        if (!forceShutDown) {
            logBoth("SetAlarm");
            ComponentName receiver = new ComponentName(this, SampleBC.class);
            PackageManager pm = getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Context context = getApplicationContext();
            new AlarmSetter().setAlarm(context);
            Timber.i("%s: Alarm Has been Set..", "NewStartActivity");
        }

    }

    /**
     * Fetches the current messaging token asynchronously. The listener runs when the fetch
     * completes and sends the token to the server only when the fetch succeeded, the network is up
     * and a uid is stored.
     */
    private void registerToken() {
        // [START retrieve_current_token]
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        logBoth("Fetching FCM registration token failed " + task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String newToken = task.getResult();


                    // Connectivity is checked when the token arrives, not when it was requested.
                    if (NetworkFunctionsKt.isInternetAvailable(this)) {
                        // UPDATE TOKEN
                        if (!myPreference.getString("uid").isEmpty() && myPreference.getString("uid").length() > 0) {
                            new PerformRequests().UpdateFCMToken(newToken, myPreference);
                        }

                    }
                });
        // [END retrieve_current_token]
    }

    /**
     * Shows the hard-coded version name and reports device and version changes. A stored version
     * name that does not contain v1.1.8, such as v1.1.7, subscribes to a topic named after the new
     * version and logs it; a null stored name does nothing. For the version code, null just stores
     * 51 without reporting, while an empty value or one not containing "51", such as "50", sends
     * the device name to the server and stores 51, but only when a non-empty uid is stored.
     */
    private void sendDeviceDetails() {
        final String CURRENT_APP_VERSION = "v1.1.8";
        final int CURRENT_APP_VERSION_CODE = 51;
        TextView versionTextView = findViewById(R.id.versionTextView);
        versionTextView.setText(CURRENT_APP_VERSION);
        String deviceName = myPreference.getString("devicename");
        // Falls back to reading the name from the device when nothing was stored.
        if (null == deviceName || deviceName.length() == 0) {
            deviceName = MiscFunctions.getDeviceName();
        }

        String oldVersionName = myPreference.getString("versionName");
        if (null != oldVersionName && !oldVersionName.contains(CURRENT_APP_VERSION)) {
            FirebaseMessaging.getInstance().subscribeToTopic(CURRENT_APP_VERSION);
            writeVersionDeviceToFile(CURRENT_APP_VERSION);
        }

        String oldVersionCode = myPreference.getString("versionCode");
        String currentVersionCode = String.valueOf(CURRENT_APP_VERSION_CODE);
        if (null != oldVersionCode) {
            if (oldVersionCode.length() == 0) {
                String uid = myPreference.getString("uid");
                if (uid.length() > 0) {
                    PerformRequests performRequests = new PerformRequests();
                    MyApplication.getInstance().setUID(uid);
                    performRequests.sendDeviceNameToServer(uid, CURRENT_APP_VERSION, deviceName);
                    // The new code is stored only after the report is sent, so an empty uid leaves
                    // the old value and the report is tried again on a later launch.
                    myPreference.setString("versionCode", currentVersionCode);
                }
            } else if (!oldVersionCode.contains(currentVersionCode)) {
                String uid = myPreference.getString("uid");
                if (uid.length() > 0) {
                    PerformRequests performRequests = new PerformRequests();
                    MyApplication.getInstance().setUID(uid);
                    performRequests.sendDeviceNameToServer(uid, CURRENT_APP_VERSION, deviceName);
                    myPreference.setString("versionCode", currentVersionCode);
                }
            }
        } else {
            myPreference.setString("versionCode", currentVersionCode);
        }
    }

    /**
     * Runs from startProcess on every creation. Without an accepted privacy policy it marks
     * firstrun and opens that screen. With one, the explanation alert comes first; once
     * permissionsMessageShown is stored, checkPermissions both tests and, when something is
     * missing, requests the permissions, and showPermissions then shows the alert again for users
     * who are not yet registered.
     */
    private void checkInstallation() {
        if (myPreference.getBoolean("ppAccept")) {
            if (myPreference.getBoolean("permissionsMessageShown")) {
                logBoth("checkInstallation checkPermissions");
                if (!checkPermissions()) {
                    logBoth("checkInstallation - showPermissions");
                    showPermissions();
                }


            } else {
                showPermissions();
            }

        } else {
            // Setting firstrun here makes startProcess, right after this call, skip the
            // returning-user setup and makes onResume take the first-run routing.
            myPreference.setBoolean("firstrun", true);
            showPrivacyPolicy();
        }
    }

    /**
     * Opens the privacy-policy screen and finishes this one; several routing steps end here.
     */
    private void showPrivacyPolicy() {

        logBoth("In showPrivacyPolicy - going to showPrivacyPolicy Activity");

        startActivity(new Intent(this, PrivacyPolicyActivity.class));
        finish();

    }

    /**
     * Only for users with neither the registration nor the database flag. Before Android 6.0
     * permissions are granted at install time, so the user goes straight to registration.
     */
    private void showPermissions() {
        boolean isRegistered = myPreference.getBoolean("registration");
        boolean isDbDownloaded = myPreference.getBoolean("dbDownloaded");
        if (!isRegistered && !isDbDownloaded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                logBoth("showPermissions - ShowAlertForPermissions");
                ShowAlertForPermissions();
            } else {
                gotPermissionsAndGoToRegisterActivity();
            }
        }
    }

    /**
     * Explains the permission request before the system prompt appears. OK and cancelling behave
     * the same: they check the permissions, which also requests any that are missing, and move on
     * to registration when all are granted. They also store permissionsMessageShown so
     * checkInstallation stops showing this alert first. When a request is made, its outcome
     * arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void ShowAlertForPermissions() {
        AlertDialog.Builder alert = new AlertDialog.Builder(NewStartActivity.this);
        alert.setPositiveButton("OK", (dialog, which) -> {
            logBoth("Checking Permission ShowAlertForPermissions");
            if (checkPermissions()) {
                gotPermissionsAndGoToRegisterActivity();
            } else {
                logBoth("setPositiveButton checkPermissions FALSE");
            }
            myPreference.setBoolean("permissionsMessageShown", true);
        });
        alert.setOnCancelListener(dialog -> {
            logBoth("Checking Permission ShowAlertForPermissions onDismiss");
            if (checkPermissions()) {
                gotPermissionsAndGoToRegisterActivity();
            } else {
                logBoth("setOnCancelListener checkPermissions FALSE");
            }
            myPreference.setBoolean("permissionsMessageShown", true);
        });
        alert.setTitle("Hey!");
        alert.setMessage("For the App to work correctly we need your permission to get device id, save files to phone/memory card and your default email. Please give permissions to the next dialog for the app to function correctly.");

        AlertDialog dialog = alert.create();
        if (!this.isFinishing()) {
            dialog.show();
            // getButton returns the button only after show, so the color is set here rather than
            // on the builder.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.primaryColorDark));
        }

    }

    /**
     * Stores the permissions flag that firstRunStart checks, then opens registration.
     */
    private void gotPermissionsAndGoToRegisterActivity() {
        logBoth("checkPermissions");
        myPreference.setBoolean("permissions", true);
        gotoRegisterActivity();
    }

    /**
     * Asks the server for new content counts in two ways: a direct check through
     * UpdateCheckJobService, and a Retrofit call whose callback comes back on the main thread. A
     * true status stores the counts, starts a download for each non-zero count, posts the
     * notification and opens MainActivity without further delay. A false status shows the
     * improper-installation dialog and leaves the splash in place. Any other response, a missing
     * body or a network failure still completes the splash.
     */
    private void checkForUpdates() {
        //Send Request to Job Also
        new UpdateCheckJobService().checkUpdates(NewStartActivity.this, true, 33);
        Call<CheckUpdatesResponse> call = NewNetworkService.Companion.getService().checkUpdates("YES", "APP_START");
        // execute the request
        call.enqueue(new Callback<CheckUpdatesResponse>() {
            @Override
            public void onResponse(Call<CheckUpdatesResponse> call, Response<CheckUpdatesResponse> response) {
                // Got Response Successfully
                if (response.isSuccessful() && response.code() == 200) {
                    // Body is not null
                    if (response.body() != null) {
                        // Parse the data from the server
                        CheckUpdatesResponse resp = response.body();
                        boolean status = resp.getStatus();
                        if (status) {
                            nu_art = resp.getArtCount();
                            // Counts arrive as strings, so a non-numeric value throws
                            // NumberFormatException here.
                            if (Integer.parseInt(nu_art) > 0) {
                                new GetArticlesAndMCQs().GetArticles(getApplicationContext());
                            }
                            nu_mcq = resp.getMcqCount();
                            if (Integer.parseInt(nu_mcq) > 0) {
                                new GetArticlesAndMCQs().GetMCQs(getApplicationContext());
                            }
                            // Must follow the assignments above, since it parses both fields.
                            gotResponseNowContinue(NewStartActivity.this); //this is Start Activity
                            completeSplash(3);
                        } else {
                            ImproperInstallationDialog uil = new ImproperInstallationDialog(NewStartActivity.this);
                            uil.displayMessage();
                            logBoth("Trying to show dialog");
                        }

                    } else {
                        completeSplash(6);
                    }
                } else {
                    Timber.e("Response not successful");
                    completeSplash(6);
                }
            }

            @Override
            public void onFailure(Call<CheckUpdatesResponse> call, Throwable t) {
                // The failure is reported to Crashlytics before moving on, so a network error does
                // not hold up the launch.
                FirebaseCrashlytics.getInstance().recordException(t);
                completeSplash(4);
            }
        });
    }

    /**
     * Runs on each return to the foreground. It first checks Play for updates, shows the
     * improper-installation dialog if the application has flagged it, and subscribes to two
     * messaging topics. Then it routes: a stored forceShutdown shows the blocking dialog and
     * returns early; a non-first run without a signed-in user goes to firstRunStart; a signed-in
     * user with a connection gets the uid and device steps, otherwise the offline start; a first
     * run goes to checkInstallationsOrShowPrivacyPolicy. Unless it returned early, it then checks
     * Play again for an update in progress or already downloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logBoth("On Resume");
        logBoth("Im here" + " onResume");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reuses the manager and info task from onCreate and creates them only when missing,
            // so checkForInAppUpdates always has a task to listen on.
            if (mAppUpdateManager == null) {
                mAppUpdateManager = AppUpdateManagerFactory.create(this);
            }
            if (appUpdateInfoTask == null) {
                appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
            }
            checkForInAppUpdates();
        }
        if (MyApplication.isImproperInstallationDialogShown()) {
            ImproperInstallationDialog uil = new ImproperInstallationDialog(this);
            uil.displayMessage();
            logBoth("Trying to show dialog");
        }
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance().subscribeToTopic("general");
        // The early return skips the routing and the later update checks while the block flag is
        // stored.
        if (myPreference.getBoolean("forceShutdown")) {
            showBlockedUserDialog();
            return;
        } else {
            logBoth("Im here" + " onResume After showBlockedDialog");
            // firstrun is false for returning users; checkInstallation sets it to true when the
            // privacy policy has not been accepted.
            if (!(myPreference.getBoolean("firstrun"))) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    firstRunStart();
                } else {
                    if (NetworkFunctionsKt.isInternetAvailable(this)) {
                        String uid = myPreference.getString("uid");
                        MyApplication.getInstance().setUID(uid);
                        logCustomEvents("NeTAvailable", "Internet Is Available...");
                        logBoth("Internet available in start activity.");
                        updateUID();
                        logBoth("Im here" + " Internet available in");
                        sendDeviceDetails();
                    } else {
                        noInternetStart();
                        logBoth("Im here" + " noInternetStart");
                    }
                }
            } else {
                logBoth("isTHisFirstRun");
                checkInstallationsOrShowPrivacyPolicy();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                logBoth("App: Starting to check");
                // A fresh info request rather than the cached field, so the status reflects the
                // current install state.
                com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
                appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                    // An immediate update that was started earlier and is still in progress is
                    // resumed, so the user returns to the update screen.
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            if (mAppUpdateManager != null) {
                                mAppUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        // The current activity making the update request.
                                        this,
                                        RC_APP_UPDATE);
                                logBoth("App: startUpdateFlowForResult to check");
                            } else {
                                logBoth("in else 800 mAppUpdateManager was null");
                            }
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (mAppUpdateManager != null) {
                    // A downloaded update prompts for the restart through showUpdateDialog; the
                    // downloading and failed states are only logged.
                    mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                            logBoth("App: DOWNLOADING to check");
                        }
                        if (appUpdateInfo.installStatus() == InstallStatus.FAILED) {
                            logBoth("App: FAILED to check");
                        }
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            logBoth("App: showUpdateDialog to check");
                            showUpdateDialog();
                        }
                    });
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Timber.e(exception);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }

    /**
     * Created in onCreate, and in onResume when missing; onDestroy unregisters the listener and
     * clears this field, which is why every use checks for null.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult.
     */
    private final int RC_APP_UPDATE = 5055;
    /**
     * Info request made once and reused by checkForInAppUpdates on every resume.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Registered by checkForInAppUpdates: a DOWNLOADED state offers the restart, INSTALLED
     * unregisters the listener, and other states are only logged.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        logBoth("App: InstallStateUpdatedListener SUCCESS");
                        showUpdateDialog();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (mAppUpdateManager != null) {
                            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                        }
                    } else {
                        Timber.i("InstallStateUpdatedListener: state: %s", state.installStatus());
                    }
                }
            };

    /**
     * Requests an immediate update when Play reports one as available and allows the immediate
     * type; the update screen's result comes back to onActivityResult with RC_APP_UPDATE. The
     * install listener is registered here too, so install state changes reach
     * installStateUpdatedListener.
     */
    private void checkForInAppUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                        Timber.i("App: AVAILABLE_VERSION_CODE: " + appUpdateInfo.availableVersionCode());
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                try {
                                    // Request the update.
                                    if (mAppUpdateManager != null) {
                                        mAppUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                // The current activity making the update request.
                                                this,
                                                // The result is reported back in 'onActivityResult()'.
                                                RC_APP_UPDATE);
                                    } else {
                                        logBoth("in else 936 mAppUpdateManager was null");
                                    }
                                } catch (IntentSender.SendIntentException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    logBoth("InCatchBlock. Failed to start update flow");
                                }
                            }
                        }
                    }
            );
            if (mAppUpdateManager != null) {
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }

        }
    }

    /**
     * Order matters: initViews must run before initFirebase, which writes to the welcome text
     * view, and checkInstallation may already have started another screen and called finish. The
     * returning-user setup runs only while firstrun is false, and work scheduling is also held
     * back while the application-wide uid equals the registration placeholder string.
     */
    private void startProcess() {
        initViews();
        initChannels();
        checkInstallation();
        if (!myPreference.getBoolean("firstrun")) {
            if (!MyApplication.getUID().equals("r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s")) {
                initWorkManager();
                initJobDispatcher();
            }
            processIntent(getIntent());
            initFirebase();
        }
    }

    /**
     * Notification channels exist only on Android 8.0 and later, so older versions skip creating
     * them.
     */
    private void initChannels() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            notificationHelper.createChannels();
        }
    }

    /**
     * Schedules two periodic jobs, each needing a network connection and a battery that is not
     * low. KEEP leaves an existing corrections schedule untouched, so its three-day period is not
     * restarted on each launch, while REPLACE swaps in a new update-check request on every call
     * and so restarts its six-hour period.
     */
    private void initWorkManager() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();

        PeriodicWorkRequest checkCorrectionsRequest = new PeriodicWorkRequest.Builder(
                CheckCorrectionsWorker.class, 3, TimeUnit.DAYS)
                .addTag("checkCorrections")
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("checkCorrections", ExistingPeriodicWorkPolicy.KEEP,
                        checkCorrectionsRequest);


        PeriodicWorkRequest checkUpdatesRequest = new PeriodicWorkRequest.Builder(
                UpdateCheckWorker.class, 6, TimeUnit.HOURS)
                .addTag("checkUpdates")
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("checkUpdates", ExistingPeriodicWorkPolicy.REPLACE,
                        checkUpdatesRequest);
    }

    /**
     * Returns true only when every permission in the group is granted. Otherwise it starts the
     * system request with request code 1015 and returns false, and the answer arrives later in
     * onPermissionsGranted or onPermissionsDenied. Each call therefore triggers a prompt whenever
     * something is missing.
     */
    private boolean checkPermissions() {
        logBoth("checkPermissions");
        if (EasyPermissions.hasPermissions(
                this, WRITE_EXTERNAL_STORAGE_WAKELOCK_SET_ALARM)) {
            // Already have permission, do the thing
            logBoth("Has Permissions");

            return true;
        } else {
            // Do not have permissions, request them now
            logBoth("Do not have permissions, request them now");

            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                    1015, WRITE_EXTERNAL_STORAGE_WAKELOCK_SET_ALARM);
        }
        return false;
    }

    /**
     * Hands the platform result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called with whatever subset was granted, so the whole group is checked again; if something
     * is still missing, checkPermissions asks once more instead of moving on.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        logBoth("onPermissionsGranted");
        logBoth("onPermissionsGranted checkPermissions");

        if (checkPermissions()) {
            gotPermissionsAndGoToRegisterActivity();
        } else {
            logBoth("onPermissionsGranted-Permission Denied.");
        }

    }

    /**
     * When the user chose not to be asked again for any of the denied permissions, only the system
     * settings can grant them, so a dialog leads there.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        logBoth("onPermissionsDenied" + "-onPermissionsDenied ." + requestCode);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Order matters here. The update manager and Remote Config are set up first, and analytics
     * must exist before any custom event is logged. The layout must be set before startProcess
     * looks up views, and preferences must be loaded before the placeholder uid is written and
     * startProcess reads flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logBoth("onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
            checkForInAppUpdates();
        }

        // [START get_remote_config_instance]
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // [END get_remote_config_instance]

        // Remote Config values are fetched at most every 12 hours.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12))
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        // [START set_default_values]
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // [END set_default_values]

        logBoth("On Create Start Act");
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        View decorView = getWindow().getDecorView();
        // Hides the status bar while the splash is shown.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        myPreference = MyPreferences.getInstance(this);
        boolean isRegistered = myPreference.getBoolean("registration");
        // Unregistered users get a fixed placeholder uid; the same string is checked in
        // startProcess before background work is scheduled.
        if (!isRegistered) {
            myPreference.setString("uid", "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s");
        }
        startProcess();
    }

    /**
     * Schedules the offline upload job unless forceShutdown is stored.
     */
    private void initJobDispatcher() {
        if (!myPreference.getBoolean("forceShutdown")) {
            Timber.i("Force Shutdown is Not True");
            StartJobDispatcher();
        }
    }

    /**
     * Enqueues the eight-hourly upload job tagged offlineFile, needing only a connection.
     * Future.get blocks until WorkManager answers, so the lookup runs on a separate thread. Any
     * existing entry under the tag, whatever its state, keeps the current schedule. An empty list
     * or a failed lookup enqueues the request, and KEEP still leaves an existing unique schedule
     * in place.
     */
    private void StartJobDispatcher() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest uploadWorkRequest = new PeriodicWorkRequest.Builder(
                UploadWorker.class, 8, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("offlineFile")
                .build();
        final Future<List<WorkInfo>> workInfos = WorkManager.getInstance(this)
                .getWorkInfosByTag("offlineFile");
        new Thread(() -> {
        List<WorkInfo> workInfoList = null;
        try {
            workInfoList = workInfos.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (workInfoList != null && workInfoList.size() != 0) {
            Timber.i("Job Already Exists");
            // does exist
        } else {
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("offlineFile",
                    ExistingPeriodicWorkPolicy.KEEP,
                    uploadWorkRequest);
        }
        }).start();
    }

    /**
     * Picks a random background color from the randomcolor array; each entry must be a color
     * string that Color.parseColor accepts, or it throws IllegalArgumentException. For an array of
     * 5 colors, nextInt gives an index from 0 to 4.
     */
    private void initViews() {
        //instantiating view controls
        mWelcomeTextView = findViewById(R.id.myTextProgress);
        RelativeLayout myRel = findViewById(R.id.startactivityrelativelayout);
        String[] colorCollection = getResources().getStringArray(R.array.randomcolor);
        myRel.setBackgroundColor(Color.parseColor(colorCollection[new Random().nextInt(colorCollection.length)]));
        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
    }

    /**
     * Starts the token upload and shows the loading phrase from the values currently in effect,
     * then fetches with a one-hour cache age. The listener is tied to this activity, so it is
     * dropped when the activity stops. On success, activation of the fetched values is requested;
     * either way the welcome message is then read from the config.
     */
    private void initFirebase() {
        registerToken();
        //Setting Simple Remote Call.
        mWelcomeTextView.setText(mFirebaseRemoteConfig.getString("loading_phrase"));
        // [START fetch_config_with_callback]
        // Fetch with a cache expiration of 3600 seconds, then activate the fetched values.
        mFirebaseRemoteConfig.fetch(3600L)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activate();
                    }
                    displayWelcomeMessage();
                });
        // [END fetch_config_with_callback]
    }

    private void displayWelcomeMessage() {
        String welcomeMessage = mFirebaseRemoteConfig.getString("welcome_message");
        mWelcomeTextView.setText(welcomeMessage);
    }

    /**
     * Reads the launch intent. whereareufrom sets whereFrom, highscore sends a score report with
     * empty fields, and checkupdate runs SampleBC's update check. Each of the Discussion,
     * ForumReply and ForumMention extras opens MainActivity with the matching id when that id is
     * present.
     */
    private void processIntent(Intent intent){
        if (null != intent) {
            logBoth("Some Intent Found Start Act");
            whereFrom = intent.getIntExtra("whereareufrom", 0);
            if (intent.hasExtra("highscore")) {
                PerformRequests performRequests = new PerformRequests();
                performRequests.sendHighScoreToServer(myPreference, "", "", "", "");
            }
            if (intent.hasExtra("checkupdate")) {
                SampleBC sampleBC = new SampleBC();
                sampleBC.checkUpdates(NewStartActivity.this, true, 22);
            }
            if (intent.hasExtra("Discussion") && intent.getExtras() != null) {
                // The id goes through String.valueOf, so a numeric extra such as 42 is passed on
                // as "42".
                if (null != intent.getExtras().get("McqID")) {
                    startAppAsDiscussionCame(String.valueOf(intent.getExtras().get("McqID")));
                }
            }
            if (intent.hasExtra("ForumReply") && intent.getExtras() != null) {
                if (null != intent.getExtras().get("ForumReplyID")) {
                    startAppAsForumReplyCame(String.valueOf(intent.getExtras().get("ForumReplyID")));
                }
            }
            if (intent.hasExtra("ForumMention") && intent.getExtras() != null) {
                if (null != intent.getExtras().get("ForumMentionPostID")) {
                    startAppAsForumMentionCame(String.valueOf(intent.getExtras().get("ForumMentionPostID")));
                }
            }
        }
    }

    /**
     * Opens MainActivity at the mentioned post. FLAG_ACTIVITY_CLEAR_TOP clears any activities
     * above an existing MainActivity in the task, and finish removes the splash.
     */
    private void startAppAsForumMentionCame(String forumMentionPostId) {
        logBoth("StartApp KEY_FORUM_MENTION_POST_ID startAppAsForumMentionCame " + forumMentionPostId);
        Intent i = new Intent(NewStartActivity.this, MainActivity.class);
        i.putExtra("ForumMentionPostID", forumMentionPostId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Same hand-off as the mention path, carrying the forum reply id.
     */
    private void startAppAsForumReplyCame(String forumReplyId) {
        Timber.i("The KEY_FORUM_REPLY_ID is: %s", forumReplyId);
        logBoth("StartApp");
        Intent i = new Intent(NewStartActivity.this, MainActivity.class);
        i.putExtra("ForumReplyID", forumReplyId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Same hand-off, carrying the McqID extra.
     */
    private void startAppAsDiscussionCame(String mcqID) {
        logBoth("StartApp");
        Intent i = new Intent(NewStartActivity.this, MainActivity.class);
        i.putExtra("McqID", mcqID);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Prefixes every message with the file name so this activity's Timber lines can be filtered.
     */
    private void logBoth(String mMessage) {
        Timber.i("NewStartActivity.java - " + mMessage);
    }
    /**
     * Walks the view tree depth first, detaching each background drawable's callback so the
     * drawable no longer refers to its view; a group's children are removed only after all of them
     * were visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16061 re-runs the permission check, which asks again for anything still
        // missing.
        if (requestCode == 16061) {
            logBoth("onActivityResult checkPermissions");
            checkPermissions();
        }
        // RESULT_OK shows a started toast, RESULT_CANCELED shows nothing, any other result shows a
        // canceled toast, and every non-OK result is logged.
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(NewStartActivity.this, "App download started", Toast.LENGTH_LONG).show();
            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(this, "App download canceled.", Toast.LENGTH_LONG).show();
            }
            if (resultCode != RESULT_OK) {
                Timber.i("onActivityResult: app download failed");
            }
        }
    }

    /**
     * Unregisters the install listener before clearing both references, so no update callback
     * reaches this destroyed activity, then releases view drawables; the garbage-collection calls
     * are only requests to the runtime.
     */
    @Override
    protected void onDestroy() {
        logBoth("onDestroy");
        if (mAppUpdateManager != null) {
            logBoth("onDestroy - UnRegister mAppUpdateManager");
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            mAppUpdateManager = null;
            installStateUpdatedListener = null;
            logBoth("onDestroy - UnRegister mAppUpdateManager = null");
        }
        unbindDrawables(findViewById(R.id.startactivityrelativelayout));
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    /**
     * Asks for a restart once an update is downloaded; Restart calls completeUpdate, which
     * installs the update and restarts the app. Back and touches outside cannot dismiss the
     * dialog, and it is not shown while the activity is finishing.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("New Update Downloaded");
        builder.setCancelable(false);
        builder.setMessage("New update has been downloaded. To install the update, please click Restart below.");
        builder.setPositiveButton("Restart", (dialog, which) -> {
            if (mAppUpdateManager != null) {
                mAppUpdateManager.completeUpdate();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!this.isFinishing()) {
            dialog.show();
        }
    }
}
