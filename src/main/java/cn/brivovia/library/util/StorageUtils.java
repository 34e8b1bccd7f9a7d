/*
 * Builds a StorageInfo listing the writable storage paths, split by whether the volume is
 * removable, together with the primary external storage path and whether it is mounted for
 * writing. On API 12 and up, it uses reflection to call getVolumeList on the storage service and
 * reads each volume's getPath and isRemovable; any failure there falls back to the Environment
 * values alone. Both routes end in normalizePrimary, which places a writable primary path at the
 * front of the external list unless that path is also listed as internal. getCacheDirectory is
 * separate and picks the external or internal cache folder from the mount state.
 */
package cn.brivovia.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储信息工具类
 */
public class StorageUtils {

    /**
     * A plain mutable holder; its lists start empty and mounted stays false until a builder fills
     * them.
     */
    public static class StorageInfo {
        /**
         * 不可移除且可写的存储空间路径。
         */
        public List<String> internalPaths = new ArrayList<String>();

        /**
         * 可移除且可写的存储空间路径，首选存储空间可能被插入到下标0。
         */
        public List<String> externalPaths = new ArrayList<String>();

        /**
         * 首选存储空间路径，即外部存储目录。
         */
        public String primaryPath = "";

        /**
         * 外部存储空间是否被挂载。
         */
        public boolean mounted = false;
    }

    /**
     * 存储信息获取
     */
    public static StorageInfo getStorageInfo(Context context) {
        // HONEYCOMB_MR1 is API level 12, the lowest level that takes the reflection route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return getStorageInfoApi12(context);
        } else {
            return getFallbackStorageInfo();
        }
    }

    /**
     * 对于API 12以上的SDK，使用反射的方式，获取存储信息
     */
    @TargetApi(12)
    private static StorageInfo getStorageInfoApi12(Context context) {
        StorageInfo info = new StorageInfo();
        try {
            Object ms = context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // getDeclaredMethod finds only methods declared on the service's own class, not
            // inherited ones; a miss throws and leads to the fallback.
            Method getVolumeList = ms.getClass().getDeclaredMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] volumes = (Object[]) getVolumeList.invoke(ms);

            Method getPath = storageVolumeClazz.getMethod("getPath");
            getPath.setAccessible(true);
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            isRemovable.setAccessible(true);
            for (int i = 0; i < volumes.length; i++) {
                String path = (String) getPath.invoke(volumes[i]);
                boolean removable = (Boolean) isRemovable.invoke(volumes[i]);
                if (removable) {
                    // A volume this app cannot write to is left out of both lists.
                    if (new File(path).canWrite()) {
                        info.externalPaths.add(path);
                    }
                } else {
                    if (new File(path).canWrite()) {
                        info.internalPaths.add(path);
                    }
                }
            }

            info.mounted = isExternalStorageMounted();
            info.primaryPath = getExternalStoragePath();
            normalizePrimary(info);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards the partly filled lists and returns the fallback result
            // instead.
            info = getFallbackStorageInfo();
        }
        return info;
    }

    /**
     * 特殊处理首选存储空间。
     */
    private static void normalizePrimary(StorageInfo info) {
        // An empty or unwritable primary path leaves both lists unchanged.
        if (!TextUtils.isEmpty(info.primaryPath) && new File(info.primaryPath).canWrite()) {
            if (!info.externalPaths.contains(info.primaryPath)) {
                info.externalPaths.add(0, info.primaryPath);
            }
            if (info.internalPaths.contains(info.primaryPath)) {
                // Example: a non-removable primary "/storage/emulated/0" already in internalPaths
                // is first inserted at index 0 of externalPaths and then removed again, so it ends
                // up only in the internal list.
                info.externalPaths.remove(info.primaryPath);
            }
        }
    }

    /**
     * 外部存储空间是否已可读写挂载（只读挂载不算）。
     */
    public static boolean isExternalStorageMounted() {
        boolean mounted = false;
        try {
            String external = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(external)) {
                mounted = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(external)) {
                // A read-only mount counts as not mounted, and any exception also leaves the
                // result false.
                mounted = false;
            } else {
                mounted = false;
            }
        } catch (Exception e) {
            // for safe
        }
        return mounted;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 回退获取存储信息。
     */
    public static StorageInfo getFallbackStorageInfo() {
        // The fallback never fills internalPaths, so its externalPaths is either empty or holds
        // only the primary path.
        StorageInfo info = new StorageInfo();
        info.mounted = isExternalStorageMounted();
        info.primaryPath = getExternalStoragePath();

        normalizePrimary(info);
        return info;
    }

    /**
     * The app's cache folder on external storage when it is mounted, else the internal one.
     */
    public static File getCacheDirectory(Context context) {
        File dir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        // getExternalCacheDir can return null even when the storage is reported mounted, so the
        // internal cache folder is used in that case as well.
        return dir != null ? dir : context.getCacheDir();
    }
}
