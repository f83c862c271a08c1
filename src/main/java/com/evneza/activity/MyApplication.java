/*
 * Runs once per process as the Android Application and holds app-wide state, mostly in static
 * fields: the current user id, ad-free and forum-refresh flags, the application context and a
 * Socket.IO client. onCreate reads night mode and stores the context in every process. Only the
 * process named com.evneza.mcq goes on to set up ads, Timber, Crashlytics keys, the user id, the
 * security provider and EmojiCompat; any other process only initializes Firebase and returns.
 * Static helpers such as getUID reach preferences through getAppContext, so they need onCreate to
 * have stored the context first.
 */
package com.evneza.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.provider.FontRequest;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.evneza.database.AppDatabase;
import com.evneza.facebook.AudienceNetworkInitializeHelper;
import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.viewmodel.DataRepository;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import timber.log.Timber;

public class MyApplication extends MultiDexApplication {
    @SuppressLint("StaticFieldLeak")
    private static MyApplication myApplicationSingleton;

    public boolean isNightModeEnabled() {
        return isNightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        isNightModeEnabled = nightModeEnabled;
    }

    /**
     * Loaded from the dark_mode_switch preference in onCreate, default false. The setter changes
     * only this in-memory value, not the stored preference.
     */
    private boolean isNightModeEnabled = false;
    /**
     * Shared across the process. It stays null until onCreate or getUID fills it.
     */
    private static String UID;
    private String mInternetType = "";

    public String getIBQpagerVariable() {
        return IBQpagerVariable;
    }

    public void setIBQpagerVariable(String IBQpagerVariable) {
        this.IBQpagerVariable = IBQpagerVariable;
    }

    private String IBQpagerVariable = "0";

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static boolean forumRefresh;
    private static boolean isAdFree;

    private static boolean improperInstallationDialogShown;

    /**
     * Built in the instance initializer, before onCreate runs. The URL comes from the
     * evneza.server system property or a built-in fallback. A malformed URL is rethrown unchecked,
     * so construction fails instead of leaving the final field unassigned.
     */
    private final Socket mSocket;
    {
        try {
            mSocket = IO.socket(System.getProperty("evneza.server", "https://socket.forumserver.example"));
        }catch (URISyntaxException e) {
            Timber.e(e);
            throw new RuntimeException(e);
        }
    }

    public static boolean isAdFree() {
        logBoth("isAdFree " +isAdFree);
        return isAdFree;
    }

    public static void setAdFree(boolean adFree) {
        logBoth("mBillingManager setAdFree: " + adFree );
        isAdFree = adFree;
    }

    public static boolean shouldForumRefresh() {
        return forumRefresh;
    }

    public static void setForumRefresh(boolean forumRefresh) {
        MyApplication.forumRefresh = forumRefresh;
    }

    /**
     * Returns the instance stored by onCreate. If called before that, a new object is created and
     * kept instead.
     */
    public static MyApplication getInstance(){
        if (myApplicationSingleton == null){
            myApplicationSingleton = new MyApplication();
        }
        return myApplicationSingleton;
    }

    /**
     * Lazily fills UID through setDefaultUID when it is null. That path reads preferences through
     * getAppContext, so it depends on onCreate having run.
     */
    public static String getUID() {
        if (UID !=null) {
            logBoth("UID is NOT NULL");
        } else {
            logBoth("UID WAS NULL");
            setDefaultUID();
        }
        return UID;
    }

    public static Context getAppContext(){ return context; }

    /**
     * An empty string is not stored and falls back to setDefaultUID instead. A null argument
     * throws on length().
     */
    public void setUID(String UID) {
        if (UID.length() > 0) {
            logBoth("setUID was called with length > 0");
            MyApplication.UID = UID;
        } else {
            logBoth("setUID was called with length == 0. Setting default UID");
            setDefaultUID();
        }
    }

    /**
     * If the registration flag is false, writes the fixed in-process uid to preferences and uses
     * it. Otherwise it loads the uid already stored under uid.
     */
    private static void setDefaultUID () {
        MyPreferences pref = MyPreferences.getInstance(getAppContext());
        Boolean registered = pref.getBoolean("registration");
        String uid;
        if (!registered) { //FALSE
            logBoth("REGISTRATION WAS FALSE");
            uid = "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s";
            pref.setString("uid", uid);
            UID = uid;
            logBoth("SET UID AS: " + UID);
        } else {
            logBoth("REGISTRATION WAS TRUE");
            UID = pref.getString("uid");
            logBoth("GOT UID AS: " + UID);
        }
    }

    //Start logging to timber
    private static void logBoth(String string) {
        Timber.i("MyApplication.java - " + string);
    }

    public static boolean isImproperInstallationDialogShown() { return improperInstallationDialogShown;}

    public static void setImproperInstallationDialogShown(boolean improperInstallationDialogShown) {
        MyApplication.improperInstallationDialogShown = improperInstallationDialogShown;
    }

    /**
     * Repository and database each come from their own getInstance call, keyed on this
     * application.
     */
    public DataRepository getRepository() {
        return DataRepository.getInstance(getDatabase());
    }

    public String getInternetType () {
        return mInternetType;
    }
    public void setInternetType (String type) {
        this.mInternetType = type;
    }

    private AppDatabase getDatabase() {
        return AppDatabase.getInstance(this);
    }

    //Socket.IO
    public Socket getSocket() {
        return mSocket;
    }

    /**
     * Shows a long toast through the application context and also records the message in the
     * Crashlytics log.
     */
    public void showToast(String message) {
        Toast.makeText(getAppContext(), message, Toast.LENGTH_LONG).show();
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logBoth("OnCreate");

        // Stored first, so getInstance returns the framework-created instance from here on.
        myApplicationSingleton = this;

        //Dark Mode
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        isNightModeEnabled = sharedPref.getBoolean("dark_mode_switch",false);

        // Must run before the process check and before anything that reaches setDefaultUID, since
        // that path reads preferences through getAppContext.
        context = getApplicationContext();

        if(!isMainProcess(this)){
            logBoth("!isMainProcess");
            FirebaseApp.initializeApp(this);
            return;
        }

        logBoth("isMainProcess");

        //Initialize Facebook Audience Network
        AudienceNetworkInitializeHelper.initialize(this);

        // Planted only in the main process. In other processes Timber has no tree, so its calls do
        // nothing.
        Timber.plant(new CrashReportingTree());
        //To make sure Vector Images are rendered properly in devices lower than API 21
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FirebaseCrashlytics.getInstance().setCustomKey("Build Type", "RELEASE");

        //Set UID
        MyPreferences pref = MyPreferences.getInstance(this);
        Boolean registered = pref.getBoolean("registration");
        String uid;
        // Unregistered users get the fixed in-process uid saved to preferences. setUID then stores
        // it again because it is non-empty, and Crashlytics keys record the unregistered state and
        // that uid.
        if (!registered) { //FALSE
            uid = "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s";
            pref.setString("uid", uid);
            UID = uid;
            setUID(UID);
            FirebaseCrashlytics.getInstance().setCustomKey("Registration:", false);
            FirebaseCrashlytics.getInstance().setCustomKey("uid:", UID);
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("Registration:", true);
            String uidFromSp = pref.getString("uid");
            // An empty or missing stored uid is only logged and leaves UID unchanged, so a later
            // getUID falls back to setDefaultUID.
            if (uidFromSp != null && uidFromSp.length() > 0) {
                MyApplication.UID = uidFromSp;
                setUID(MyApplication.UID);
                FirebaseCrashlytics.getInstance().setCustomKey("uid:", MyApplication.UID);
            } else {
                logBoth("UID CAME NULL or length Less than = to 0");
            }
        }

        MiscFunctions.getDeviceUniqueID(this);

        // Reads a separate preferences file named com.evneza.mcq to tag Crashlytics reports with
        // user id, email and name. Missing keys get fixed fallback strings.
        SharedPreferences sp = getSharedPreferences("com.evneza.mcq", 0);
        if (sp != null) {

            String userID = sp.getString("uid", "UNKONWN");
            FirebaseCrashlytics.getInstance().setUserId(userID);

            String email = sp.getString("finuser","EMAIL UNKNoWN");
            FirebaseCrashlytics.getInstance().setCustomKey("Email:", email);

            String userName = sp.getString("au_Name", "USERNAME UNKNoWN");
            FirebaseCrashlytics.getInstance().setCustomKey("UserName:", userName);
        }

        // Updates the security provider through Google Play services. Either failure is only
        // printed, and startup continues.
        try {
            ProviderInstaller.installIfNeeded(this.getApplicationContext());
        } catch (GooglePlayServicesRepairableException foo) {
            foo.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException bar) {
            bar.printStackTrace();
        }

        // Add the following lines to enable EmojiCompat.
        // With EmojiCompat enabled, your application will be able to
        // display and accept emoji
        // using the latest Unicode specification.
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        // EmojiCompat fetches the emoji font from the Google Play services font provider, which is
        // checked against the certificate array resource.
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);

        EmojiCompat.init(config);

    }

    /**
     * Returns true only when a running process named com.evneza.mcq has this pid. A null
     * context counts as main, but a missing ActivityManager or process list counts as secondary.
     */
    private boolean isMainProcess(Context application) {
        if (application == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null) {
            logBoth("Activity Manager is Null");
            return false;
        } else {
            if(manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo runningProcess : manager.getRunningAppProcesses()) {
                    // Both the exact name and this pid must match. A process with a suffixed name
                    // such as com.evneza.mcq:remote never matches, so it counts as secondary.
                    if (TextUtils.equals("com.evneza.mcq", runningProcess.processName) && pid == runningProcess.pid) {
                        return true;
                    }
                }
            } else {
                logBoth("manager.getRunningAppProcesses is Null");
                return false;
            }
        }
        return false;
    }

}
