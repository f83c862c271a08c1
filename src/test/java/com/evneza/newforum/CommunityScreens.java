package com.evneza.newforum;

import static android.content.Context.WINDOW_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.MyApplication;
import com.evneza.misc.MyPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** Shared steps of the community-screen tests: the seed user, waiting, finding text. */
public final class CommunityScreens {
    private CommunityScreens() {
    }

    /** Starts the stand-in server and signs in as the seed user demo-uid-0001 (handle demouser). */
    public static StandInServer startAsDemoUser() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("evneza.server", server.getBaseUrl());
        MyPreferences prefs = MyPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBoolean("registration", true);
        prefs.setString("uid", "demo-uid-0001");
        prefs.setString("handle", "demouser");
        MyApplication.getInstance().setUID("demo-uid-0001");
        MyApplication.setAdFree(false);
        // On a device PicassoProvider hands Picasso its context; Robolectric installs no providers.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // kept from an earlier test
        }
        return server;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Runs the main looper with its clock moving until the condition holds (at most 15 s): Picasso
     * hands its results over after a delay on its own looper, the network answers on its threads.
     */
    public static boolean waitForAsTimePasses(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first shown TextView under root whose text contains part, or null. */
    public static TextView findText(View root, String part) {
        if (root instanceof TextView && root.isShown()
                && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (the RecyclerView's item view) that holds the shown text part. */
    public static View rowWith(View root, String part) {
        View view = findText(root, part);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the link (hashtag, mention) whose text is link, as a touch on it would. */
    public static void clickLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + link + " in " + text);
    }

    /** Taps the item showing part in the newest open popup list (a PopupMenu's window). */
    public static void clickPopupItem(String part) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View item = findText(views.get(i), part);
            while (item != null && !(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            if (item != null) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no popup item " + part);
    }

    /**
     * After host started the crop screen: the user picks a picture there and the crop screen hands
     * its copy back to host, as on a device.
     */
    public static void pickImage(Activity host) throws Exception {
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPQaztIEmIY1TCqYfhqAAC5dnUQo7wgsgAAAABJRU5ErkJggg=="));
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent chooser = shadowOf(cropScreen).getNextStartedActivityForResult().intent;
        shadowOf(cropScreen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        if (!waitFor(cropScreen::isFinishing)) {
            throw new AssertionError("the crop screen did not finish");
        }
        // Robolectric's ImageDecoder cannot decode from a file descriptor (it yields no decoder),
        // only from a stream: the crop's file is handed over as a stream under the same Uri,
        // which ImageDecoder falls back to when the file cannot be opened.
        Intent result = shadowOf(cropScreen).getResultIntent();
        Uri cropped = CropImage.getActivityResult(result).getUri();
        File file = new File(cropped.getPath());
        byte[] data = Files.readAllBytes(file.toPath());
        Files.delete(file.toPath());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(data));
        shadowOf(host).receiveResult(crop, shadowOf(cropScreen).getResultCode(), result);
    }

    /** What the stand-in server answers the seed user for GET api/v1/path, as JSON. */
    public static JsonObject serverJson(StandInServer server, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/v1/" + path).openConnection();
        connection.setRequestProperty("DentalPocketsSecurityServer", "demo-uid-0001");
        try (Reader body = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(body).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
