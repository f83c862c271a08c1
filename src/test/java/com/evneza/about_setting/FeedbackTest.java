/*
 * Opens AboutActivity on its feedback form, picks a category, types a message and submits, then
 * waits until the success toast appears. It then checks the server's record of received requests:
 * exactly one feedback request, carrying the message and the category label. It also checks that
 * the message was written to notifications.txt in the app's files directory.
 */
package com.evneza.about_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.evneza.mcq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The feedback form sends the text and the category the user picked. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AboutTestSupport {

    @Test
    public void sendsTextAndPickedCategory() throws Exception {
        Intent intent = new Intent(context, AboutActivity.class).putExtra("whereareufrom", 42223555);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(2);
        ((EditText) activity.findViewById(R.id.data)).setText("The answer of MCQ 12 is wrong");
        activity.findViewById(R.id.submit_feedback).performClick();
        // waitFor polls for up to 200 rounds of 50 ms and returns whether or not the toast came,
        // so a missing reply fails at the assertions below.
        waitFor(() -> "Feedback Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one request, so a click that sent the form twice fails here.
        assertEquals(1, server.received("feedback").size());
        Map<String, String> sent = server.received("feedback").get(0);
        assertEquals("The answer of MCQ 12 is wrong", sent.get("msg"));
        // Spinner index 2, set above, must arrive as this label, so the request carries the
        // entry's text and not its position.
        assertEquals("Incorrect MCQ or article", sent.get("type"));
        assertEquals("Feedback Sent Successfully", ShadowToast.getTextOfLatestToast());
        // readAllBytes throws if the file was never written, which also fails the test.
        String stored = new String(Files.readAllBytes(new File(context.getFilesDir(), "notifications.txt").toPath()));
        assertTrue(stored.contains("The answer of MCQ 12 is wrong"));
    }
}
