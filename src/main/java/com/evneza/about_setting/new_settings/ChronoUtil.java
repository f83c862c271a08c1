/*
 * Holds shared ROOT-locale formatters for 24-hour times such as 14:05 and for hyphen-joined
 * year-month-day dates, plus a Date-to-Calendar helper.
 */
package com.evneza.about_setting.new_settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class ChronoUtil {
    static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm", Locale.ROOT);
    static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    /**
     * Returns a Calendar in the default time zone and locale, set to the given instant.
     */
    static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
