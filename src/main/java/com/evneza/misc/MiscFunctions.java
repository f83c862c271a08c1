/*
 * Static helpers for the app: reading remote-config text and raising a notification on a non-"200"
 * status, a blocking chapter lookup on a worker thread, text and HTML formatting, device and
 * country details, and two files on storage. One file is a CSV-like offline log that is only ever
 * appended to. The other is a JSON array of notifications, updated by reading the whole array,
 * adding one entry and rewriting the file. Errors are mostly recorded to Crashlytics and
 * swallowed, so callers get empty, null or fallback values instead of exceptions.
 */
package com.evneza.misc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evneza.activity.MyApplication;
import com.evneza.database.AppDatabase;
import com.evneza.database.Chapters;
import com.evneza.mcq.R;
import com.evneza.notifications.NotificationHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MiscFunctions {

    /**
     * Codes shared by download and progress callers; PROGRESS_LOADING and PROGRESS_SUCCESSFULL
     * reuse the values 1 and 2, so a progress code cannot be told apart from a download code by
     * value alone.
     */
    public static final Integer
            DOWNLOAD_MCQS = 1,
            DOWNLOAD_ARTICLES = 2,

            PROGRESS_UNDEFINED = 0,
            PROGRESS_LOADING = DOWNLOAD_MCQS,
            PROGRESS_SUCCESSFULL = DOWNLOAD_ARTICLES,
            PROGRESS_FAILED = 3,
            PROGRESS_EMPTY_RESULT = 4,
            PROGRESS_NO_INTERNET = 5,
            PROGRESS_ERROR_INSTALLTION = 999;

    /**
     * The defaults are requested asynchronously and the value is read right away, so the string
     * comes from whatever config is active at that moment; each "||" becomes a line break, e.g.
     * "A||B" gives two lines.
     */
    static String getErrorTestMessage() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return firebaseRemoteConfig.getString("TestAct_errorMsg").replace("||", "\n");
    }

    /**
     * Only the exact string "200" passes; anything else posts notification id 999 with the
     * remote-config message and returns false, and a null argument throws.
     */
    public static boolean CheckIfQueryStatusAndResultIsOK(String data) {
        if (data.equals("200")){
            Timber.e("data is 200");
            return true;
        } else {
            NotificationHelper notificationHelper = new NotificationHelper(MyApplication.getAppContext());
            notificationHelper.makeNotification(notificationHelper.createNotificationBuilder("Dental Pockets", getErrorTestMessage(), true, null, "Important Notifications"), 999);
            return false;
        }
    }

    /**
     * Runs the DAO query on a fresh single-thread executor and blocks the caller on future.get()
     * until it finishes; shutdown() still lets the submitted task run, and a query failure
     * surfaces as ExecutionException.
     */
    public static Chapters getChapterNameFromChapterID(final Context context, final int chapterID) throws ExecutionException, InterruptedException {
        Callable<Chapters> callable = () -> {
            return AppDatabase.getInstance(context).chaptersDao().getChapterNameFromID(chapterID);
        };

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<Chapters> future = executorService.submit(callable);
        executorService.shutdown();
        return future.get();
    }

    /**
     * Upper-cases the first character and every character after whitespace, leaving the rest
     * unchanged, e.g. "hello wORLD" gives "Hello WORLD"; an empty string is returned as is.
     */
    public static String capitalize(final String line) {
        if (line.isEmpty()) {
            return line;
        } else {
            char[] chars = line.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            for (int i = 1; i < chars.length; i++) {
                if (Character.isWhitespace(chars[i - 1])) {
                    chars[i] = Character.toUpperCase(chars[i]);
                }
            }

            return new String(chars);
        }
    }

    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = context.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(context);
        }
        // The system service may be null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Prefers the SIM country, then the network country, each accepted only as a two-letter code
     * and lower-cased; returns null when neither qualifies or the telephony call throws.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = null;
            if (tm != null) {
                simCountry = tm.getSimCountryIso();
            }
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }else if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public static void writeToOfflineFile(MyPreferences pref, String url, String data) {

        FirebaseCrashlytics.getInstance().setCustomKey("internetStatus", "Offline - writeToOfflineFile");
        String timeToWrite, dataToWrite;
        String dbName = pref.getString("finuser");
        // getTimeInMillis is epoch time whatever the zone, so the stored seconds value does not
        // depend on the zone given here.
        Calendar mydate = Calendar.getInstance(TimeZone.getTimeZone("GMT+0530"));
        timeToWrite = Long.toString(mydate.getTimeInMillis() / 1000);
        String uid = pref.getString("uid");
        // One line per call in the order user database, url, data, epoch seconds, uid, ended by
        // CRLF.
        dataToWrite = dbName + "," + url + "," + data + "," + timeToWrite + "," + uid + "\r\n";

        Context context = MyApplication.getAppContext();
        if (context != null) {
            if (context.getExternalFilesDir(null) != null) {
                try {
                    File root = new File(context.getExternalFilesDir("Pictures"), "dentalPocketsOffline.txt");
                    // The second argument opens the file in append mode, so earlier offline
                    // entries are kept.
                    FileOutputStream fOut = new FileOutputStream(new File(root.getAbsolutePath()), true);
                    try {
                        fOut.write(dataToWrite.getBytes());
                    } finally {
                        fOut.close();
                    }
                } catch (IOException e) {
                    Timber.i(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public static boolean ifOfflineFileExists() {
        // Checks the same path that writeToOfflineFile writes to.
        File n = new File(MyApplication.getAppContext().getExternalFilesDir("Pictures"), "dentalPocketsOffline.txt");
        return n.exists();
    }

    public static Spanned fromHtml(String html) {
        Spanned result;
        // Null or empty input falls through to a fixed message, which is returned as literal text
        // without HTML parsing.
        if (html != null && html.length() > 0) {
            // Wraps subscript content in small so subscripts render at a reduced size.
            html = html.replace("<sub>", "<sub><small>");
            html = html.replace("</sub>", "</small></sub>");
            // The flag-taking overload exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(html);
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Some Error in HtmlFromHtml"));
            Timber.i("MiscFunctions: fromHtml html length is 0 returning as it is");
            result = new SpannableString("<p>Some error occurred!!! Please take a screenshot and send us an email with screenshot at support@mail.example</p>");
        }
        return result;
    }

    /**
     * Returns "" when the file is missing or cannot be read; lines are joined with no separator,
     * which is enough for the single-line JSON written by writeToNotificationsFile.
     */
    private static String readFromFile(Context context) {

        File file = context.getFilesDir();
        file = new File(file, "notifications.txt");
        if (!file.exists()) {
            return "";
        }

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("notifications.txt");

            if (inputStream != null) {
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }

                    ret = stringBuilder.toString();
                } finally {
                    inputStream.close();
                }
            }
        }
        catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return ret;
    }

    private static void writeToNotificationsFile(final String data, Context context) {

        try {
            final String filepathName = context.getFilesDir().getPath() + "/notifications.txt";
            File file = new File(filepathName);

            // FileWriter without an append flag truncates, so the file always holds just the
            // latest full array.
            FileWriter writer = new FileWriter(file);
            try {
                writer.append(data);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Read, add, rewrite: each call appends one object {time in epoch seconds, message, from} to
     * the stored array.
     */
    public static void writeToNotificationFile(Context context, final String message, int from) {

        JSONObject dataToInsert = new JSONObject();
        Timber.e("Writing to File");
        String jsonData = readFromFile(context);
        JSONArray arr;

        try {
            dataToInsert.put("time", System.currentTimeMillis() / 1000);
            dataToInsert.put("message", message);
            dataToInsert.put("from", from);

        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (jsonData.length() > 0) {
            try {
                arr = new JSONArray(jsonData);
            } catch (JSONException e) {
                arr = new JSONArray();
                e.printStackTrace();
                Timber.i(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            arr = new JSONArray();
        }

        arr.put(dataToInsert);
        writeToNotificationsFile(arr.toString(), context);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Builds a placeholder image URL whose colour is picked from the key length and whose text is
     * the key's first character upper-cased; a null or empty key gets a black image with "-".
     */
    public static String generateDummyUrl(String key) {
        if (!isEmpty(key)) {

            String[] arrayColors = MyApplication.getAppContext().getResources().getStringArray(R.array.mdcolor_A700);
            // Example with a 16-colour array and key "abc": 3*31=93, halved while above 16 to 46,
            // 23, 11, then 11%16=11.
            int i = key.length() * 31;

            if (i > arrayColors.length) i /= 2;
            if (i > arrayColors.length) i /= 2;
            if (i > arrayColors.length) i /= 2;
            if (i > arrayColors.length) i /= 2;
            if (i > arrayColors.length) i /= 2;
            i %= arrayColors.length;

            // A null entry falls back to index 23, which requires the array to hold at least 24
            // colours.
            String color = arrayColors[null == arrayColors[i] ? 23 : i];

            return "https://dummyimage.com/50x50/" + color.replace("#", "") + "/fff&text=" + String.valueOf(key.charAt(0)).toUpperCase();

        } else {
            return "https://dummyimage.com/50/000/fff&text=-";
        }
    }

    public static String getDeviceName() {
        Timber.i("Get Device Name");
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        String versionRelease = Build.VERSION.RELEASE;
        // Avoids repeating the maker when the model already starts with it, e.g. maker "acme",
        // model "acme x1", SDK 33, release "13" gives "Acme X1 33 13".
        if (model.startsWith(manufacturer)) {
            return capitalize(model) + " " + version + " " + versionRelease;
        } else {
            return capitalize(manufacturer) + " " + model + " " + version + " " + versionRelease;
        }
    }

    public static String getDeviceUniqueID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID is reported as the literal "Not Available".
        if (TextUtils.isEmpty(deviceId)) {
            Timber.i("getDeviceUniqueID: Not Avaialble");
            FirebaseCrashlytics.getInstance().setCustomKey("deviceID:", deviceId);
            return "Not Available";
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("deviceID:", deviceId);
            Timber.i("getDeviceUniqueID: %s", deviceId);
            return deviceId;
        }
    }

    public static String getRFT() {
        // Returns the application label as loaded through the package manager.
        return MyApplication.getAppContext().getApplicationInfo().loadLabel(MyApplication.getAppContext().getPackageManager()).toString();
    }


}
