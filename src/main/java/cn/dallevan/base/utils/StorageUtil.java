/*
 * Reports where the app's files live and how much free space is left on external storage and on
 * the app's internal files directory. Every space query ends in calcAvailableSpaceByte, which
 * reads StatFs, and the MB variants divide that byte count by 1024 twice. The external "enough"
 * checks also require the MEDIA_MOUNTED state and a writable root directory.
 */
package cn.dallevan.base.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * 存储位置的常量描述
     */
    public static final int INTERNAL = 1;
    public static final int SDCARD = 2;

    /**
     * Being mounted is not enough: the external root must also report canWrite, so read-only media
     * counts as not mounted here.
     */
    public static boolean isSDCardMouted() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        if (sdCardExist && Environment.getExternalStorageDirectory().canWrite()) {
            return true;
        } else return false;
    }

    /**
     * Both branches return the external storage directory path, so callers get a path even when
     * the state is not MEDIA_MOUNTED and should call isSDCardMouted first if that matters.
     */
    public static String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.getAbsolutePath();
        } else {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.getAbsolutePath();
        }
    }

    /**
     * 本APP的内部存储根目录
     */
    public static String getDataPath() {
        // Returns the parent of getFilesDir, one level above the directory that getFileDir
        // returns.
        File dataDir = AppContextHelper.appContext().getFilesDir();
        return dataDir.getParent();
    }


    /**
     * 本APP的内部存储cache目录
     */
    public static String getCacheDir() {
        File cacheDir = AppContextHelper.appContext().getCacheDir();
        return cacheDir.getAbsolutePath();
    }

    /**
     * 本APP的内部存储读写目录
     */
    public static String getFileDir() {
        File fileDir = AppContextHelper.appContext().getFilesDir();
        return fileDir.getAbsolutePath();
    }

    /**
     * SD卡剩余空间 单位为MB
     */
    public static double sdCardLeftSpaceMb() {
        File path = Environment.getExternalStorageDirectory();
        return calcAvailableSpaceMb(path.getAbsolutePath());
    }

    /**
     * SD卡剩余空间 单位为byte
     */
    public static long sdCardLeftSpaceByte() {
        File path = Environment.getExternalStorageDirectory();
        return calcAvailableSpaceByte(path.getAbsolutePath());
    }

    /**
     * 存储是否有足够空间
     * return true ,有足够的空间，false，不足
     */
    public static boolean internalEnough(int needRoom) {
        // The comparison is strict and in MB: with needRoom 100 and exactly 100.0 MB free, the
        // result is false.
        return (internalLeftSpace() > needRoom) ? true : false;
    }

    /**
     * 内部存储剩余空间 单位为MB
     */
    public static double internalLeftSpace() {
        return calcAvailableSpaceMb(getFileDir());
    }


    /**
     * 检查数据目录剩余空间是否有足够空间
     *
     * @param needRoom 需要的空间（MB）
     * @return true, 有足够的空间，false，不足
     */
    public static boolean isAppDataDirLeftSpaceEnough(int needRoom) {
        return getDataDirLeftSpace() > needRoom;
    }

    public static boolean sdcardEnoughMb(int needRoom) {
        // needRoom is in MB, and && short-circuits, so free space is measured only when storage is
        // mounted and writable.
        if (isSDCardMouted() && needRoom < sdCardLeftSpaceMb()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean sdcardEnoughByte(long needRoom) {
        // Same as sdcardEnoughMb but in bytes, which avoids the fractional MB conversion.
        if (isSDCardMouted() && needRoom < sdCardLeftSpaceByte()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param needRoom 需要的空间（MB）
     */
    public static boolean isSdCardLeftSpaceEnough(int needRoom) {
        boolean isMountedSdCard;
        boolean sdCardExist = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        // Repeats the isSDCardMouted test inline and then measures free MB on the same external
        // path, so the result matches sdcardEnoughMb for the same needRoom.
        if (sdCardExist && Environment.getExternalStorageDirectory().canWrite()) {
            isMountedSdCard = true;
        } else
            isMountedSdCard = false;

        return (isMountedSdCard) && (needRoom < getSdCardLeftSpace());
    }

    /**
     * 得到数据目录的剩余空间
     *
     * @return 返回MByte
     */
    public static double getDataDirLeftSpace() {
        return getAvailableSpace(getFileDir());
    }

    public static double getSdCardLeftSpace() {
        return getAvailableSpace(getSDCardPath());
    }


    private static double getAvailableSpace(String path) {
        // Same computation as calcAvailableSpaceMb: for example, 1073741824 free bytes gives
        // 1024.0.
        return calcAvailableSpaceByte(path) / 1024.0 / 1024.0;
    }

    private static double calcAvailableSpaceMb(String path) {
        return calcAvailableSpaceByte(path) / 1024.0 / 1024.0;
    }

    /**
     * 获取空闲空间
     */
    @SuppressLint("NewApi")
    private static long calcAvailableSpaceByte(String path) {
        StatFs stat = new StatFs(path);
        long blockSize;
        long availableBlocks;
        // The long getters exist only from JELLY_BEAN_MR2 on, hence this SDK branch and the NewApi
        // suppression; older releases use the int getters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        // Both factors are declared long, so the product is computed in 64 bits.
        return blockSize * availableBlocks;
    }

}
