package com.wa.base.wa.config;

import android.content.Context;
import android.util.Log;

import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.storage.WaStorage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock shared by the app's processes (a file lock in the storage root, taken once per
 * outermost lock()), and the per-package disable switch.
 */
public class WaIpcHelper {
    private static final ReentrantLock lock = new ReentrantLock();
    private static RandomAccessFile lockFile;
    private static FileLock fileLock;

    public static void lock() {
        lock.lock();
        if (lock.getHoldCount() > 1) {
            return;
        }
        File root = WaStorage.getRootDir();
        if (root == null) {
            return;
        }
        try {
            root.mkdirs();
            lockFile = new RandomAccessFile(new File(root, "lock"), "rw");
            fileLock = lockFile.getChannel().lock();
        } catch (IOException e) {
            Log.e("gzm_wa_WaIpcHelper", "", e);
            release();
        }
    }

    public static void unlock() {
        if (lock.getHoldCount() == 1) {
            release();
        }
        lock.unlock();
    }

    private static void release() {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
            if (lockFile != null) {
                lockFile.close();
            }
        } catch (IOException e) {
            Log.e("gzm_wa_WaIpcHelper", "", e);
        }
        fileLock = null;
        lockFile = null;
    }

    /** Only the running app's own package can be disabled. */
    public static boolean canDisable(String packageName) {
        Context context = WaEnvironment.getInstance().getContext();
        return context != null && context.getPackageName().equals(packageName);
    }

    public static void disable(String packageName) {
        WaConfig.putBoolean(packageName, true);
    }
}
