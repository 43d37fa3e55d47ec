/*
 * Formats the current time and turns stored timestamps into relative Chinese labels. Parsing tries
 * three patterns, most precise first; if none fits it gives null and the input is shown unchanged.
 * Each call builds its own SimpleDateFormat, since that class is not thread-safe.
 */
package com.caldanor.weihai.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

    private static final String ALL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Durations in milliseconds, used as the thresholds below.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatAllDateTime() {
        return new SimpleDateFormat(ALL_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss（或 yyyy-MM-dd HH:mm、yyyy-MM-dd）格式的时间显示为相对时间：
     * 一分钟内“刚刚”，一小时内“x分钟前”，一天内“x小时前”，七天内“x天前”，更早显示日期。
     * 不能解析时原样返回。
     */
    public static String showProperDatetime(String datetime) {
        if (datetime == null) {
            return "";
        }
        Date date = parse(datetime.trim());
        if (date == null) {
            return datetime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A time in the future is shown as a full date with minutes instead of a relative label.
        if (diff < 0) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        } else if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Integer division truncates, e.g. a gap of 119 minutes reads 1小时前, and a gap of
            // exactly 7 days falls through to the plain date.
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String datetime) {
        String[] patterns = {ALL_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            try {
                return format.parse(datetime);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }
}
