/*
 * Schedules two daily reminder broadcasts to SampleBC, a test reminder and a study reminder,
 * either after boot or when setAlarm is called directly. setAlarm first enables the SampleBC
 * component. It then schedules only when both the registration and dbDownloaded flags in
 * MyPreferences are true. Each reminder reads an "hour:minute" string from the default shared
 * preferences, or falls back to a fixed time. It then builds a PendingIntent keyed by its own
 * request code and passes the next occurrence from getTimeToAlarm to repeatAlarm. Both reminders
 * are gated by the same "pref_test_notification" setting, which defaults to true.
 */
package com.evneza.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.evneza.misc.MyPreferences;

import java.util.Calendar;

import timber.log.Timber;

public class AlarmSetter extends BroadcastReceiver {
    /**
     * 24 h × 60 min × 60 s × 1000 ms.
     */
    private static final long ONE_DAY_MS = 86400000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot action is handled; any other action falls through the switch and does
        // nothing.
        switch (intent.getAction()) {
            case "android.intent.action.BOOT_COMPLETED" :
                setAlarm(context);
                break;
        }
    }

    public void setAlarm(Context context) {
        Timber.i("AlarmSetter: setAlarm");
        SharedPreferences sharedSettings = PreferenceManager.getDefaultSharedPreferences(context);
        MyPreferences myPreferences = MyPreferences.getInstance(context);

        ComponentName receiver = new ComponentName(context, SampleBC.class);
        PackageManager pm = context.getPackageManager();

        // SampleBC is enabled before scheduling so it can receive the alarm broadcasts.
        // DONT_KILL_APP keeps the app's process alive while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        if(myPreferences.getBoolean("registration")) {
            if(myPreferences.getBoolean("dbDownloaded")) {
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // The same Intent object is reused for both reminders; the second putExtras
                // overwrites the title, notes and code keys set for the first.
                Intent intentAlarm=new Intent(context,SampleBC.class);

                if(sharedSettings.getBoolean("pref_test_notification", true)) {
                    int testHour = 16;
                    int testMin = 30;
                    // Without a saved value the test reminder is at 16:30; a saved "7:45" gives
                    // hour 7 and minute 45.
                    String testTimeString = sharedSettings.getString("free_test_notification_time", null);

                    if(testTimeString!=null) {
                        Timber.i("Test Time: " + testTimeString + "Hour: " + getHour(testTimeString) + " Min: " + getMinute(testTimeString));
                        testHour = getHour(testTimeString);
                        testMin = getMinute(testTimeString);
                    }

                    Bundle bundleData=new Bundle();
                    bundleData.putString("title", "Dental Pockets");
                    bundleData.putString("notes", "Ready for a quick test?");
                    int code = 4888;
                    bundleData.putInt("code", code);
                    intentAlarm.putExtras(bundleData);

                    // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with request code
                    // 4888. The cancel call then drops any alarm still registered for it.
                    PendingIntent pendingIntent=PendingIntent.getBroadcast(context, code, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
                    if(alarmManager != null) alarmManager.cancel(pendingIntent);

                    long redInfoTimeReminder = getTimeToAlarm(testHour,testMin);
                    Timber.i("AlarmSetter: Test Reminder Alarm set at %s", redInfoTimeReminder);
                    if(alarmManager != null) {
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, redInfoTimeReminder, redInfoTimeReminder, pendingIntent);
                        // repeatAlarm schedules again with the same PendingIntent, and
                        // AlarmManager replaces an alarm that has an equal PendingIntent rather
                        // than adding a second.
                        repeatAlarm(alarmManager, pendingIntent, redInfoTimeReminder);
                    }
                }

                // The study reminder checks the same preference key as the test reminder above, so
                // one switch turns both on or off.
                if(sharedSettings.getBoolean("pref_test_notification", true)) {
                    int studyHour = 21;
                    int studyMin = 0;

                    String timeString = sharedSettings.getString("study_notification_time", null);

                    if(timeString!=null) {
                        Timber.i("Study Time: "+timeString+"Hour: "+getHour(timeString)+" Min: "+getMinute(timeString));
                        studyHour = getHour(timeString);
                        studyMin = getMinute(timeString);
                    }

                    Bundle bundleData=new Bundle();
                    bundleData.putString("title", "Dental Pockets");
                    bundleData.putString("notes", "Time to get to 1 hour serious study. :)");
                    int code = 4862;
                    bundleData.putInt("code", code);
                    intentAlarm.putExtras(bundleData);

                    // FLAG_UPDATE_CURRENT keeps the PendingIntent for request code 4862 and
                    // updates its extras; codes 4888 and 4862 keep the two reminders separate.
                    PendingIntent pendingIntent=PendingIntent.getBroadcast(context, code, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

                    long redInfoTimeReminder=getTimeToAlarm(studyHour,studyMin);
                    Timber.i("AlarmSetter: Study Reminder Alarm set at %s", redInfoTimeReminder);
                    if(alarmManager != null) {
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, redInfoTimeReminder, redInfoTimeReminder, pendingIntent);
                        repeatAlarm(alarmManager, pendingIntent, redInfoTimeReminder);
                    }
                }
            }
        }
    }

    /**
     * On API 23+ an exact alarm that may fire during Doze is set first. setRepeating then
     * registers a daily repeat from the same start time with the same PendingIntent.
     */
    private void repeatAlarm(AlarmManager alarmManager, PendingIntent pendingIntent, long timeToAlarm) {
        if(Build.VERSION.SDK_INT>=23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeToAlarm, pendingIntent);
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToAlarm, ONE_DAY_MS, pendingIntent);
    }

    /**
     * Example: at 18:00, asking for 16:30 gives today's 16:30, which has passed, so tomorrow's
     * 16:30 is returned. Milliseconds are not reset and keep the current value.
     */
    private long getTimeToAlarm(int hour, int min) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,min);
        calendar.set(Calendar.SECOND,0);

        long time = calendar.getTimeInMillis();

        // If alarm time has already passed, set to same time tomorrow
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            time += ONE_DAY_MS;
        }

        return time;
    }

    private int getHour(String timeString) {
        // "16:30" gives 16 here and 30 in getMinute. A string without ':' makes getMinute throw
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] parts=timeString.split(":");
        return Integer.parseInt(parts[0]);
    }

    private int getMinute(String timeString) {
        String[] parts=timeString.split(":");
        return Integer.parseInt(parts[1]);
    }
}
