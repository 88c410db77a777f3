/*
 * Converts server time strings to epoch milliseconds and formats milliseconds or seconds for
 * display, using the device time zone and Locale.CHINA. Parsing goes through one private method
 * that tries several patterns and returns 0 when nothing matches. The string-taking formatters
 * treat 0 as unparseable and return "".
 */
package com.dorbetro.nuonuo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与解析。服务器时间串为 "yyyy-MM-dd HH:mm:ss"，日期为 "yyyy-MM-dd"。
 */
public class TimeUtil {

    /** 依次尝试的解析格式（长的在前） */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"
    };

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday first.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long time) {
        // Creates a new SimpleDateFormat on each call, since instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 时间串转毫秒；纯数字视为毫秒数；无法解析返回 0
     */
    private static long parse(String time) {
        if (time == null) {
            return 0;
        }
        String s = time.trim();
        if (s.length() == 0) {
            return 0;
        }
        // Ten or more digits are taken as milliseconds. Shorter digit strings fall through to the
        // patterns and usually yield 0.
        if (s.matches("\\d{10,}")) {
            return Long.parseLong(s);
        }
        // Order matters: DateFormat.parse need not consume the whole string, so "yyyy-MM-dd" tried
        // first would accept a string with a time and drop the time.
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
                // them over.
                sdf.setLenient(false);
                return sdf.parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** 时间串 → 毫秒 */
    public static Long getLongTime(String time) {
        return parse(time);
    }

    /** 时间串 → 毫秒 */
    public static long getLongTimes(String time) {
        return parse(time);
    }

    /** "yyyy-MM-dd" → 毫秒 */
    public static Long getLong(String date) {
        return parse(date);
    }

    /** 毫秒 → "mm:ss"（播放进度） */
    public static String formatmsTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        // For example, 125000 ms is 125 s, giving "02:05". Minutes are not capped, so 6000 s gives
        // "100:00".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 毫秒 → "HH:mm:ss"（倒计时） */
    public static String formatTime(long ms) {
        return getFormatString(Math.max(0, ms) / 1000);
    }

    /** 秒 → "HH:mm:ss"（作业计时） */
    public static String getFormatString(long seconds) {
        seconds = Math.max(0, seconds);
        // For example, 3725 gives "01:02:05". Hours are not capped at 24, so 90000 gives
        // "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** 录音秒数 */
    public static String getVoiceRecorderTime(int seconds) {
        return String.valueOf(seconds);
    }

    /** 布置时间 → "MM月dd日" */
    public static String getShowTime(String time) {
        long t = parse(time);
        return t == 0 ? "" : format("MM月dd日", t);
    }

    /** 截止时间 → "MM-dd HH:mm" */
    public static String getTime01(String time) {
        long t = parse(time);
        return t == 0 ? "" : format("MM-dd HH:mm", t);
    }

    /** "yyyy-MM-dd" → "MM月dd日" */
    public static String getTime02(String date) {
        long t = parse(date);
        return t == 0 ? "" : format("MM月dd日", t);
    }

    /** 毫秒 → "yyyy-MM-dd" */
    public static String getTime03(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 年月日 → "yyyy-MM-dd"（month 从 1 开始） */
    public static String getDataByYearMonthDay(int year, int month, int day) {
        // No validation is done; the fields are only zero-padded.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    /** 某年某月的天数（month 从 1 开始） */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Clearing all fields stops any leftover time of day or day of month from affecting the
        // result. MONTH is zero-based, hence month - 1; a leap-year February gives 29.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** date1 是否晚于 date2 */
    public static boolean isDateOneBigger(String date1, String date2) {
        // Unparseable strings count as 0, so they are earlier than any valid time.
        return parse(date1) > parse(date2);
    }

    /** 星期，如 "周一" */
    public static String getWeekOfDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "HH:mm" */
    public static String getHourAndMin(long time) {
        return format("HH:mm", time);
    }

    /** 月份 "MM" */
    public static String getMonth(long time) {
        return format("MM", time);
    }

    /** 年份 "yyyy" */
    public static String getYear(long time) {
        return format("yyyy", time);
    }

    /** "MM-dd HH:mm" */
    public static String getMmDdHhMm(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     */
    public static String getChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add also rolls the year, so on the first day of a year, yesterday falls in the
        // previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, c)) {
            return format("HH:mm", time);
        } else if (sameDay(yesterday, c)) {
            return "昨天 " + format("HH:mm", time);
        } else if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Same calendar day means same year and same day of year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
