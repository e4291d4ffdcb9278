package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar fields of the local time zone. Weekdays are 1-based and start on Sunday (Sunday 1 ...
 * Saturday 7), as in Calendar.DAY_OF_WEEK.
 */
public class DateUtil2 {

    /**
     * Today's 1-based weekday.
     */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Same as getDayOfWeek.
     */
    public static int getWeekDay() {
        return getDayOfWeek();
    }

    /**
     * The 1-based weekday of the given date.
     */
    public static int getWeekDayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Number of days of a month; month is 1-based (1 = January). Months outside 1..12 roll into
     * the neighbouring years, so (2024, 13) is January 2025.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The current hour of today, 0..23.
     */
    public static int today() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
