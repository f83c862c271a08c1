/*
 * Builds the settings screen, opens the reminder-time preference's dialog, sets the picker to
 * 07:45 and confirms. It then checks two things: the default shared preferences hold "07:45" under
 * the preference key, and AlarmManager has at least one scheduled alarm whose trigger falls on
 * 7:45 local time. find walks the dialog's view tree to reach the TimePicker.
 */
package com.evneza.about_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.evneza.about_setting.new_settings.NewSettingsActivity;
import com.evneza.about_setting.new_settings.TimeDialogPreference;
import com.evneza.mcq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A reminder time picked in settings is stored as AlarmSetter reads it, and the alarm moves. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AboutTestSupport {

    @Test
    public void pickedReminderTimeIsStoredAndScheduled() throws Exception {
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        TimeDialogPreference time = fragment.findPreference("free_test_notification_time");
        // Only checks that the dark mode entry exists; it is not used further.
        assertNotNull(fragment.findPreference("dark_mode_switch"));

        // Opens the dialog directly instead of clicking the preference row; the dialog may appear
        // later, so waitFor polls until ShadowDialog has recorded one.
        fragment.onDisplayPreferenceDialog(time);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is looked up by type anywhere under the decor view; a null result would fail
        // at setHour with a NullPointerException.
        TimePicker picker = find(dialog.getWindow().getDecorView());
        picker.setHour(7);
        picker.setMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The hour is zero-padded, so hour 7 and minute 45 are stored as "07:45".
        assertEquals("07:45", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("free_test_notification_time", null));
        AlarmManager alarms = (AlarmManager) context.getSystemService(AlarmManager.class);
        boolean at745 = false;
        // The check is ORed over every scheduled alarm, so alarms at other times do not fail the
        // test as long as one is at 7:45.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Calendar.getInstance uses the default time zone, so the hour and minute compared are
            // local, like the values set on the picker.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.getTriggerAtMs());
            at745 |= c.get(Calendar.HOUR_OF_DAY) == 7 && c.get(Calendar.MINUTE) == 45;
        }
        assertEquals(true, at745);
    }

    /**
     * Depth-first search that returns the first TimePicker it meets, or null when the tree has
     * none.
     */
    private static TimePicker find(View view) {
        if (view instanceof TimePicker) return (TimePicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
