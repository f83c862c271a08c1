/*
 * Drives the app's start-up flows end to end under Robolectric, against a local HTTP server
 * started for each test. DeviceApp does the provider work a device does before
 * MyApplication.onCreate. Tests chain screens with waitForStart, which drains the main looper and
 * scans the intents an activity started, and open, which builds the named screen and prints it
 * through show. @Before resets the FirebaseAuth singleton and drops the test database; @After
 * clears the server property, stops the server and closes the database. Each test therefore begins
 * from empty state.
 */
package com.evneza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evneza.newforum.CommunityScreens.waitForAsTimePasses;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.evneza.rapidfire.DeviceLikeSetup;
import com.evneza.service.RepairForegroundService;

import com.evneza.misc.MyPreferences;
import com.evneza.database.TestDatabase;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.google.firebase.FirebaseApp;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import java.util.concurrent.Executors;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import com.google.gson.JsonParser;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start from the launcher, against the stand-in server. Each screen reached is printed with its
 * visible text; with -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE) it is also drawn to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.DeviceApp.class)
public class AppStartTest {
    /**
     * What FirebaseInitProvider and WorkManager's startup provider do on a device before the
     * application starts (Robolectric installs no providers), each bound to this test's application.
     */
    public static class DeviceApp extends MyApplication {
        /**
         * Initializes Firebase and WorkManager for this application and posts the sticky
         * connectivity broadcast before MyApplication.onCreate runs.
         */
        @Override
        public void onCreate() {
            // Removes any FirebaseApp left from an earlier test's application; initializeApp would
            // throw if a default app already existed.
            for (FirebaseApp earlier : FirebaseApp.getApps(this)) {
                earlier.delete();
            }
            FirebaseApp.initializeApp(this);
            // Clears the WorkManager singleton so that initialize, which may run only once, binds
            // to this application with a single-thread executor.
            WorkManagerImpl.setDelegate(null);
            WorkManager.initialize(this, new Configuration.Builder()
                    .setExecutor(Executors.newSingleThreadExecutor()).build());
            // The system's sticky connectivity broadcast, which the dashboard waits for.
            sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs last, so Firebase, WorkManager and the broadcast are already in place when the
            // application code starts.
            super.onCreate();
        }
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        // The sign-in stand-in keeps the application it was first asked from; this test has its own.
        Field auth = FirebaseAuth.class.getDeclaredField("instance");
        auth.setAccessible(true);
        // Null receiver because the field is static; getInstance then builds a fresh instance for
        // this test's application.
        auth.set(null, null);
        // A test starts from its own, empty database.
        TestDatabase.drop();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("evneza.server");
        server.stop();
        TestDatabase.close();
    }

    /** Runs the main looper, with the network on its own threads, until activity starts the given screen. */
    static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
        // Each round advances the looper clock by 200 ms and also sleeps 25 ms of real time, so
        // network threads progress while posted and delayed main-thread work runs; 200 rounds
        // bound the wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Drains every intent started since the last round; intents for other screens are
            // dropped, and the first one for the wanted class is returned.
            while (next != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
                next = shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(25);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Builds the screen the intent names, as the system would start it, and prints it. */
    static Activity open(Intent intent) throws Exception {
        // Takes the class from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Half a second of looper time lets work posted during setup run before the text is
        // collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(activity);
        return activity;
    }

    /** Prints the screen's visible text, and draws it to DIR/Name.png when -Dscreens=DIR is given. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + text);
        String dir = System.getProperty("screens");
        // Draws only when the screen was laid out with a size, because createBitmap rejects a zero
        // width or height.
        if (dir != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File(dir).mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
                // The quality argument has no effect on lossless PNG output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The stand-in server's answer to a GET, or to a form POST when form is given. */
    private String http(String path, String form) throws IOException {
        // The path is appended to the base URL unchanged, so callers must encode any query values
        // themselves.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST; without a form the request stays a
        // GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a failing endpoint fails the
        // calling test here.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String walletOf(String uid) throws IOException {
        // Reads data.data[0].walletmoney as a string; a missing level throws and fails the test.
        return JsonParser.parseString(http("/api/home/getwallet.php?uid=" + uid, null)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("walletmoney").getAsString();
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T extends View> T viewWithText(View view, Class<T> type, String text) {
        // Matches either the text or the hint, so empty fields such as "Name" are found by their
        // hint; the TextView cast holds for the EditText and Button types the callers pass.
        if (type.isInstance(view) && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(((TextView) view).getHint() == null ? "" : ((TextView) view).getHint()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = viewWithText(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isPicassoDrawable(android.graphics.drawable.Drawable drawable) {
        // Compared by class name, so the library's class need not be referenced here.
        return drawable != null && drawable.getClass().getName().equals("com.squareup.picasso.PicassoDrawable");
    }

    @Test
    public void firstRunGoesFromPrivacyPolicyThroughSignInAndDownloadToTheMainScreen() throws Exception {
        DeviceLikeSetup.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WAKE_LOCK, "com.android.alarm.permission.SET_ALARM");
        // Before installing, the new user opened the seed user's Share & Earn link in a browser.
        String longLink = "https://links.app.example/?link=" + URLEncoder.encode("https://app.example/?c=demo-uid-0001", "UTF-8");
        // The POST to /links/ answers with a short link URL; opening it without following
        // redirects must give 302. The long link's c parameter is the seed uid, which registration
        // later sends as couponcode.
        HttpURLConnection browser = (HttpURLConnection) new URL(http("/links/", "longLink=" + URLEncoder.encode(longLink, "UTF-8"))).openConnection();
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        // The launcher intent for the package opens the first screen, and the flow then moves
        // through PrivacyPolicyActivity.
        Activity start = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Activity policy = open(waitForStart(start, PrivacyPolicyActivity.class));
        policy.findViewById(R.id.acceptButton).performClick();
        // The positive button of the dialog that NewStartActivity shows is pressed next.
        Activity again = open(waitForStart(policy, NewStartActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity register = open(waitForStart(again, NewRegisterActivity.class));
        // The intent is kept so the sign-in result can be handed back to register once the form is
        // submitted.
        Intent signInIntent = waitForStart(register, com.firebase.ui.auth.StandInSignInActivity.class);
        Activity signIn = open(signInIntent);
        View form = signIn.getWindow().getDecorView();
        viewWithText(form, EditText.class, "Name").setText("New Student");
        viewWithText(form, EditText.class, "Email").setText("new.student@example.com");
        viewWithText(form, EditText.class, "Photo URL").setText(server.getBaseUrl() + "/images/new-student.png");
        viewWithText(form, Button.class, "Sign in with Google").performClick();
        // Robolectric does not route results between activities, so the sign-in screen's result
        // code and data are delivered to register by hand.
        shadowOf(register).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

        Activity main = open(waitForStart(register, MainActivity.class));
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.my_recycler_view);
        waitForAsTimePasses(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        show(main);
        MyPreferences prefs = MyPreferences.getInstance(app);
        assertTrue(prefs.getBoolean("registration"));
        assertTrue(prefs.getBoolean("dbDownloaded"));
        // couponcode equal to the seed uid ties this registration to the link opened before
        // install; signedInVia must be google.com.
        assertTrue(server.received("registration").stream().anyMatch(r -> "new.student@example.com".equals(r.get("email"))
                && "demo-uid-0001".equals(r.get("couponcode")) && "google.com".equals(r.get("signedInVia"))));
        // The Google photo is kept as the profile picture.
        java.io.File photo = new java.io.File(app.getFilesDir(), "DentalPocketsPP.jpg");
        waitForAsTimePasses(() -> photo.length() > 0);
        assertTrue(photo.length() > 0);
        // Menu -> Profile shows it: Picasso sets its own drawable only for a loaded picture (its error picture is a plain resource).
        // It is in the app's own files, so it shows without the storage permissions, as on a recent Android.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.profile);
        Activity profile = open(waitForStart(main, com.evneza.about_setting.AboutActivity.class));
        android.widget.ImageView picture = profile.findViewById(R.id.profile_image);
        waitForAsTimePasses(() -> isPicassoDrawable(picture.getDrawable()));
        show(profile);
        assertTrue(isPicassoDrawable(picture.getDrawable()));
        // The coupon credits both wallets (the seed user had 30).
        assertEquals("55", walletOf("demo-uid-0001"));
        // The seed user goes from 30 to 55, a credit of 25, and the new user's wallet holds 25.
        assertEquals("25", walletOf(prefs.getString("uid")));
        // Non-empty mcqs and subjects tables show that the content download ran.
        assertTrue(TestDatabase.intOf("SELECT COUNT(*) FROM mcqs") > 0);
        assertTrue(TestDatabase.intOf("SELECT COUNT(*) FROM subjects") > 0);
    }

    @Test
    public void repairFromTheEmptyStudyTabReimportsTheContent() throws Exception {
        DeviceLikeSetup.install();
        Application app = RuntimeEnvironment.getApplication();
        MyPreferences prefs = MyPreferences.getInstance(app);
        prefs.setBoolean("registration", true);
        prefs.setBoolean("dbDownloaded", true);
        prefs.setString("uid", "demo-uid-0001");
        MyApplication.getInstance().setUID("demo-uid-0001");
        FirebaseAuth.getInstance().signInLocally("Demo User", "demo@example.com", null, "password");

        Activity main = open(new Intent(app, MainActivity.class));
        ((ViewPager2) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Showing the second page of the pager brings up a dialog; its positive button leads to
        // RepairInstallation.
        waitForAsTimePasses(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity repair = open(waitForStart(main, RepairInstallation.class));
        repair.findViewById(R.id.repairButton).performClick();
        // Robolectric records a started service without running it, so the service is built and
        // given a start command here; without that the button would never reach the finished text.
        Intent service = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 for the single start command.
        Robolectric.buildService(RepairForegroundService.class, service).create().startCommand(0, 1);

        Button button = repair.findViewById(R.id.repairButton);
        waitForAsTimePasses(() -> button.getText().toString().equals(app.getString(R.string.repair_finished)));
        show(repair);
        assertEquals(app.getString(R.string.repair_finished), button.getText().toString());
        assertTrue(TestDatabase.intOf("SELECT COUNT(*) FROM mcqs") > 0);
    }

    @Test
    public void registeredUserGoesStraightToTheMainScreenAfterTheUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyPreferences prefs = MyPreferences.getInstance(app);
        prefs.setBoolean("registration", true);
        prefs.setBoolean("dbDownloaded", true);
        prefs.setBoolean("ppAccept", true);
        prefs.setBoolean("permissionsMessageShown", true);
        prefs.setBoolean("permissions", true);
        prefs.setString("uid", "demo-uid-0001");
        FirebaseAuth.getInstance().signInLocally("Demo User", "demo@example.com", null, "password");

        // The preferences above mark the policy accepted, permissions handled and registration
        // done, so this start should go straight on to MainActivity.
        NewStartActivity start = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        Intent main = waitForStart(start, MainActivity.class);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A recorded updates request shows that the update check ran before the handoff.
        assertFalse(server.received("updates").isEmpty());
        // Shown again in the same process, as when a notification opens it, it hands on again.
        NewStartActivity shownAgain = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        // waitForStart throws if this second instance never starts MainActivity.
        waitForStart(shownAgain, MainActivity.class);
    }

    @Test
    public void signedInUserWithoutAPhotoIsRegistered() throws Exception {
        DeviceLikeSetup.install();
        FirebaseAuth.getInstance().signInLocally("No Photo", "no.photo@example.com", null, "google.com");

        // Only the activity is built; the test then waits until the server has recorded a
        // registration for this email.
        Robolectric.buildActivity(NewRegisterActivity.class).setup();

        assertTrue(waitForAsTimePasses(() -> server.received("registration").stream().anyMatch(r -> "no.photo@example.com".equals(r.get("email")))));
    }
}
