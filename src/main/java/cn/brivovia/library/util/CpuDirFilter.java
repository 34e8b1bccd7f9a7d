/*
 * Accepts only names that are exactly "cpu" plus one digit, such as cpu0 or cpu7; cpu10 and
 * cpufreq are rejected.
 */
package cn.brivovia.library.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 过滤文件名，只保留 cpu 加一位数字的文件（如 cpu0）
 */
final class CpuDirFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return Pattern.matches("cpu[0-9]", name);
    }
}
