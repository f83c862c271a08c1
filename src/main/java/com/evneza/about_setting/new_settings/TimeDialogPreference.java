package com.evneza.about_setting.new_settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.evneza.mcq.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time of day kept as "HH:mm" text (ChronoUtil.TIME_FORMATTER), the form AlarmSetter reads for
 * the reminder times. ChronoPreferenceFragment opens TimePreferenceDialogFragment for it. The
 * summary shows the time in customFormat if one is set, else on a 12- or 24-hour clock as forced,
 * else as the device's clock setting says.
 */
public class TimeDialogPreference extends DialogPreference {
    private final boolean force12HourPicker;
    private final boolean force24HourPicker;
    private final String customFormat;
    private String time;

    public TimeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeDialogPreference);
        force12HourPicker = a.getBoolean(R.styleable.TimeDialogPreference_force12HourPicker, false);
        force24HourPicker = a.getBoolean(R.styleable.TimeDialogPreference_force24HourPicker, false);
        customFormat = a.getString(R.styleable.TimeDialogPreference_customFormat);
        a.recycle();
        if (getPositiveButtonText() == null) {
            setPositiveButtonText(android.R.string.ok);
        }
        if (getNegativeButtonText() == null) {
            setNegativeButtonText(android.R.string.cancel);
        }
    }

    public boolean isForce12HourPicker() {
        return force12HourPicker;
    }

    public boolean isForce24HourPicker() {
        return force24HourPicker;
    }

    public String getCustomFormat() {
        return customFormat;
    }

    /** The stored "HH:mm" text, or null when neither a value nor a default exists. */
    String getTime() {
        return time;
    }

    /** Stores "HH:mm" text and shows it in the summary. */
    void setTime(String time) {
        this.time = time;
        persistString(time);
        setSummary(displayText(time));
    }

    /** The stored time as today's date at that hour and minute; now when nothing is stored. */
    Calendar getCalendar() {
        Date date = parse(time);
        return ChronoUtil.dateToCalendar(date != null ? date : new Date());
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setTime(getPersistedString((String) defaultValue));
    }

    private String displayText(String value) {
        Date date = parse(value);
        if (date == null) {
            return value;
        }
        java.text.DateFormat format;
        if (customFormat != null) {
            format = new SimpleDateFormat(customFormat, Locale.getDefault());
        } else if (force12HourPicker) {
            format = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else if (force24HourPicker) {
            format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            format = DateFormat.getTimeFormat(getContext());
        }
        return format.format(date);
    }

    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            synchronized (ChronoUtil.TIME_FORMATTER) {
                return ChronoUtil.TIME_FORMATTER.parse(value);
            }
        } catch (ParseException e) {
            return null;
        }
    }
}
