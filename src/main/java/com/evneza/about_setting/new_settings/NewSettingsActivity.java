/*
 * Sets up the settings screen and keeps the app in step with what the user changes there. The
 * activity shows a toolbar with an up arrow and puts SettingsFragment into the container; the up
 * arrow and the back button both close the screen with the same slide animation. The fragment
 * hears preference changes only while it is resumed. A dark mode change is applied at once, and a
 * change to the reminder switch or to either reminder time either sets the alarms again or cancels
 * both pending reminder broadcasts.
 */
package com.evneza.about_setting.new_settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.receivers.AlarmSetter;
import com.evneza.receivers.SampleBC;

import timber.log.Timber;

/**
 * The settings screen (started with whereareufrom=12654): dark mode and the daily reminders,
 * kept in the default SharedPreferences where MyApplication and AlarmSetter read them.
 */
public class NewSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);
        // Logs the caller's code; 0 is logged when the extra is absent.
        Timber.i("NewSettingsActivity from %s", getIntent().getIntExtra("whereareufrom", 0));

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.settings_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on first creation: after recreation the fragment manager restores the existing
        // SettingsFragment, and replacing it again would throw that restored instance away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so it gets the same exit animation as the
            // back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must run after super.onBackPressed(), which finishes the activity, so the slide applies
        // to that closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * settings_preferences.xml, with the reminder times as TimeDialogPreferences. A change of the
     * reminder settings sets the alarms again (or cancels them); dark mode applies at once.
     */
    public static class SettingsFragment extends ChronoPreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /** AlarmSetter's request codes: 4888 the test reminder, 4862 the study reminder. */
        private static final int[] REMINDER_CODES = {4888, 4862};

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the unregister in onPause, so changes are acted on only while this
            // screen is in front.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key arrives when the preferences are cleared on newer Android versions;
            // nothing is done then.
            if (key == null) {
                return;
            }
            switch (key) {
                case "dark_mode_switch":
                    boolean night = sharedPreferences.getBoolean(key, false);
                    MyApplication application = MyApplication.getInstance();
                    // The application's own flag is set only when an instance exists; the
                    // AppCompat default night mode is set either way and is applied to the running
                    // activities.
                    if (application != null) {
                        application.setNightModeEnabled(night);
                    }
                    AppCompatDelegate.setDefaultNightMode(night
                            ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "pref_test_notification":
                case "free_test_notification_time":
                case "study_notification_time":
                    // The application context is used because the alarms and their PendingIntents
                    // outlive this fragment.
                    Context context = requireContext().getApplicationContext();
                    // A missing switch counts as on. Changing a time while the switch is on sets
                    // the alarms again with the new time; changing it while off just cancels
                    // again.
                    if (sharedPreferences.getBoolean("pref_test_notification", true)) {
                        new AlarmSetter().setAlarm(context);
                    } else {
                        cancelReminders(context);
                    }
                    break;
                default:
                    break;
            }
        }

        /** AlarmSetter only sets alarms, so switching the reminders off cancels them here. */
        private static void cancelReminders(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int code : REMINDER_CODES) {
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
                // created only to be cancelled. A match needs the same request code and an intent
                // with the same component, action, data and categories; extras are not compared.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code,
                        new Intent(context, SampleBC.class), PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null) {
                    if (alarmManager != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                    // Cancelling the PendingIntent too means a later FLAG_NO_CREATE lookup finds
                    // nothing.
                    pendingIntent.cancel();
                }
            }
        }
    }
}
