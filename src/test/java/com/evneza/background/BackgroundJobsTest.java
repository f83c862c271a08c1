/*
 * Runs the app's background parts against a StandInServer with a signed-in demo user.
 * BackgroundApp resets WorkManager and initialises it with a same-thread executor, so each worker
 * runWorker enqueues starts at once. Tests fire workers, broadcasts, alarms, push messages and
 * services, then check the server's recorded requests, database rows read through count and text,
 * and posted notifications. tearDown stops the server first, lets late replies and disk writes
 * drain, then closes the database and resets WorkManager, in that order.
 */
package com.evneza.background;

import static com.evneza.database.TestDatabase.db;
import static com.evneza.database.TestDatabase.onDisk;
import static com.evneza.newforum.CommunityScreens.findText;
import static com.evneza.newforum.CommunityScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.evneza.activity.MainActivity;
import com.evneza.activity.NewStartActivity;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.firebase.FirebaseMessagingService;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.newforum.CommunityScreens;
import com.evneza.newforum.CommunityTestApp;
import com.evneza.newforum.ForumActivity;
import com.evneza.notifications.NotificationUtilsKt;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.receivers.SampleBC;
import com.evneza.service.MyService;
import com.evneza.workers.CheckCorrectionsWorker;
import com.evneza.workers.UpdateCheckWorker;
import com.evneza.workers.UploadOfflineFileCheckUpdatesWorker;
import com.evneza.workers.UploadWorker;
import com.evneza.database.TestDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/**
 * The background parts against the stand-in server: the workers (run by WorkManager as the
 * app's periodic requests would run them), the reminder and sync alarms, push messages, and the
 * notification receiver and service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundJobsTest.BackgroundApp.class)
public class BackgroundJobsTest {
    /**
     * The community test application with WorkManager running workers synchronously on its task
     * thread. The process is named, as a device names it: WorkManager runs work only in the app's
     * default process, and Robolectric's application info carries no process name.
     */
    public static class BackgroundApp extends CommunityTestApp {
        /**
         * resetWorkManager must come before initialize, which refuses to run while a static
         * instance from an earlier test remains. super.onCreate runs after, so the app's own setup
         * meets the configured WorkManager.
         */
        @Override
        public void onCreate() {
            resetWorkManager();
            WorkManager.initialize(this, new Configuration.Builder().setExecutor(Runnable::run)
                    .setDefaultProcessName(getPackageName()).build());
            super.onCreate();
        }
    }

    /**
     * Set in setUp and shared by the tests and helpers.
     */
    private Application app;
    private MyPreferences prefs;
    private NotificationManager notifications;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityScreens.startAsDemoUser();
        DeviceLikeSetup.install();
        app = RuntimeEnvironment.getApplication();
        prefs = MyPreferences.getInstance(app);
        // Seeded in setUp, before any test enqueues work or sends a broadcast.
        prefs.setBoolean("dbDownloaded", true);
        prefs.setString("finuser", "demo@example.com");
        // Tests read posted notifications through this manager's shadow, by notification id.
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Downloads a test set going may still be answering. The server stops first; the replies
        // already on their way, and the writes they queue, land in this test's database before
        // the singletons go.
        server.stop();
        // Runs the main looper for half a second so callbacks of replies already in flight are
        // delivered.
        settle(500);
        // An empty task queued on the disk executor after the writes those callbacks handed it;
        // get() blocks until it has run.
        CompletableFuture.runAsync(() -> { }, AppExecutors.getInstance().diskIO()).get();
        // Closed only after the drain; WorkManager is reset so the next BackgroundApp can
        // initialise it again.
        TestDatabase.close();
        resetWorkManager();
        System.clearProperty("evneza.server");
    }

    @Test
    public void updateCheckWorkerStoresNewContentAndPostsTheSummary() throws Exception {
        // The worker starts at once on this thread, but its replies and inserts finish later,
        // hence the waits below.
        runWorker(UpdateCheckWorker.class);

        // The server's update reply brings 12 MCQs and 4 articles; the summary notification is
        // posted under id 8624.
        assertTrue(waitFor(() -> count("mcqs") == 12 && count("articles") == 4));
        assertEquals("Total 12 new mcqs and 4 new articles available.", textOf(notifications, 8624));
        // The server's download log must hold requests with gotwhat 30 and with gotwhat 40; the
        // updates request's jora must begin "W - ".
        assertTrue(waitFor(() -> received("download", "gotwhat", "30") && received("download", "gotwhat", "40")));
        assertTrue(server.received("updates").get(0).get("jora").startsWith("W - "));
    }

    @Test
    public void correctionsOverwriteOnlyTheCorrectedRows() throws Exception {
        // Two MCQs and one article are stored first, so the check can show that only the corrected
        // ones change.
        onDisk(() -> {
            db().mcqsDao().bulkInsert(Arrays.asList(mcq(1001, "The largest cusp of the maxillary first molar is"),
                    mcq(1002, "The first permanent tooth to erupt is")));
            Articles a = new Articles();
            a.setId(501);
            a.setTitle("Permanent maxillary molars");
            a.setArticle("<p>Old text.</p>");
            a.setSubject("1");
            a.setChapterName("11");
            db().articlesDao().bulkInsert(Arrays.asList(a));
            return null;
        });
        // The server holds corrections for MCQ 1001 and article 501 only.
        server.correctMcq(1001, "The largest cusp of the maxillary first molar is the", "Corrected: mesiopalatal.");
        server.correctArticle(501, "<p>Corrected text.</p>");

        runWorker(CheckCorrectionsWorker.class);

        assertTrue(waitFor(() -> "Corrected: mesiopalatal.".equals(text("SELECT description FROM mcqs WHERE id = 1001"))
                && "<p>Corrected text.</p>".equals(text("SELECT article FROM articles WHERE id = 501"))));
        // The uncorrected MCQ keeps its question.
        assertEquals("The first permanent tooth to erupt is", text("SELECT question FROM mcqs WHERE id = 1002"));
        // The worker posts a notification under id 1 once corrections are applied.
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertTrue(waitFor(() -> received("download", "gotwhat", "60")));
    }

    @Test
    public void uploadWorkerSendsTheOfflineFileAndRemovesIt() throws Exception {
        // The entry is written before the worker runs; its file must be gone afterwards.
        File offline = writeOfflineEntry();

        runWorker(UploadWorker.class);

        assertTrue(waitFor(() -> !offline.exists()));
        // The uploaded content holds the endpoint and its parameters, as writeOfflineEntry wrote
        // them.
        assertTrue(server.received("offlineFile").get(0).get("content").contains("updatestats.php,a=1"));
    }

    /** The older combined worker: the row count's content downloaded and summed up, then the file sent. */
    @Test
    public void combinedWorkerDownloadsCountedContentAndUploadsTheFile() throws Exception {
        File offline = writeOfflineEntry();

        // Counts and notification text match the update-check test.
        runWorker(UploadOfflineFileCheckUpdatesWorker.class);

        assertTrue(waitFor(() -> !offline.exists() && count("mcqs") == 12 && count("articles") == 4));
        assertEquals("Total 12 new mcqs and 4 new articles available.", textOf(notifications, 8624));
    }

    /**
     * Robolectric keeps the Intent object itself in a PendingIntent, where a device keeps a copy, so
     * the test reminder's alarm shows the extras AlarmSetter writes afterwards for the study one on
     * the same Intent. The study reminder, set last, is the one fired.
     */
    @Test
    public void bootSetsBothDailyRemindersAndTheStudyReminderPostsItsNotification() throws Exception {
        // The free-test reminder time is read from the default shared preferences as HH:mm; 07:45
        // must become the trigger time of alarm 4888.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("free_test_notification_time", "07:45").apply();

        // idle() delivers the boot broadcast to the registered receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // hourMinute formats in the JVM's default time zone, so 07:45 is compared as local time.
        assertEquals("07:45", hourMinute(alarm(alarms, 4888).getTriggerAtMs()));
        ShadowAlarmManager.ScheduledAlarm study = alarm(alarms, 4862);
        // The study reminder fires at 21:00 and repeats daily.
        assertEquals("21:00", hourMinute(study.getTriggerAtMs()));
        assertEquals(AlarmManager.INTERVAL_DAY, study.getIntervalMs());

        // fireAlarm sends the alarm's PendingIntent; idle() then runs the receiver.
        alarms.fireAlarm(study);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Time to get to 1 hour serious study. :)", textOf(notifications, 4862));
        // The notification's content intent opens NewStartActivity with whereareufrom 9002.
        Intent opens = shadowOf(shadowOf(notifications).getNotification(4862).contentIntent).getSavedIntent();
        assertEquals(NewStartActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(9002, opens.getIntExtra("whereareufrom", 0));
    }

    /** The sync alarm set on reconnecting runs the update check, at most once in two minutes. */
    @Test
    public void reconnectingSetsTheSyncAlarmWhichChecksForUpdatesAtMostEveryTwoMinutes() throws Exception {
        // A connectivity broadcast sets alarm 8624, repeating every four hours.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm sync = alarm(alarms, 8624);
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, sync.getIntervalMs());
        // A device makes a new receiver for each broadcast to a manifest receiver, where Robolectric
        // keeps one (and SampleBC's shouldISync would carry over), so each firing gets its own.
        Intent fired = shadowOf(sync.operation).getSavedIntent();

        // The first firing sends one updates request with appStarted "YES".
        new SampleBC().onReceive(app, fired);
        assertTrue(waitFor(() -> server.received("updates").size() == 1));
        assertEquals("YES", server.received("updates").get(0).get("appStarted"));

        // A second firing right away must send nothing; settle runs the looper for a second before
        // the count is checked.
        new SampleBC().onReceive(app, fired);
        settle(1000);
        assertEquals(1, server.received("updates").size());

        // Three minutes on: the last sync time, read from the wall clock, set back by as much.
        prefs.setLong("lastsync", prefs.getLong("lastsync") - Duration.ofMinutes(3).toMillis());
        new SampleBC().onReceive(app, fired);
        // With lastsync three minutes back, the next firing sends a second request.
        assertTrue(waitFor(() -> server.received("updates").size() == 2));
    }

    @Test
    public void newTokenIsSentAndPushCommandsRunOrAreKeptAsMessages() throws Exception {
        // setupService creates the messaging service; its handlers are called directly below.
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);

        service.onNewToken("token-123");
        // The new token must reach the server as an fcmtoken request.
        assertTrue(waitFor(() -> received("fcmtoken", "token", "token-123")));

        // push builds a data-only message. couponCode stores its value; forum_not_allowed sets
        // forum_allowed to "0"; neither posts a notification.
        service.onMessageReceived(push("message", "couponCode", "value", "DENT50"));
        // Read from the com.evneza.mcq preference file, not through MyPreferences.
        assertEquals("DENT50", appPrefs().getString("couponCode", null));
        service.onMessageReceived(push("message", "forum_not_allowed"));
        assertEquals("0", appPrefs().getString("forum_allowed", null));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A text that is no command is kept and shown; commands sent as data keys still run.
        service.onMessageReceived(push("message", "Mock test tonight at 8", "forum_allowed", "1"));
        assertEquals("1", appPrefs().getString("forum_allowed", null));
        assertEquals("Mock test tonight at 8",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // The kept text is appended to notifications.txt in the app's files directory.
        String kept = new String(Files.readAllBytes(new File(app.getFilesDir(), "notifications.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept.contains("Mock test tonight at 8"));
    }

    @Test
    public void forumMentionNotificationOpensTheMentioningPost() throws Exception {
        // Set so that NewStartActivity, started from the tapped notification, goes on to
        // MainActivity.
        prefs.setBoolean("ppAccept", true);
        prefs.setBoolean("permissionsMessageShown", true);
        prefs.setBoolean("permissions", true);
        // The sign-in stand-in keeps the application it was first asked from; this test has its own.
        Field auth = FirebaseAuth.class.getDeclaredField("instance");
        auth.setAccessible(true);
        auth.set(null, null);
        // Signs the demo user in on the fresh instance, before the push arrives.
        FirebaseAuth.getInstance().signInLocally("Demo User", "demo@example.com", null, "password");
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);

        // A NewForum push for post 2 must post a notification carrying its text.
        service.onMessageReceived(push("type", "NewForum", "forumID", "2", "text", "asharao mentioned you"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("asharao mentioned you", shadowOf(posted.get(0)).getContentText().toString());

        // Follows the tap through each screen: NewStartActivity starts MainActivity with
        // ForumMentionPostID "2", which starts ForumActivity, which must show the post.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        NewStartActivity start = Robolectric.buildActivity(NewStartActivity.class, tapped).setup().get();
        Intent main = nextStarted(start, MainActivity.class);
        assertEquals("2", main.getStringExtra("ForumMentionPostID"));
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent forum = nextStarted(mainScreen, ForumActivity.class);
        ForumActivity forumScreen = Robolectric.buildActivity(ForumActivity.class, forum).setup().get();
        assertTrue(waitFor(() -> findText(forumScreen.getWindow().getDecorView(), "Which #impression material") != null));
    }

    @Test
    public void cancelRemovesTheProgressNotification() throws Exception {
        // The progress notification is posted under id 1010 with a CANCEL action.
        NotificationUtilsKt.showProgressNotification(notifications, app);
        Notification progress = shadowOf(notifications).getNotification(1010);
        assertEquals("CANCEL", progress.actions[0].title.toString());

        // Sending the action's PendingIntent and running the looper must remove the notification.
        progress.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(notifications).getNotification(1010));
    }

    /** The forum-ban notice, with the extras the older forum screen (forum/ForumFragment) starts it with. */
    @Test
    public void myServiceShowsTheNoticeItWasStartedWith() {
        // Title, notes and code are read from the start intent.
        Bundle extras = new Bundle();
        extras.putString("title", "Dental Pockets");
        extras.putString("notes", "You have been banned from the FORUM and hence are allowed to read and not post or reply.");
        extras.putInt("code", 40001);
        MyService service = Robolectric.buildService(MyService.class, new Intent(app, MyService.class).putExtras(extras))
                .create().startCommand(0, 1).get();

        // The notice is shown as the foreground notification under id 9004.
        assertEquals(9004, shadowOf(service).getLastForegroundNotificationId());
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("Dental Pockets", shadowOf(notice).getContentTitle().toString());
        assertTrue(shadowOf(notice).getContentText().toString().startsWith("You have been banned from the FORUM"));
        assertEquals(NewStartActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service stops; the notice stays.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Checked on the application's NotificationManager, after the service has stopped itself.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9004));
    }

    // ---- helpers ----

    /** WorkManager keeps its instance in statics that outlive the application; each test starts its own. */
    static void resetWorkManager() {
        // Both static instances are cleared; a reflection failure becomes an IllegalStateException
        // so the test stops there.
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field f = WorkManagerImpl.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void runWorker(Class<? extends ListenableWorker> worker) {
        // A one-time request for the worker class; with the same-thread executor it runs within
        // enqueue.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(worker));
    }

    private File writeOfflineEntry() {
        // The entry is written to dentalPocketsOffline.txt under the Pictures external files
        // directory; asserting it exists makes the later wait for its removal mean something.
        MiscFunctions.writeToOfflineFile(prefs, "updatestats.php", "a=1");
        File offline = new File(app.getExternalFilesDir("Pictures"), "dentalPocketsOffline.txt");
        assertTrue(offline.exists());
        return offline;
    }

    /**
     * True if any recorded request of this kind has key equal to value; a missing key yields null,
     * which never equals value.
     */
    private boolean received(String kind, String key, String value) {
        for (Map<String, String> r : server.received(kind)) {
            if (value.equals(r.get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no notification has that id, so a missing notification fails the equality
     * check rather than throwing.
     */
    private static String textOf(NotificationManager manager, int id) {
        Notification n = shadowOf(manager).getNotification(id);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    /**
     * Matches on the PendingIntent's request code; throws AssertionError when no alarm has it.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int code) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getRequestCode() == code) {
                return a;
            }
        }
        throw new AssertionError("no alarm with code " + code);
    }

    /**
     * Formats hour and minute zero-padded in the default time zone, e.g. "07:45".
     */
    private static String hourMinute(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Arguments are key/value pairs put into the message's data bundle; an odd count would fail on
     * the last key.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private android.content.SharedPreferences appPrefs() {
        return app.getSharedPreferences("com.evneza.mcq", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the activity starts the given screen, and returns that intent. */
    private static Intent nextStarted(android.app.Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array carries the match out of the lambda. Starts are popped until one
        // names the wanted screen; any popped before it are dropped.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName() + " started", waitFor(() -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Runs the main looper for a while, for what must not happen. */
    private static void settle(long millis) throws InterruptedException {
        // Uses nanoTime so a change to the wall clock cannot stretch or cut the wait; the looper
        // is run every 50 ms until the time is up.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns the table's row count, or -1 if the query yields no row.
     */
    private static int count(String table) {
        return onDisk(() -> {
            try (Cursor c = db().getOpenHelper().getReadableDatabase().query("SELECT count(*) FROM " + table)) {
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        });
    }

    /**
     * Returns the first column of the first row, or null when there is none.
     */
    private static String text(String sql) {
        return onDisk(() -> {
            try (Cursor c = db().getOpenHelper().getReadableDatabase().query(sql)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        });
    }

    /**
     * A complete MCQ row with fixed options, answer 2, and an old description the corrections test
     * overwrites.
     */
    private static MCQS mcq(int id, String question) {
        MCQS m = new MCQS();
        m.setId(id);
        m.setQuestion(question);
        m.setOption1("Mesiobuccal");
        m.setOption2("Mesiopalatal");
        m.setOption3("Distobuccal");
        m.setOption4("Distopalatal");
        m.setAnswer(2);
        m.setDescription("Old description.");
        m.setSubject("1");
        m.setChapterName("11");
        return m;
    }
}
