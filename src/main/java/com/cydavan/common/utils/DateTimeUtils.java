/*
 * Formats a duration given in seconds as a Chinese day/hour/minute/second string, and converts
 * between epoch milliseconds and "yyyy年MM月" year-month text. formatDuration decides which units to
 * show and hands each unit to formatHours, formatMinutes or formatSeconds; the hour and minute
 * helpers return an empty string when their unit is zero. Formatting and parsing build a new
 * SimpleDateFormat on each call, with Locale.CHINA and the default time zone.
 */
package com.cydavan.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 * 日期时间工具类
 */
public class DateTimeUtils {
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 根据时间差格式化时间
     */
    public static String formatDuration(long duration) {
        StringBuilder str = new StringBuilder("");
        // At most two adjacent units appear. 90061 gives "1天1时" with no minutes, 3725 gives "1时2分"
        // with no seconds, and 125 gives "2分5秒". Any day count above 10, such as 950400 (11 days),
        // gives only "11天".
        if (duration == 0) {
            return "0秒";
        } else {
            int day = (int) (duration / 3600 / 24);
            if (day > 10) {
                str.append(day).append("天");
                return str.toString();
            } else if (day != 0) {
                str.append(day).append("天");
                str.append(formatHours(duration, day));
                return str.toString();
            } else {
                String hours = formatHours(duration, day);
                if (!TextUtils.isEmpty(hours)) {
                    String sMinutes = formatMinutes(duration);
                    str.append(hours).append(sMinutes);
                    return str.toString();
                } else {
                    String sMinutes = formatMinutes(duration);
                    if (!TextUtils.isEmpty(sMinutes)) {
                        str.append(sMinutes);
                    }
                    String sSeconds = formatSeconds(duration);
                    str.append(sSeconds);
                    return str.toString();
                }
            }
        }
    }

    private static String formatHours(long duration, int day) {
        StringBuilder str = new StringBuilder("");
        // When whole days are present, the hour is the remainder within the day: 90061 % 86400 =
        // 3661, and 3661 / 3600 = 1. Otherwise all hours are counted, and that count is below 24
        // on this path.
        int hour = (int) (day > 0 ? (duration % (3600 * 24) / 3600) : (duration / 3600));
        if (hour != 0) {
            str.append(hour).append("时");
            return str.toString();
        } else {
            return "";
        }
    }

    private static String formatMinutes(long duration) {
        StringBuilder str = new StringBuilder("");
        int hour = (int) (duration / 3600);
        int minute = (int) (hour > 0 ? (duration % 3600 / 60) : (duration / 60));
        if (minute != 0) {
            str.append(minute).append("分");
            return str.toString();
        } else {
            return "";
        }
    }

    private static String formatSeconds(long duration) {
        StringBuilder str = new StringBuilder("");
        int minute = (int) (duration / 60);
        // A duration under one minute is shown in full, so 45 gives "45秒".
        int second = (int) (minute > 0 ? (duration % 60) : duration);
        str.append(second).append("秒");
        return str.toString();
    }

    public static String formatYearMonth(long time){
        return formatDate(time, "yyyy年MM月");
    }

    private static String formatDate(long time, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,
                Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static long parseYearMonth(String text){
        return parseDate(text, "yyyy年MM月");
    }

    private static long parseDate(String text, String pattern){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(pattern,
                    Locale.CHINA);
            // Any failure, including unparseable or null text, yields 0 instead of an exception,
            // so callers cannot tell a failure apart from the epoch itself.
            return sdf.parse(text).getTime();
        }catch(Throwable ex){
            return 0;
        }
    }

}
