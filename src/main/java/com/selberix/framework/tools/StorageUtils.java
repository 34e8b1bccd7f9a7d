package com.selberix.framework.tools;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /**
     * Free bytes on the internal data partition.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
}
