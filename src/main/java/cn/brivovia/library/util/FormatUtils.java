/*
 * Turns byte counts and ratios into short display strings, using two shared DecimalFormat
 * instances that follow the default locale's decimal separator.
 */
package cn.brivovia.library.util;

import java.text.DecimalFormat;

public class FormatUtils {

    private static final int GIGABYTE = 1024 * 1024 * 1024;

    private static final int MEGABYTE = 1024 * 1024;

    private static final int KILOBYTE = 1024;

    public static final DecimalFormat oneDecimal = new DecimalFormat("0.0");

    public static final DecimalFormat twoDecimal = new DecimalFormat("0.00");

    /**
     * 获取 part 占 total 的百分比
     *
     * @param part  部分
     * @param total 总量
     * @return
     */
    public static double percentOf(long part, long total) {
        // Zero or negative inputs give 0. Otherwise the ratio is computed in float precision, so 1
        // of 3 gives about 33.333.
        return (total > 0 && part > 0) ? (100f * part / total) : 0;
    }

    public static String formatSize(long size) {
        // Uses binary thresholds with one decimal: 1536 gives "1.5KB" and 1572864 gives "1.5M".
        // Zero or negative sizes give "0B".
        if (size <= 0) {
            return "0B";
        }
        if (size >= GIGABYTE) {
            return oneDecimal.format((size / 1073741824.0)) + "G";
        }
        if (size >= MEGABYTE) {
            return oneDecimal.format((size / 1048576.0)) + "M";
        }
        if (size >= KILOBYTE) {
            return oneDecimal.format((size / 1024.0)) + "KB";
        }
        return size + "B";
    }


    public static String formatPercent(double percent) {
        //如果比例大于100
        if (percent > 100) {
            percent = 100;
        }
        return twoDecimal.format(percent) + "%";
    }
}
