package cn.brivovia.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    // the time format of the push messages
    private static final String TIME_PATTERN = "yyyyMMdd HH:mm:ss";

    /**
     * Hour and minute, e.g. "09:05".
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Epoch millis of a "yyyyMMdd HH:mm:ss" time, 0 when it cannot be parsed.
     */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
}
