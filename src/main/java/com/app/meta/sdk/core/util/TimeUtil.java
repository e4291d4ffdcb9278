package com.app.meta.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting and calendar comparisons on millisecond timestamps. Methods without "UTC" in
 * their name use the device's time zone.
 */
public class TimeUtil {

    public static final long ONE_HOUR = 60 * 60 * 1000L;

    /**
     * e.g. 0 with "yyyy-MM-dd" gives "1970-01-01" in UTC+0.
     */
    public static String getFormatTime(long time, String pattern) {
        return format(time, pattern, TimeZone.getDefault());
    }

    public static String getFormatTimeUTC(long time, String pattern) {
        return format(time, pattern, TimeZone.getTimeZone("UTC"));
    }

    public static String format(long time, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    /**
     * Hours, minutes and seconds with the given unit labels, e.g. 3,723,000 ms gives
     * "1h 2min 3s". Without showZero, leading zero units are left out, so 62,000 ms gives
     * "1min 2s" and 0 gives "0s".
     */
    public static String getFormatDuration(long duration, boolean showZero, String hourUnit, String minuteUnit, String secondUnit) {
        long totalSeconds = Math.max(duration, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        if (showZero || hours > 0) {
            builder.append(hours).append(hourUnit).append(" ");
        }
        if (showZero || hours > 0 || minutes > 0) {
            builder.append(minutes).append(minuteUnit).append(" ");
        }
        builder.append(seconds).append(secondUnit);
        return builder.toString();
    }

    public static boolean isSameDay(long time1, long time2) {
        return isSame(time1, time2, TimeZone.getDefault(), Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDayUTC(long time1, long time2) {
        return isSame(time1, time2, TimeZone.getTimeZone("UTC"), Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long time1, long time2) {
        return isSame(time1, time2, TimeZone.getDefault(), Calendar.YEAR);
    }

    public static boolean isSameMonthUTC(long time1, long time2) {
        return isSame(time1, time2, TimeZone.getTimeZone("UTC"), Calendar.MONTH);
    }

    /**
     * Same year and, unless the field is YEAR, the same value of the field.
     */
    public static boolean isSame(long time1, long time2, TimeZone timeZone, int field) {
        Calendar calendar1 = Calendar.getInstance(timeZone);
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance(timeZone);
        calendar2.setTimeInMillis(time2);
        if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
            return false;
        }
        return field == Calendar.YEAR || calendar1.get(field) == calendar2.get(field);
    }

    /**
     * e.g. 09:20:15 gives 09:00:00.000 of the same day.
     */
    public static long getStartTimeOfHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The start of the next hour, e.g. 11:40 gives 12:00.
     */
    public static long getEndTimeOfHour(long time) {
        return getStartTimeOfHour(time) + ONE_HOUR;
    }

    /**
     * Local midnight of the day of the time.
     */
    public static long getStartTimeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
