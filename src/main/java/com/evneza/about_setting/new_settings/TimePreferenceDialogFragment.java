/*
 * Shows the time picker for a TimeDialogPreference and saves the result. newInstance packs the
 * preference key and the three display options into the arguments. getPickerView builds a
 * TimePicker set to the preference's stored time and chooses 12- or 24-hour mode from those
 * arguments. onDialogClosed reads the picker back through the same field, writes it as zero-padded
 * "HH:mm" and stores it through the preference.
 */
package com.evneza.about_setting.new_settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * The dialog of a TimeDialogPreference: a TimePicker set to the stored time. OK stores the picked
 * time as "HH:mm" when the preference's change listener accepts it.
 */
public class TimePreferenceDialogFragment extends ChronoPreferenceDialogFragmentCompat {
    private static final String ARG_FORCE_12_HOUR = "force12HourPicker";
    private static final String ARG_FORCE_24_HOUR = "force24HourPicker";
    private static final String ARG_CUSTOM_FORMAT = "customFormat";

    /**
     * Set in getPickerView; while it is still null, onDialogClosed stores nothing.
     */
    private TimePicker timePicker;

    public static TimePreferenceDialogFragment newInstance(String key, boolean force12h, boolean force24h, String customFormat) {
        TimePreferenceDialogFragment fragment = new TimePreferenceDialogFragment();
        // Capacity 4 matches the four entries put below.
        Bundle args = new Bundle(4);
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_FORCE_12_HOUR, force12h);
        args.putBoolean(ARG_FORCE_24_HOUR, force24h);
        args.putString(ARG_CUSTOM_FORMAT, customFormat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    View getPickerView() {
        Context context = requireContext();
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView(context));
        Calendar calendar = ((TimeDialogPreference) getPreference()).getCalendar();
        // HOUR_OF_DAY runs 0 to 23 whatever the picker mode, so 18:30 gives hour 18 even in a
        // 12-hour view.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // setHour and setMinute exist from API 23; older devices use the deprecated setCurrentHour
        // and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        return timePicker;
    }

    /**
     * Forced clocks win; otherwise the custom format's hour letter decides (H or k: 24 hours, h or
     * K: 12 hours), and without one the device's clock setting.
     */
    private boolean is24HourView(Context context) {
        Bundle args = requireArguments();
        if (args.getBoolean(ARG_FORCE_24_HOUR)) {
            return true;
        }
        if (args.getBoolean(ARG_FORCE_12_HOUR)) {
            return false;
        }
        String customFormat = args.getString(ARG_CUSTOM_FORMAT);
        if (customFormat != null) {
            // For example, "HH:mm" gives true, while "h:mm a" has no H or k and gives false
            // through the next check.
            if (customFormat.contains("H") || customFormat.contains("k")) {
                return true;
            }
            if (customFormat.contains("h") || customFormat.contains("K")) {
                return false;
            }
        }
        return DateFormat.is24HourFormat(context);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog, or one whose picker was never built, leaves the stored time
        // unchanged.
        if (!positiveResult || timePicker == null) {
            return;
        }
        int hour;
        int minute;
        if (Build.VERSION.SDK_INT >= 23) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        // Locale.ROOT keeps ASCII digits, so hour 7 and minute 5 become "07:05", the form the
        // preference parses back.
        String value = String.format(Locale.ROOT, "%02d:%02d", hour, minute);
        TimeDialogPreference preference = (TimeDialogPreference) getPreference();
        // A listener that returns false vetoes the change; the value is then neither persisted nor
        // shown.
        if (preference.callChangeListener(value)) {
            preference.setTime(value);
        }
    }
}
