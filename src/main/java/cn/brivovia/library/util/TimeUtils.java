package cn.brivovia.library.util;

/**
 * 时间工具类
 */
public class TimeUtils {

    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * True once a day has passed since lastTime (always for 0, i.e. never).
     */
    public static boolean isExpired(long lastTime) {
        return System.currentTimeMillis() - lastTime >= ONE_DAY_MS;
    }
}
