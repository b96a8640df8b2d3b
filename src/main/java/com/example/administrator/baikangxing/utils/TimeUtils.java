/*
 * Formats and parses dates with SimpleDateFormat and does week and month arithmetic with Calendar,
 * all in the default time zone and in the patterns below.
 */
package com.example.administrator.baikangxing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间：日期为 yyyy-MM-dd，时间为 yyyy-MM-dd HH:mm:ss；周从周一开始，第1周含1月1日（与服务器一致）
 */
public class TimeUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Calendar parseDay(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY, Locale.CHINA).parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /** 今天 */
    public static String getNowDay() {
        return format(DAY, new Date());
    }

    /** 现在（精确到秒） */
    public static String getNowTime() {
        return format(TIME, new Date());
    }

    /** 现在（精确到分） */
    public static String getNowDayAndTime() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    /** 距今天 day 天的日期，负数为之前 */
    public static String getOldDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return format(DAY, calendar.getTime());
    }

    /** 日统计的起始日：30天前 */
    public static String getAgoDay() {
        return getOldDate(-30);
    }

    /** 今天是今年的第几周 */
    public static String getWeek() {
        return String.valueOf(weekOfYear(Calendar.getInstance()));
    }

    private static int weekOfYear(Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_YEAR, 1);
        // Days from Monday to the year's first day: Calendar counts Sunday 1 to Saturday 7, so
        // Monday gives 0 and Sunday 6.
        int offset = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With a Wednesday first day (offset 2), day-of-year 5, a Sunday, gives (4+2)/7+1 = 1 and
        // day 6 gives 2.
        return (day.get(Calendar.DAY_OF_YEAR) - 1 + offset) / 7 + 1;
    }

    /** 日期是星期几，如“周一” */
    public static String getWeekByDateStr(String day) {
        // Calendar numbers Sunday as 1, matching index 0 of the table.
        return WEEK_DAYS[parseDay(day).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 某年第 weekNo 周的起止日期，如“01.01-01.07” */
    public static String getDateFromWeekNo(int year, int weekNo) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops today's time of day, so only the year and first day set next count.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        // Back to the Monday on or before the first day, then whole weeks on; with a Wednesday
        // first day, week 1 starts two days earlier, in the previous December.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) + (weekNo - 1) * 7);
        String begin = format("MM.dd", calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return begin + "-" + format("MM.dd", calendar.getTime());
    }

    private static Calendar monthOfThisYear(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Setting day 1 keeps today's day from overflowing a shorter month; "3" or "03" both give
        // Calendar.MONTH 2.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        return calendar;
    }

    /** 今年某月的第一天，如“03.01” */
    public static String getMonthFirst(String month) {
        return format("MM.dd", monthOfThisYear(month).getTime());
    }

    /** 今年某月的最后一天，如“03.31” */
    public static String getMonthLast(String month) {
        Calendar calendar = monthOfThisYear(month);
        // getActualMaximum gives 28 to 31 by month and year, so February of a leap year ends on
        // 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format("MM.dd", calendar.getTime());
    }

    /** 去掉服务器时间中的“T” */
    public static String putOffTTime(String time) {
        return time == null ? "" : time.replace('T', ' ');
    }

    /** 时间中的时分秒部分 */
    public static String getSplitTime(String time) {
        String[] split = putOffTTime(time).split(" ");
        // Once T is a space, the last space-separated piece is the clock part; null gives "".
        return split[split.length - 1];
    }

    /** 分钟数换成 {小时, 分钟} */
    public static int[] minTohours(String minutes) {
        int min = Integer.parseInt(minutes);
        // "135" gives {2, 15}.
        return new int[]{min / 60, min % 60};
    }

    /** 今天已过的分钟数 */
    public static int getMinute() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /** time 是否在 begin 与 end 之间（含两端） */
    public static boolean decideTime(String time, String begin, String end) {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.CHINA);
        try {
            Date date = format.parse(time);
            // All three must follow the seconds pattern; a parse failure of any of them gives
            // false.
            return !date.before(format.parse(begin)) && !date.after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }
}
