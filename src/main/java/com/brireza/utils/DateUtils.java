package com.brireza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public final class DateUtils {

    private static final String SHOW_PATTERN = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    /**
     * 把服务器给的时间转成 "yyyy-MM-dd HH:mm"。
     * 纯数字按时间戳处理(10 位为秒, 否则为毫秒); "yyyy-MM-dd HH:mm[:ss]" 取到分钟;
     * 其他文本原样返回, null 返回 ""。
     */
    public static String getFormatTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (t.length() == 0) {
            return "";
        }
        SimpleDateFormat show = new SimpleDateFormat(SHOW_PATTERN, Locale.CHINA);
        if (t.matches("\\d+")) {
            try {
                long value = Long.parseLong(t);
                if (t.length() <= 10) {
                    value = value * 1000L;
                }
                return show.format(new Date(value));
            } catch (NumberFormatException e) {
                return t;
            }
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.CHINA);
            parser.setLenient(false);
            try {
                return show.format(parser.parse(t));
            } catch (ParseException ignored) {
            }
        }
        return t;
    }
}
