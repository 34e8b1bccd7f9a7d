/*
 * Formats memory figures as text: the process heap in use in kilobytes and the system's available
 * memory in megabytes.
 */
package cn.dallevan.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    /**
     * 已使用
     */
    public static String getUsedMemory() {

        long free = 0;
        long total = 0;
        try {
            Runtime info = Runtime.getRuntime();
            free = info.freeMemory();
            total = info.totalMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used heap is total minus free; if reading them throws, both stay 0 and the result is
        // "0KB".
        return (total - free) / 1024 + "KB";
    }

    /**
     * 可用的Mem
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        // Integer division truncates, so 1.9 MB available shows as "1MB".
        return info.availMem / (1024 * 1024) + "MB";
    }
}
