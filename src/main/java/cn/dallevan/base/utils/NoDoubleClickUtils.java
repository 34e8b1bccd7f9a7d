/*
 * Debounces clicks app-wide through one static timestamp: isDoubleClick reports whether the
 * previous call came no more than 1000 ms earlier.
 */
package cn.dallevan.base.utils;

/**
 * 两次点击间隔不能少于1000ms
 */
public class NoDoubleClickUtils {

    private static final int SPACE_TIME = 1000;

    private static long lastClickTime = 0L;

    public synchronized static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call records its time, including one reported as a double click; after calls at
        // 5000 and 5800, a call at 6900 is 1100 ms later and gives false.
        boolean isDoubleClick = (time - lastClickTime) <= SPACE_TIME;
        lastClickTime = time;

        return isDoubleClick;
    }
}
