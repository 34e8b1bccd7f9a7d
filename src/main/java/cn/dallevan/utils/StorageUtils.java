/*
 * Reports free and total storage space in bytes for external storage, the app's internal and
 * external files directories, or any path. It also reports total device RAM from /proc/meminfo as
 * formatted text. Every space query goes through getAvailableSpace or getTotalSpace, which return
 * 0 on any failure. The wrappers also return 0 when storage or the directory is missing.
 */
package cn.dallevan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        // External space counts only when the volume is mounted and its root directory is
        // writable.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    public static long getExternalFreeSpace() {
        return !isExternalStorageAvailable() ? 0L : getAvailableSpace(Environment
                .getExternalStorageDirectory().getPath());
    }

    public static long getInternalFreeSpace(Context context) {
        return context != null ? getAvailableSpace(context.getFilesDir()
                .getAbsolutePath()) : 0L;
    }

    public static long getExternalFilesFreeSpace(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        return externalFilesDir != null ? getAvailableSpace(externalFilesDir
                .getAbsolutePath()) : 0L;
    }

    @SuppressLint("NewApi")
    public static long getAvailableSpace(String path) {

        try {
            StatFs stat = new StatFs(path);
            // Before API 18, StatFs only exposes block counts; blockSize is a long, so the product
            // is computed in long arithmetic.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSize();
                return stat.getAvailableBlocks() * blockSize;
            } else {
                return stat.getAvailableBytes();
            }
        } catch (Exception e) {
        }
        return 0L;
    }

    @SuppressLint("NewApi")
    public static long getTotalSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSize();
                return stat.getBlockCount() * blockSize;
            } else {
                return stat.getTotalBytes();
            }
        } catch (Exception e) {
        }
        return 0L;
    }

    public static String getTotalMemoryText() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String line = br.readLine();
            if (TextUtils.isEmpty(line)) {
                return "";
            }
            // The first meminfo line holds total memory in kilobytes as its second
            // whitespace-separated field, e.g. "MemTotal: 3891224 kB" gives 3891224 * 1024 bytes,
            // which formatSize turns into "3800MB".
            return formatSize(1024 * Long.valueOf(line.split("\\s+")[1]));
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Divides by 1024 at most twice, truncating each time, so MB is the largest unit: 500 gives
     * "500", 2048 gives "2KB" and 5 GB gives "5120MB".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
