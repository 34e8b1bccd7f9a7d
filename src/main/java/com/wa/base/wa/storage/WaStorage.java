package com.wa.base.wa.storage;

import android.content.Context;

import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.env.WaEnvironment;

import java.io.File;
import java.util.Map;

/**
 * Storage layout under the app's files dir: one directory per cache type holding a file per
 * category, plus the backup directory of uploaded payloads. Its class monitor guards the files.
 */
public class WaStorage {
    private static int expiredBackups;

    public static File getRootDir() {
        Context context = WaEnvironment.getInstance().getContext();
        return context != null ? new File(context.getFilesDir(), "wa") : null;
    }

    /** The directory of a cache type, or null without a context. */
    public static String getCategory(int cacheType) {
        File root = getRootDir();
        return root != null ? new File(root, String.valueOf(cacheType)).getPath() : null;
    }

    /** Deletes a backup older than the expiry. */
    public static synchronized void processBackupFile(File file) {
        if (System.currentTimeMillis() - file.lastModified() > WaConfig.getExpireMs() && file.delete()) {
            expiredBackups++;
        }
    }

    /** A block head line: "#category`k=v`...". */
    public static String formatHead(String category, Map<String, String> head) {
        StringBuilder text = new StringBuilder("#").append(category);
        for (Map.Entry<String, String> entry : head.entrySet()) {
            text.append('`').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    /** A record line: "k=v`k=v". */
    public static String formatLine(Map<String, String> line) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : line.entrySet()) {
            if (text.length() > 0) {
                text.append('`');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }

    public static synchronized void fillSummary(Map<String, String> summary) {
        if (expiredBackups > 0) {
            summary.put("sv_bkdel", String.valueOf(expiredBackups));
            expiredBackups = 0;
        }
    }
}
