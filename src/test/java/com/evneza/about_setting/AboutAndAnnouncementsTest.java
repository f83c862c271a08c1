/*
 * Robolectric test of AboutActivity in two modes picked by the "whereareufrom" extra. It first
 * checks the About text, then stores two notifications and opens the announcements mode to check
 * the list order, its labels and the toolbar menu, and what happens after the delete item is
 * chosen.
 */
package com.evneza.about_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.evneza.misc.MiscFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About text, and announcements with the notifications kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndAnnouncementsTest extends AboutTestSupport {

    /**
     * setup() drives the activity through creation to resumed, so its views and menu exist when
     * the test reads them.
     */
    private AboutActivity open(int mode) {
        Intent intent = new Intent(context, AboutActivity.class).putExtra("whereareufrom", mode);
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void aboutTextThenAnnouncementsWithStoredNotifications() throws Exception {
        // This mode value must show the About text view with its fixed text.
        AboutActivity about = open(26541);
        TextView text = about.findViewById(R.id.abt);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("first app to offer MCQ"));

        // The two messages are written with types 1 and 2 before the announcements screen opens,
        // so it reads both.
        MiscFunctions.writeToNotificationFile(context, "New MCQs are up", 1);
        MiscFunctions.writeToNotificationFile(context, "Please add more tests", 2);
        AboutActivity announcements = open(405715);
        // settle() runs before the list is read, so the list is filled by the time it is checked.
        settle();
        assertEquals("Announcements", announcements.getSupportActionBar().getTitle().toString());
        RecyclerView list = announcements.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds the message written second, type 2, whose sender label reads "Your
        // feedback".
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Please add more tests",
                ((TextView) newest.findViewById(R.id.notification_message)).getText().toString());
        assertEquals("Your feedback",
                ((TextView) newest.findViewById(R.id.notification_from)).getText().toString());
        assertTrue(announcements.findViewById(R.id.body) != null);

        // The menu is read from the toolbar, where the reload, exit and delete items must all be
        // visible.
        Menu menu = ((Toolbar) announcements.findViewById(R.id.tool_bar)).getMenu();
        assertTrue(menu.findItem(R.id.reload).isVisible());
        assertTrue(menu.findItem(R.id.exit).isVisible());
        assertTrue(menu.findItem(R.id.deleteFile).isVisible());
        // The delete item is chosen through onMenuItemSelected, as a tap would do, after which the
        // view with id textview must be visible.
        announcements.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.deleteFile));
        assertEquals(View.VISIBLE, announcements.findViewById(R.id.textview).getVisibility());
    }
}
