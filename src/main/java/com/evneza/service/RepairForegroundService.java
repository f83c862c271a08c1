/*
 * Runs a user-requested repair as a foreground service. It fetches an MD5 hash from the server,
 * downloads a gzipped database into the cache directory and checks it against that hash. It then
 * unpacks the file, copies it into the app's databases directory and bulk-inserts its mcqs,
 * articles, subjects, chapters and tests rows into AppDatabase. The steps chain through callbacks:
 * a worker thread calls downloadUrl, its network callback calls newDownloadFromServer, the
 * download's completion calls onDownloadCompleted and copyDataBase, and a disk-executor task ends
 * in completeProcess. The notification objects, temp files, hash and retry counter are fields
 * shared across these steps, so startForegroundService must run before any of them. Listeners get
 * a local broadcast with 0 on start, 1 on success and 2 on any failure, after which the service
 * stops itself.
 */
package com.evneza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.Tests;
import com.evneza.datasource.FileDownloader;
import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;
import com.evneza.mysqlabdroidsync.MD5;
import com.evneza.mysqlabdroidsync.TempDBController;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.NewNetworkService;
import com.evneza.network.PerformRequests;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RepairForegroundService extends Service {

    /**
     * Created in startForegroundService and reused for every progress and completion update of the
     * same notification, so it stays null until the start action has been handled.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Obtained in startForegroundService; every failure path cancels the notification through it,
     * so those paths also depend on that step having run.
     */
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * One id shared by notify, startForeground, cancel and the PendingIntent request code, so each
     * update replaces the single repair notification instead of adding another.
     */
    private final int DOWNLOAD_NOTIFICATION_ID = 1001;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Written from the disk executor at the end of the import to record which content is now
     * present.
     */
    private MyPreferences prefs = null;


    /**
     * Temp file the download writes into; kept in a field because the checksum, unpack and cleanup
     * steps run in later callbacks.
     */
    private File databaseGzippedCacheFile;
    /**
     * Unpacked copy of the download, read by copyDataBase and deleted after a successful import.
     */
    private File databaseCacheFileUnzipped;
    /**
     * Holds the download subscription so onDestroy can dispose it and end an in-flight download
     * when the service stops.
     */
    private Disposable disposable;
    /**
     * Hash text returned by getHash; while it stays empty, getHashSumAndCompare returns false and
     * the download is retried.
     */
    private String md5FromServer = "";

    /**
     * Counts calls to downloadUrl across checksum retries; it is only ever incremented, never
     * reset, for the life of this service instance.
     */
    private int retryCounter = 0;
    /**
     * Last percentage shown, so repeated emissions of the same value do not rebuild the
     * notification.
     */
    private int previousProgress = 0;
    /**
     * Created in onCreate and used for the completion requests to the server;
     * sendActivityLogOfRepair builds its own instance instead.
     */
    private PerformRequests performRequests;


    @Override
    public void onDestroy() {
        // Until newDownloadFromServer runs the field is null, hence the check; disposing stops the
        // Rx download chain if the service is destroyed mid-download.
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding throws, so callers must send intents with one of the two
        // action strings handled in onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = MyPreferences.getInstance(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Registers in-app defaults from the XML resource so remote config lookups have values
        // before any fetch; this class itself reads no remote config value.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        performRequests = new PerformRequests();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent starts no work and stops nothing.
        if (intent != null) {
            String action = intent.getAction();
            Timber.i( "Repair Foreground Service - On Start Command Executed");
            // Actions other than the two below match no case and do nothing.
            switch (action) {
                case  "ACTION_START_FOREGROUND_SERVICE":
                    // The toast appears at once, before the worker thread has checked
                    // connectivity.
                    startForegroundService();
                    Toast.makeText(getApplicationContext(), "Repair has started.", Toast.LENGTH_LONG).show();
                    break;
                case  "ACTION_STOP_FOREGROUND_SERVICE":
                    stopForegroundService();
                    Toast.makeText(getApplicationContext(), "Repair is stopped.", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        // Returns the base class's default start mode, which decides whether the system restarts
        // the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundService() {
        // Create notification default intent.
        notificationManagerCompat = NotificationManagerCompat.from(this);

        // An empty intent means tapping the notification opens nothing in particular; the
        // notification id doubles as the request code.
        PendingIntent intent = PendingIntent.getActivity(this, DOWNLOAD_NOTIFICATION_ID,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = createNotificationBuilder();
        notificationBuilder.setContentIntent(intent);
        notificationBuilder.setTicker("Start downloading from the server");
        // Ongoing and not auto-cancel keep the notification from being dismissed while the repair
        // runs; completeProcess reverses both settings.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setContentTitle("Started Repairing");
        notificationBuilder.setContentText("0%");
        // A determinate bar from 0 to 100, matching the percentages the download emits.
        notificationBuilder.setProgress(100, 0, false);

        Notification notification = notificationBuilder.build();
        notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notification);

        // Promotes the service with the same notification so it keeps running while the network
        // and disk work proceed.
        startForeground(DOWNLOAD_NOTIFICATION_ID, notification);

        /** Now start repair, in another thread   */
        new Thread(() -> {
            // Without connectivity the thread reports a failure and the service stops.
            if(NetworkFunctionsKt.isInternetAvailable(this)){
                // Broadcast 0 tells the listener the repair began. startRepair only enqueues the
                // hash request, so this thread ends quickly and the rest runs in callbacks.
                sendBroadcastToActivity(0);
                startRepair();
            } else {
                sendBroadcastToActivity(2);
                stopForegroundService();
            }
        }).start();

    }

    /**
     * Sends action "com.dentalpockets.repair" with int extra "i": 0 means started, 1 finished, 2
     * failed. Only receivers registered in this process through LocalBroadcastManager get it.
     */
    private void sendBroadcastToActivity(int i) {
        Intent intent = new Intent("com.dentalpockets.repair");
        intent.putExtra("i", i);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private NotificationCompat.Builder createNotificationBuilder() {
        // This id must match the one passed to the builder below, or on API 26 and later the
        // notification has no channel.
        String notificationChannelId = "downloader_channel";
        // Create notification channel if supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows the notification without sound, which fits frequent progress
            // updates.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel with an id that already exists does not add a second channel, so
            // running this on each start only re-registers the same one.
            NotificationChannel channel = new NotificationChannel(notificationChannelId,
                    "Repair", importance);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Build notification based on notification channel
        return new NotificationCompat.Builder(this, notificationChannelId);
    }

    private void stopForegroundService() {
        // Passing true removes the foreground notification; stopSelf then ends the service, which
        // leads to onDestroy and disposal of any running download.
        stopForeground(true);
        stopSelf();
    }

    private void startRepair() {
        logBoth("repairThisInstallation");
        // Type 1 reports the start of the repair to the server; completeProcess sends type 2 on
        // success.
        sendActivityLogOfRepair(1);

        logBoth("Going to download url");
        downloadUrl();
    }

    private void logBoth(String log) {
        // Logs only through Timber, at error level.
        Timber.e("RepairForegroundService.java - " + log);
    }

    private void sendActivityLogOfRepair(int type) {
        logBoth("sendActivityLogOfRepair");
        PerformRequests performRequests = new PerformRequests();
        // Any type other than 1 is reported as a finished repair.
        if (type == 1) {
            logBoth("sendActivityLogOfRepair i = 1");
            performRequests.SendFavArtDataToServer("Repair_Installation", "User Initiated Repair Installation.");
        } else {
            logBoth("sendActivityLogOfRepair i = 2");
            performRequests.SendFavArtDataToServer("Repair_Installation", "User Finished Repair Installation.");
        }

    }

    private void downloadUrl() {
        // The increment comes first, so the count includes this attempt: calls 1 to 3 fetch the
        // hash and the fourth gives up. For example, the first attempt sets it to 1, two checksum
        // mismatches raise it to 3, and a third mismatch calls back in with 4 and the repair
        // fails.
        retryCounter++;
        if (retryCounter > 3) {
            logBoth("Tried 3 times, but repair didn't work.");
            Toast.makeText(this, "Repair Failed after trying 3 times. Try again later or Contact support!", Toast.LENGTH_SHORT).show();
            notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);
            FirebaseCrashlytics.getInstance().recordException(new Exception("Repair Failed after trying 3 times"));
            logCustomEvents("downloadZipFile 3 Times Tried Error.");
            sendBroadcastToActivity(2);
            stopForegroundService();
        } else {
            logBoth("downloadUrl");
            // Each attempt fetches the hash again before downloading, so a retry after a mismatch
            // compares against a fresh value. Retrofit delivers enqueue callbacks on the main
            // thread on Android.
            NewNetworkService.Companion.getService().getHash().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // A non-2xx response is only recorded here; its code is then not 200, so the
                    // else branch below broadcasts the failure and stops the service.
                    if (!response.isSuccessful()) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("When Getting Hash from Repair Foreground, Unexpected code " + response));
                        notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);
                        logBoth("When Getting Hash from Repair Foreground, Unexpected code ");
                    }
                    // Only exactly 200 with a body proceeds; any other code, including other 2xx
                    // codes, ends in the failure branch.
                    if (response.code() == 200 && response.body() != null) {
                        logBoth("got md5 from server");

                        try {
                            // string() reads and closes the body, so it can be read only once; the
                            // raw text becomes the expected hash as it stands.
                            md5FromServer = response.body().string();
                            logBoth(md5FromServer);
                            // The download starts only once a hash is held, because the completion
                            // step compares the file against it.
                            newDownloadFromServer();
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(new Exception("When Getting Hash Response body may have returned null " + response));
                            notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);

                            logBoth("When Getting Hash from Repair Foreground, Unexpected code ");
                            sendBroadcastToActivity(2);
                            stopForegroundService();
                        }

                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("When Getting Hash Response body may have returned null " + response));
                        notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);

                        logBoth("When Getting Hash from Repair Foreground, Unexpected code ");
                        sendBroadcastToActivity(2);
                        stopForegroundService();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A failed hash call ends the repair without retrying; the retry counter only
                    // comes into play after a checksum mismatch.
                    notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);
                    t.printStackTrace();
                    Timber.i(t);
                    FirebaseCrashlytics.getInstance().recordException(t);
                    sendBroadcastToActivity(2);
                    stopForegroundService();

                }
            });
        }

    }


    private void newDownloadFromServer() {
        try {
            // createTempFile adds a random part to the given prefix, so each attempt gets a new
            // file in the cache directory.
            databaseGzippedCacheFile = File.createTempFile("tempdata.db.gz", null, getCacheDir());
            // The download work runs on the io scheduler and the handlers run on the main thread.
            // With LATEST backpressure only the newest percentage is kept when the main thread
            // falls behind, so some values may be skipped.
            disposable = new FileDownloader().download(databaseGzippedCacheFile)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                                // Skips a repeat of the last shown value; because previousProgress
                                // starts at 0, an initial 0 emission does not redraw the
                                // notification.
                                if (previousProgress != integer.intValue()) {
                                    logBoth(integer + "% Subscribe");
                                    notificationBuilder.setContentText(integer + "%");
                                    notificationBuilder.setProgress(100, integer, false);
                                    notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notificationBuilder.build());
                                    previousProgress = integer;
                                }

                            }, // onNext
                            throwable -> {
                                // Any download error ends the repair without using the retry
                                // counter.
                                logBoth(throwable.getMessage());
                                Toast.makeText(RepairForegroundService.this, throwable.toString(), Toast.LENGTH_SHORT).show();
                                throwable.printStackTrace();
                                notificationManagerCompat.cancel(DOWNLOAD_NOTIFICATION_ID);
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                                logCustomEvents("downloadZipFile onFailure");
                                sendBroadcastToActivity(2);
                                stopForegroundService();
                            }, // onError
                            () -> onDownloadCompleted()); // on Complete
        } catch (IOException e1) {
            // If the temp file cannot be created, the repair stops before any download starts.
            e1.printStackTrace();
            sendBroadcastToActivity(2);
            stopForegroundService();
        }
    }

    private void onDownloadCompleted() {

        // Runs on the main thread because the subscription observes there, which is why a Toast
        // can be shown directly.
        Toast.makeText(this, "Download Complete!", Toast.LENGTH_SHORT).show();

        logBoth("DownloadFileFromURL - on POST Execute");

        // Existence is only logged; the checksum below decides what happens next.
        if (databaseGzippedCacheFile.exists())
            logBoth("databaseGzippedCacheFile Exists");
        else
            logBoth("databaseGzippedCacheFile DOES NOT Exists");

        // A mismatch or an empty hash goes back to downloadUrl, which counts the attempt against
        // the limit of three.
        if (getHashSumAndCompare()) {
            // Unpacking and the copy that follows run synchronously on this main thread; only the
            // table import moves to the disk executor.
            unGzipDownloadedFile();
            Bundle downloadDB = new Bundle();
            downloadDB.putString("DBDownloaded", "true");
            mFirebaseAnalytics.logEvent("DBDownloaded", downloadDB);

            logBoth("Data Base Downloaded");

            try {
                // copyDataBase returns once the import is queued, so an IOException caught here
                // comes from the file copy, not from the import.
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                Timber.i(e);
                FirebaseCrashlytics.getInstance().recordException(e);
                sendBroadcastToActivity(2);
                stopForegroundService();
            }

        } else {
            Bundle downloadDB = new Bundle();
            downloadDB.putString("Checksum_Failed", "CheckSum for the Downloaded db failed");
            mFirebaseAnalytics.logEvent("Checksum_Failed", downloadDB);
            logBoth("Checksum_Failed.. Restarting Download..");
            // Re-enters the hash and download chain; fields such as previousProgress carry over
            // into the next attempt.
            downloadUrl();
        }


    }

    private boolean getHashSumAndCompare() {
        logBoth("getHashSumAndCompare");
        logBoth("Md5 Server: " + md5FromServer);
        // An empty hash never matches, which sends the caller into a retry.
        if (!TextUtils.isEmpty(md5FromServer)) {
            Timber.i("Log.ERROR, RepairForegroundService, Hash Matches");
            // Compares the server hash with the MD5 of the gzipped file as downloaded, so the
            // check covers the compressed bytes, not the unpacked database.
            return MD5.checkMD5(md5FromServer, databaseGzippedCacheFile);
        }

        return false;
    }


    private void unGzipDownloadedFile() {
        logBoth("unGzipDownloadedFile");
        // Copies in 1 KiB chunks until read reports end of stream.
        byte[] buffer = new byte[1024];

        try {
            // A second random-named cache file, distinct from the gzip file, so both exist until
            // cleanup.
            databaseCacheFileUnzipped = File.createTempFile("tempdata.db", null, getCacheDir());

            // try-with-resources closes all three streams, even when decompression throws.
            try (FileInputStream fis = new FileInputStream(databaseGzippedCacheFile);
                 GZIPInputStream gzis = new GZIPInputStream(fis);
                 FileOutputStream out =
                         new FileOutputStream(databaseCacheFileUnzipped)) {

                int len;
                while ((len = gzis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            Bundle downloadDB = new Bundle();
            downloadDB.putString("ZippedDBDownloaded", "Zipped DB Uncompressed");
            mFirebaseAnalytics.logEvent("ZippedDBDownloaded", downloadDB);
            Timber.i("Zipped DB Uncompressed");
            System.out.println("Done");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void copyDataBase() throws IOException {
        logBoth("In Copy Database.");

        // The target is a file named tempdata.db in the app's databases directory, separate from
        // AppDatabase; each repair overwrites it.
        String UsersDatabasePath = getDatabasePath("tempdata.db").getAbsolutePath();
        Timber.i("This is the UsersDatabasePath: %s", UsersDatabasePath);

        try (InputStream myInput = new FileInputStream(databaseCacheFileUnzipped);
             OutputStream myOutput = new FileOutputStream(UsersDatabasePath)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            Timber.i("Copy Complete");

            myOutput.flush();
        }

        File tempDB = new File(UsersDatabasePath);

        // The table checks and bulk inserts are blocking database work, so they run on the disk
        // executor rather than the calling thread.
        if (tempDB.exists()) {
            Timber.i("tempDB.exists");
            AppExecutors.getInstance().diskIO().execute(() -> {

                TempDBController tempDBController = new TempDBController(getApplicationContext());
                // Counts how many of the five required tables the copied file contains; each table
                // found adds one.
                int tablesExists = 0;

                if (tempDBController.doesTableExists("mcqs")) {
                    tablesExists = tablesExists + 1;
                    logBoth("MCqs Table Exists in Database");
                    logCustomEvents("Mcqs Table Exists");
                }

                if (tempDBController.doesTableExists("users")) {
                    tablesExists = tablesExists + 1;
                    logBoth("Users Table Exists in Database");
                    logCustomEvents("Users Table Exists");
                }
                if (tempDBController.doesTableExists("chapters")) {
                    tablesExists = tablesExists + 1;
                    logBoth("Chapters Table Exists in Database");
                    logCustomEvents("Chapters Table Exists");
                }
                if (tempDBController.doesTableExists("subjects")) {
                    tablesExists = tablesExists + 1;
                    logBoth("Subjects Table Exists in Database");
                    logCustomEvents("Subjects Table Exists");
                }

                if (tempDBController.doesTableExists("tests")) {
                    tablesExists = tablesExists + 1;
                    logBoth("Tests Table Exists in Database");
                    logCustomEvents("Tests Table Exists");
                }

                // All five tables must be present. A file with, say, four of them counts 4 and
                // takes the failure branch without touching AppDatabase.
                if (tablesExists == 5) {
                    AppDatabase mDb = AppDatabase.getInstance(this);

                    // Both the count query and the list size are logged, so any difference between
                    // them shows in the logs.
                    int count = tempDBController.getMCQsCount();
                    logBoth("total count getMCQsCountD is " + count);
                    List mcqs = tempDBController.getAllMCQs();
                    logBoth("total count getMCQsCount is: " + mcqs.size());
                    // Inserts go in the order mcqs, articles, subjects, chapters, tests. If one
                    // throws, the later tables are not inserted and completeProcess is never
                    // reached.
                    mDb.mcqsDao().bulkInsert(mcqs);
                    logBoth("Performed MCQs Bulk Insert");

                    int articlesCount = tempDBController.getArticlesCount();
                    logBoth("total count articlesCount is " + articlesCount);
                    List<Articles> articles = tempDBController.getAllArticles();
                    logBoth("total count articlesCount is: " + articles.size());
                    // The guard avoids get(0) on an empty list; the first article's chapter name
                    // is only logged.
                    if (!articles.isEmpty())
                        logBoth(articles.get(0).getChapterName());
                    mDb.articlesDao().bulkInsert(articles);
                    logBoth("Performed Articles Bulk Insert");

                    int subjectsCount = tempDBController.getSubjectsCount();
                    logBoth("total count subjectsCount is " + subjectsCount);
                    List subjects = tempDBController.getAllSubjects();
                    logBoth("total count subjectsCount is: " + subjects.size());
                    mDb.subjectsDao().bulkInsert(subjects);
                    logBoth("Performed Subjects Bulk Insert");

                    int chaptersCount = tempDBController.getChaptersCount();
                    logBoth("total count chaptersCount is " + chaptersCount);
                    List chapters = tempDBController.getAllChapters();
                    logBoth("total count chapters is: " + chapters.size());
                    mDb.chaptersDao().bulkInsert(chapters);
                    logBoth("Performed chapters Bulk Insert");

                    int testsCount = tempDBController.getTestsCount();
                    logBoth("total count testsCount is " + testsCount);
                    List<Tests> tests = tempDBController.getAllTests();
                    logBoth("total count testsCount is: " + tests.size());
                    mDb.testsDao().bulkInsert(tests);
                    logBoth("Performed testsCount Bulk Insert");


                    File file = new File(UsersDatabasePath);
                    if (!file.isDirectory()) {
                        logBoth("Database == Folder does not exist");
                        file.mkdir();
                    }
                    // The controller is closed before its file is deleted, so the file is no
                    // longer open.
                    tempDBController.closeDB();
                    File fileTemp = new File(UsersDatabasePath);
                    fileTemp.delete();

                    // Both cache temp files are removed on this success path.
                    databaseGzippedCacheFile.delete();
                    databaseCacheFileUnzipped.delete();


                    // These flags record that the content now exists locally.
                    prefs.setBoolean("mcqs", true);
                    prefs.setBoolean("articles", true);
                    prefs.setBoolean("subjects", true);
                    prefs.setBoolean("chapters", true);

                    // Reports the download to the server, then sends the stored user id, version
                    // name and device name.
                    performRequests.UpdateAboutDownload("110");
                    String userId = prefs.getString("uid");
                    String versionName = prefs.getString("versionName");
                    String deviceName = prefs.getString("devicename");

                    performRequests.sendDeviceNameToServer(userId, versionName, deviceName);
                    logBoth("Registration Successful");
                    // Registration and dbDownloaded are set only after the import and the server
                    // calls have been issued.
                    prefs.setBoolean("registration", true);
                    prefs.setBoolean("dbDownloaded", true);

                    Bundle dbCopied = new Bundle();
                    dbCopied.putString("DBCopied", "true");
                    mFirebaseAnalytics.logEvent("DBCopied", dbCopied);
                    Timber.i(" Copy Database Completed.");
                    // Queues a separate disk task that only logs the mcqs total after the import.
                    getCount();

                    // Runs on the disk executor thread, so the final notification update and the
                    // stop happen off the main thread.
                    completeProcess();
                } else {
                    // A missing table reports failure through broadcast 2 and stops the service.
                    sendBroadcastToActivity(2);
                    stopForegroundService();
                    Timber.i(" Copy Database Called again 1.");
                    FirebaseCrashlytics.getInstance().recordException(new Exception(" Copy Database Called again 1."));

                }
            });

        } else {
            copyDataBase();
            Timber.i(" Copy Database Called again 2.");
            FirebaseCrashlytics.getInstance().recordException(new Exception(" Copy Database Called again 2."));
        }
    }

    private void logCustomEvents(String logData) {
        // All custom events share one event name and carry their text in the RepairInstallation
        // parameter, so that value tells them apart.
        Bundle loginRegistration = new Bundle();
        loginRegistration.putString("RepairInstallation", logData);
        mFirebaseAnalytics.logEvent("RepairInstallationAct", loginRegistration);
        Timber.i("RepairForegroundService: %s", logData);
    }

    private void getCount() {
        AppDatabase mDb = AppDatabase.getInstance(this);
        // The count query runs on the disk executor, and its result is only logged.
        AppExecutors.getInstance().diskIO().execute(() -> logBoth("Total count is " + mDb.mcqsDao().countTotal()));
    }

    private void completeProcess() {

        // Reuses the same builder, so the new title, icon and text replace the progress
        // notification in place.
        notificationBuilder.setContentTitle("Repair Complete");
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText("Done");
        // A max of 0 removes the progress bar.
        notificationBuilder.setProgress(0, 0, false);
        Notification notification = notificationBuilder.build();
        notificationManagerCompat.notify(DOWNLOAD_NOTIFICATION_ID, notification);
        // Calling startForeground again with the same id updates the foreground notification
        // before stopForegroundService runs below.
        startForeground(DOWNLOAD_NOTIFICATION_ID, notification);

        logBoth("completeProcess");

        // The server log and success broadcast 1 are sent before the service stops.
        sendActivityLogOfRepair(2);
        sendBroadcastToActivity(1);
        stopForegroundService();

    }

}
