package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换
 */
public class DateUtil {

    /**
     * UTC时间戳转本地时间戳
     *
     * @param timestamp UTC时间戳
     * @return local时间戳
     */
    public static long toLocalMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        TimeZone tz = TimeZone.getDefault();
        calendar.setTimeZone(tz);
        // Adds only the zone's raw offset, without any daylight-saving offset. For example, at
        // UTC+8 the value grows by 28,800,000 ms.
        calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET));
        return calendar.getTimeInMillis();
    }

    /**
     * 格式化时间
     *
     * @param longTime   时间戳(ms)
     * @return yyyyMMdd格式的日期
     */
    public static String formatCompactDate(long longTime) {
        Date date = new Date(longTime);
        // Uses the device's time zone, so two instants fall on the same day only within local
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 格式化UTC时间
     *
     * @param longTime   时间戳(ms)
     * @return UTC时区yyyy/MM/dd格式的日期
     */
    public static String formatUtcDate(long longTime) {
        Date date = new Date(longTime);
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Compares local calendar dates in yyyyMMdd form, not 24-hour spans.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        String compactDate1 = formatCompactDate(timestamp1);
        String compactDate2 = formatCompactDate(timestamp2);
        return compactDate1.equals(compactDate2);
    }

    /**
     * Compares UTC calendar dates instead, so the result can differ from isSameDay near local
     * midnight.
     */
    public static boolean isSameUtcDay(long timestamp1, long timestamp2) {
        String compactDate1 = formatUtcDate(timestamp1);
        String compactDate2 = formatUtcDate(timestamp2);
        return compactDate1.equals(compactDate2);
    }

    /**
     * 获取日期是当月的第几天
     *
     * @param strDate 时间戳(ms)
     * @return 当月的第几天
     */
    public static int getDayOfMonth(long strDate) {
        Date date = new Date(strDate);
        // Works in the device's default time zone.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 格式化时间
     *
     * @param longTime   时间戳(ms)
     * @return yyyy-MM-dd格式的日期
     */
    public static String formatDate(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 时间获取月份
     *
     * @param strDate 时间戳(ms)
     * @return 月份(从0开始)
     */
    public static int getMonth(long strDate) {
        Date date = new Date(strDate);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    /**
     * 时长转xx:xx:xx格式
     *
     * @param time 时长(ms)
     * @return 字符串
     */
    public static String formatDuration(long time) {
        StringBuilder sb = new StringBuilder();
        // Hours are not limited to 24 and take more than two digits when needed. For example,
        // 3,723,000 ms gives "01:02:03".
        String hour = String.valueOf(time / (60 * 60 * 1000));
        time = time % (60 * 60 * 1000);
        String minute = String.valueOf(time / (60 * 1000));
        time = time % (60 * 1000);
        String second = String.valueOf(time / 1000);
        sb.append(hour.length() == 1 ? "0" + hour : hour).append(":").append(minute.length() == 1 ? "0" + minute : minute).append(":").append(second.length() == 1 ? "0" + second : second);
        return sb.toString();
    }

    /**
     * 通过当前时间提前天数获取时间毫秒级
     *
     * @param daysAgo 当前时间提前的天数
     * @return 时间戳
     */
    public static long getDaysAgoMillis(int daysAgo) {
        long todayStart = getTodayStartMillis();
        // The int product is computed before it is widened to long, as in
        // WithdrawTaskHelper.getMillisDaysAgo. The base is local midnight here.
        return todayStart - daysAgo * 24 * 60 * 60 * 1000L;
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getYear(long time) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    /*
     * Calendar fields of the local time zone. Weekdays are 1-based and start on Sunday (Sunday 1 ...
     * Saturday 7), as in Calendar.DAY_OF_WEEK.
     */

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
    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

}
