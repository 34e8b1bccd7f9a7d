/*
 * Reads device, hardware and install facts for the app and hands them back as plain values, mostly
 * strings, with a fallback such as "", 0 or -1 when something is unavailable. Most methods first
 * check AppContextHelper.appContext() and otherwise return the fallback without touching the
 * system services. Version checks on Build.VERSION.SDK_INT pick between a newer and an older way
 * of getting the same fact: the MAC address, the install id and the memory figures. The only state
 * kept across calls is the persisted UUID in the "dallevan" preferences.
 */
package cn.dallevan.base.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Device info util<br/>
 */

public class DeviceUtil {

    /**
     * Log tag used by the warnings from the IMEI, IMSI and MAC lookups.
     */
    private static final String TAG = "DeviceUtil";

    /**
     * Returns the telephony device id, or "" when there is no app context, when the call throws,
     * or when it returns null.
     */
    public static String getIMEI() {
        String deviceId = "";
        if (AppContextHelper.appContext() != null) {
            try {
                deviceId = AppContextHelper.telephonyManager().getDeviceId();
            } catch (Exception e) {
                LogHelper.w(TAG, "getIMEI err:" + e.getMessage());
            }
            // Inside the context check only, so a null id from the telephony manager becomes ""
            // rather than reaching the caller.
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    /**
     * Returns the subscriber id, or "" with no app context or when the call throws; unlike
     * getIMEI, a null subscriber id is passed through unchanged.
     */
    public static String getIMSI() {
        String deviceId = "";
        if (AppContextHelper.appContext() != null) {
            try {
                deviceId = AppContextHelper.telephonyManager().getSubscriberId();
            } catch (Exception e) {
                LogHelper.w(TAG, "getIMSI err:" + e.getMessage());
            }
        }
        return deviceId;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the app's content resolver and maps a null result
     * to "".
     */
    public static String getAndroidId() {
        String AndroidId = Settings.Secure.getString(AppContextHelper.contentResolver(), Settings.Secure.ANDROID_ID);
        if (AndroidId == null) {
            AndroidId = "";
        }
        return AndroidId;
    }

    /**
     * On API 23 and above the address comes from the network interface list via getMacAddressEx;
     * below that it comes from WifiManager's connection info. The result is "" when a lookup fails
     * or the Wi-Fi service throws.
     */
    public static String getMACAddress(Context context) {
        String address = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            address = getMacAddressEx(context);
        } else {
            try {
                WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMng.getConnectionInfo();
                address = wifiInfo.getMacAddress();
            } catch (Exception e) {
                LogHelper.w(TAG, "getMACAddress err:" + e.toString());
            }
        }
        return address;
    }

    /**
     * Tries the "wlan0" interface first and falls back to "eth0" only when that gives an empty
     * string.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String getMacAddressEx(Context context) {

        String address = getMACAddress("wlan0");

        if (TextUtils.isEmpty(address)) {
            address = getMACAddress("eth0");
        }

        return address;
    }

    /**
     * Scans every network interface for a name equal to interfaceName, ignoring case, and formats
     * its hardware address as lowercase hex pairs joined by colons. It returns "" for an empty
     * name, no match, a null hardware address or any exception.
     */
    private static String getMACAddress(String interfaceName) {
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!interfaceName.equalsIgnoreCase(networkInterface.getName())) continue;

                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    int mm = aMac & 0xFF;
                    // Pads single-digit values so each byte gives two characters: 0x0A gives mm =
                    // 10, 10 / 16 == 0, so "0" plus "a" gives "0a", while 0xAB gives 171 and "ab"
                    // unpadded.
                    if (mm / 0x10 == 0) {
                        buf.append(0);
                    }

                    buf.append(Integer.toHexString(mm)).append(":");
                }

                // Drops the colon left after the last byte, so six bytes give 17 characters such
                // as "0a:ab:...".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.toString());
        }

        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModelBrand() {
        return Build.BRAND;
    }

    /**
     * Generated once and persisted in the "dallevan" preferences, so later calls return the same
     * value. Returns "" when there is no app context.
     */
    public static String getUUID() {
        // The "uuid" key is checked with contains() so a stored value is reused; only the first
        // call generates one.
        String UUID = "";
        if (AppContextHelper.appContext() != null) {
            SharedPreferences spf = AppContextHelper.appContext().getSharedPreferences("dallevan", Context.MODE_PRIVATE);
            if (spf.contains("uuid")) {
                UUID = spf.getString("uuid", "");
            } else {
                UUID = java.util.UUID.randomUUID().toString();
                // commit() writes synchronously, so the new value is on disk before the method
                // returns.
                spf.edit().putString("uuid", UUID).commit();
            }
        }
        return UUID;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getDeviceWidth() {
        // Returns 0 without an app context; otherwise the default display's width in pixels.
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        return AppContextHelper.windowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高度
     */
    public static int getDeviceHeight() {
        // Returns 0 without an app context; otherwise the default display's height in pixels.
        if (AppContextHelper.appContext() == null) {
            return 0;
        }
        return AppContextHelper.windowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        // Needs a non-null app context, since nothing here checks for one.
        final float scale = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp: 25 px at density 1.5 gives
        // 16.67 + 0.5 = 17.17, so 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = AppContextHelper.appContext().getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.0, so 11
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * False when there is no app context; otherwise true only for
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    public static boolean isScreenL() {
        boolean mIsScreenL = false;
        if (AppContextHelper.appContext() != null) {
            mIsScreenL = AppContextHelper.resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return mIsScreenL;
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HHmmssSSS");
        // The zone is fixed at GMT+08:00, so the text does not follow the device's own time zone;
        // the pattern uses "_" and no colons between its fields.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }

    /**
     * Returns the package's first install time in milliseconds as a decimal string on API levels
     * above GINGERBREAD, or "" if the package lookup fails. On GINGERBREAD itself and below it
     * returns the inode of the "lib" folder under StorageUtil.getDataPath(), which can be "-1".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getInstallId() {
        String installId = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // 获取包的安装file
            try {
                String packageName = AppContextHelper.appContext().getPackageName();
                @SuppressWarnings("deprecation")
                PackageInfo info = AppContextHelper.appContext().getPackageManager()
                        .getPackageInfo(packageName, 0);
                installId = String.valueOf(info.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            installId = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return installId;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getInstallId(Context mContext) {
        String installId = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // 获取包的安装file
            try {
                String packageName = mContext.getPackageName();
                @SuppressWarnings("deprecation")
                PackageInfo info = mContext.getPackageManager()
                        .getPackageInfo(packageName, 0);
                installId = String.valueOf(info.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            installId = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return installId;
    }

    /**
     * 获得文件inode
     *
     * @param path 文件路径
     * @return inode值, 出错时返回-1
     */
    public static int getiNode(String path) {
        try {
            Class<?> fileUtilsCls = Class.forName("android.os.FileUtils");
            Class<?> fileStatusCls = Class.forName("android.os.FileUtils$FileStatus");
            Method getFileStatusMethod = fileUtilsCls.getMethod("getFileStatus", new Class[]{String.class, fileStatusCls});
            Object fileStatusObj = fileStatusCls.newInstance();
            Object fileUtilsObj = fileUtilsCls.newInstance();
            Object ret = getFileStatusMethod.invoke(fileUtilsObj, new Object[]{path, fileStatusObj});

            if ((Boolean) ret) {
                Field iNodeField;
                iNodeField = fileStatusCls.getField("ino");
                return iNodeField.getInt(fileStatusObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取手机可以的总内存大小【API>=16】
     */
    public static long getTotalMem() {
        // Stays 0 without an app context or below API 16 (JELLY_BEAN), the level the totalMem read
        // here is tied to.
        long totalMem = 0;
        if (AppContextHelper.appContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) AppContextHelper.activityManager();
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMem = info.totalMem;
        }
        return totalMem;
    }

    /**
     * 返回系统可用内存大小【API>=16】
     */
    public static long getFreeMem() {
        // Stays 0 without an app context or below API 16; otherwise it is MemoryInfo.availMem in
        // bytes.
        long freeMem = 0;
        if (AppContextHelper.appContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) AppContextHelper.activityManager();
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            freeMem = info.availMem;
        }
        return freeMem;
    }

    /**
     * 拿到网络运营商
     */
    public static String getSimOperatorName() {
        // Returns "0", not "", when there is no app context; with a context it is the operator
        // name as the telephony manager gives it.
        String ret = "0";
        if (AppContextHelper.appContext() != null) {
            ret = AppContextHelper.telephonyManager().getSimOperatorName();
        }
        return ret;
    }

    /**
     * 检测SD卡存储总空间的大小
     */
    public static long getSdTotalSize() {
        // 判读是否存在sd卡
        boolean sdCardExist = StorageUtil.isSDCardMouted();
        // Both factors are longs before multiplying, so large cards do not overflow int: 4096-byte
        // blocks times 1,000,000 blocks is 4,096,000,000, beyond the int range. Stays 0 when
        // StorageUtil reports no mounted card.
        long sizeTotal = 0;
        if (sdCardExist) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdCardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            sizeTotal = blockCount * blockSize;
        }
        return sizeTotal;
    }

    /**
     * 检测SD卡存储剩余空间的大小
     */
    public static long getSdAvailableSize() {
        // 判读是否存在sd卡
        boolean sdCardExist = StorageUtil.isSDCardMouted();
        // Counts only the blocks available to the app, multiplied in long as in getSdTotalSize;
        // stays 0 with no mounted card.
        long sizeAvailable = 0;
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            sizeAvailable = availableBlocks * blockSize;
        }
        return sizeAvailable;
    }

    public static String getApiLevelString() {
        StringBuilder sb = new StringBuilder("API Level-");
        // Build.VERSION.SDK is the API level as a string, so the result looks like "API Level-28".
        sb.append(Build.VERSION.SDK);
        return sb.toString();
    }


    /**
     * Reads targetSdkVersion from this app's ApplicationInfo, and stays 0 if the package lookup
     * throws NameNotFoundException.
     */
    public static int getTargetSdkVersion() {
        int targeVersion = 0;
        PackageManager packageManager = AppContextHelper.packageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppContextHelper.packageName(), 0);
            if (applicationInfo != null)
                targeVersion = applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targeVersion;
    }

}
