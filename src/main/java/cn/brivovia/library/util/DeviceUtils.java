/*
 * Static helpers that read device facts from Android system services, Build constants and Linux
 * pseudo-files under /proc and /sys. Several results (density, screen width in dp, screen size,
 * device and subscriber ids) are cached in static fields after the first successful read.
 * getScreenWidthDp and getScreenSize share one DisplayMetrics cache, so whichever runs first fills
 * it from the context it was given. Memory queries use ActivityManager on Jelly Bean and later,
 * and fall back to parsing /proc/meminfo when that throws. Failures are mostly logged through
 * NGLog and turned into 0, "" or -1 rather than thrown, and the file readers release their streams
 * through closeQuietly in finally blocks.
 */
package cn.brivovia.library.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.brivovia.library.module.BaseModule;
import cn.brivovia.library.stat.log.NGLog;

/**
 * 提供设备信息的相关工具接口
 */
public final class DeviceUtils {

    private static final NGLog logger = NGLog.getLogger(DeviceUtils.class.getName());

    /** 获取屏幕密度 */
    private static float density = -1;

    /**
     * The -1 sentinel means unread; real densities are positive, so the BaseModule context is
     * queried once and the value is reused after that. This cache is separate from cachedDensity,
     * which getDisplayDensity fills.
     */
    public static float getDensity() {
        if(density < 0){
            density = BaseModule.getInstance().getContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * 获取系统图标状态栏高度
     * @return 高度为0表示没有获取到
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            // Looks up the framework's internal dimen resource id by reflection, then resolves it
            // to pixels against this context. Any failure (class, field, parse or resource lookup)
            // is caught below and leaves the height at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLanguage() {
        // Only the default locale's language code, such as "en" or "zh", with no country part.
        return Locale.getDefault().getLanguage();
    }

    public static String getPlatform() {
        return "android";
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo with no extra arrays. If this package can't
            // be found, the lookup is logged and null is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn(e);
            return null;
        }
    }

    /**
     * 获取显示对象，不存在返回null
     *
     * @param context
     * @return
     */
    public static Display getDefaultDisplay(Context context) {
        // A null result here is turned into 0 by the getScreenWidth/Height and
        // getRealScreenWidth/Height methods.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        return windowManager.getDefaultDisplay();
    }

    /**
     * 获取屏幕宽
     *
     * @return
     */
    public static int getScreenWidth(Context context) {
        Display display = getDefaultDisplay(context);
        if (display != null) {
            // Unlike getRealScreenWidth, this is the area available to the app, which can exclude
            // system bars.
            return display.getWidth();
        }
        return 0;
    }

    public static int getScreenWidth() {
        // This overload and the other no-argument one depend on BaseModule already holding a
        // context.
        return getScreenWidth(BaseModule.getInstance().getContext());
    }

    /**
     * 获取屏幕高
     *
     * @return
     */
    public static int getScreenHeight(Context context) {
        Display display = getDefaultDisplay(context);
        if (display != null) {
            return display.getHeight();
        }
        return 0;
    }

    public static int getScreenHeight() {
        return getScreenHeight(BaseModule.getInstance().getContext());
    }

    /**
     * Full screen width in pixels, system bars included; 0 without a display.
     */
    public static int getRealScreenWidth(Context context) {
        Display display = getDefaultDisplay(context);
        if (display == null) {
            return 0;
        }
        android.graphics.Point size = new android.graphics.Point();
        // getRealSize fills the Point in place with the full physical size for the current
        // rotation.
        display.getRealSize(size);
        return size.x;
    }

    public static int getRealScreenHeight(Context context) {
        Display display = getDefaultDisplay(context);
        if (display == null) {
            return 0;
        }
        android.graphics.Point size = new android.graphics.Point();
        display.getRealSize(size);
        return size.y;
    }

    /**
     * A value of 0 means not yet computed, so a failed computation is retried on the next call.
     */
    private static int screenWidthDp = 0;

    public static int getScreenWidthDp(Context context) {
        // Converts width pixels to dp by dividing by density; the cast truncates, so 1080 px at
        // density 3.0 gives 360 dp. Metrics already fetched by getScreenSize are reused; otherwise
        // they are fetched here. With no display, the fresh metrics keep density 0 and 0 is
        // returned, and the density check sends the next call back through this branch.
        if (screenWidthDp == 0) {
            if (displayMetrics != null && displayMetrics.density != 0) {
                screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
            } else {
                Display display = getDefaultDisplay(context);
                displayMetrics = new DisplayMetrics();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                }
                if (displayMetrics.density != 0) {
                    screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
                }
            }
        }
        return screenWidthDp;
    }

    /** 获取屏幕实际尺寸（英寸） */
    private static double screenSize = 0.00;

    public static double getScreenSize(Context context) {
        // A value of 0.00 means not yet computed. The diagonal in inches is sqrt((w/xdpi)^2 +
        // (h/ydpi)^2). For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, so
        // sqrt(21.0625) ≈ 4.59.
        if (screenSize == 0.00) {
            if (displayMetrics != null) {
                // Reuses metrics that getScreenWidthDp may already have filled. Pixels divided by
                // pixels-per-inch give inches on each axis.
                screenSize = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
            } else {
                Display display = getDefaultDisplay(context);
                displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                screenSize = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
            }
        }
        return screenSize;
    }

    /**
     * Lazily created cache shared by getScreenWidthDp and getScreenSize. Once a fill succeeds it
     * is never refreshed, so later calls keep seeing the first display's metrics.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Screen Status
     *
     * @param context Context
     * @return ScreenON True/False
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports false when the power service is unavailable.
        return powerManager != null ? powerManager.isScreenOn() : false;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static String getMacAddress(Context context) {
        // Tries the Wi-Fi interface first, then Ethernet. Returns "" when neither yields an
        // address.
        String mac = readMacAddress("wlan0");
        if(TextUtils.isEmpty(mac)){
            mac = readMacAddress("eth0");
        }
        return mac;
    }

    /**
     * Formats the first interface whose name matches case-insensitively as lowercase
     * colon-separated hex. For example, bytes 0x02, 0x00, 0xA1 give "02:00:a1". An empty
     * interfaceName matches the first interface listed. A matching interface with no hardware
     * address ends the search with "" instead of trying other interfaces.
     */
    private static String readMacAddress(String interfaceName) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!TextUtils.isEmpty(interfaceName) && !nif.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    int i = 0xFF & aMac;
                    // A quotient of 0 means the byte is 0–15 and prints as one hex digit, so a
                    // leading 0 keeps every byte two characters wide; 0x0A becomes "0a".
                    if (i / 16 == 0) {
                        buf.append(0);
                    }
                    buf.append(Integer.toHexString(i)).append(":");
                }
                // Drops the trailing colon. An empty address array leaves the buffer empty and
                // returns "".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        return "";
    }

    /**
     * "" means unknown, so an empty or failed result is queried again on every call until a value
     * is obtained.
     */
    private static String deviceId = "";

    public static String getDeviceId(Context context) {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                // Throws if the telephony service is missing or the phone-state permission is not
                // granted; the exception is logged. The check below turns null into "", so callers
                // never receive null.
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    private static String subscriberId;

    public static String getSubscriberId(Context context) {
        try {
            // Follows the same rules as getDeviceId: an empty value is retried on the next call
            // and null is returned as "".
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "";
        }
        return subscriberId;
    }

    /**
     *  获取手机CPU的核心数量
     * @return
     */
    public static int getCpuCount() {
        // Counts the entries under /sys/devices/system/cpu that CpuDirFilter accepts, so
        // cpu0..cpu7 report 8. Returns 1 when the directory can't be listed (list returns null) or
        // an exception occurs. A listing with no matches gives 0.
        int count = 1;
        try {
            FilenameFilter cpu_filter = new CpuDirFilter();
            File dir = new File("/sys/devices/system/cpu");
            String[] files = dir.list(cpu_filter);

            if (files != null) {
                count = files.length;
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        return count;
    }

    /**
     * 获取CPU最大频率对应的数值
     * @return
     */
    public static int getCpuMaxFreq() {
        int result = 0;
        BufferedReader bis = null;
        try {        	
        	// Reads only cpu0's first line, which the kernel's cpufreq interface reports in kHz;
        	// "1804800" becomes 1804800. A missing file, or a null or non-numeric line, is logged
        	// and leaves 0.
        	bis = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")));
        	String data = bis.readLine();
            result = Integer.parseInt(data);
        } catch (Exception e) {
            logger.warn(e);
        }finally {
        	closeQuietly(bis);
        }
        return result;
    }

    /**
     * 读取总的内存大小，以Kb为单位
     * @return
     */
    public static int readMemTotalKb(){
        int result = 0;
        BufferedReader bis = null;
        try {
            // Takes the second whitespace-separated token of the first meminfo line, so "MemTotal:
            // 3867644 kB" gives 3867644. The early return for an empty line still runs the finally
            // close.
            bis = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")));
            String data = bis.readLine();
            if(!TextUtils.isEmpty(data)){
                result = Integer.parseInt(data.split("\\s+")[1]);
            }else{
                return 0;
            }
        } catch (Exception e) {
            logger.warn(e);
        }finally {
            closeQuietly(bis);
        }
        return result;
    }

    /**
     * The result is in KB, not bytes. Only mounted or read-only mounted storage counts, and a -1
     * or 0 from getAvailableBytes leaves the result at 0. For example, 5368709120 free bytes gives
     * 5242880.
     */
    public static long getExternalAvailableSpace() {
        String sdState;
        try {
            sdState = Environment.getExternalStorageState();
        } catch (Exception e) {
            return 0;
        }

        long result = 0;
        if (sdState.equals(Environment.MEDIA_MOUNTED) || sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            try {
                long size = getAvailableBytes(Environment.getExternalStorageDirectory().getPath());
                if (size > 0) {
                    result = size / 1024;
                }
            } catch (Exception e) {
                logger.warn(e);
            }
        }
        return result;
    }

    public static long getInternalAvailableSpace() {
        long result = 0;
        try {
            // Same KB conversion as the external variant, applied to the data partition.
            long size = getAvailableBytes(Environment.getDataDirectory().getPath());
            if (size > 0) {
                result = size / 1024;
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        return result;
    }

    public static long getTotalAvailableSpace() {
        // Both parts are in KB, so the sum is in KB too.
        return DeviceUtils.getInternalAvailableSpace() + DeviceUtils.getExternalAvailableSpace();
    }

    /**
     * Returns the number of available bytes on a filesystem rooted at the given
     * path.
     *
     * @param path a file path.
     * @return the number of available bytes at the given path or -1 in case of
     *         error.
     */
    public static long getAvailableBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            // API 18 and later have long getters. The older branch casts to long before
            // multiplying, because 1,000,000 blocks × 4096 = 4,096,000,000 would overflow int. Bad
            // paths and other exceptions are logged and give -1.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                return (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return -1;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // null fails instanceof, so it is skipped. An IOException from close is logged and
            // swallowed, so this can run in finally without replacing the caller's result.
            if (closeable instanceof Closeable && closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            logger.warn(e);
        }
    }

    public static String getIpAddress(@NonNull Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Assumes the Wi-Fi service exists; when Wi-Fi is enabled, its address is used without
        // checking other interfaces.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipInt = wifiinfo.getIpAddress();

            // The int holds the address with the first octet in the lowest byte, so 0x0101A8C0
            // becomes 192.168.1.1. A zero address formats as 0.0.0.0.
            ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + ((ipInt >> 24) & 0xFF);
        } else {
            try {
                for (Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces(); networks.hasMoreElements(); ) {
                    NetworkInterface networkInterface = networks.nextElement();
                    for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                        InetAddress inetAddress = addresses.nextElement();
                        // Each non-loopback address overwrites the previous one, so the last one
                        // found wins, IPv4 or IPv6 alike. Loopback addresses leave ip unchanged,
                        // and "" remains if there are none.
                        ip = inetAddress.isLoopbackAddress() ? ip : inetAddress.getHostAddress();
                    }
                }
            } catch (SocketException e) {
                logger.warn(e);
            }
        }
        return ip;
    }

    /**
     * 获得剩余内存字节数
     * @param context
     * @return bytes
     */
    public static long getAvailMemory(Context context) {
        long freeMemory = 0;
        // The result is in bytes. The system figure is used on Jelly Bean and later; older
        // versions use the /proc/meminfo estimate.
        if (getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(mi);
                freeMemory = mi.availMem;
            } catch (NoSuchFieldError e) {
                logger.warn(e);
                freeMemory = readMemInfo().available;
            } catch (Exception e) {
                logger.warn(e);
                freeMemory = readMemInfo().available;
            }
        } else {
            MemInfo info = readMemInfo();
            freeMemory = info.available;
        }
        return freeMemory;
    }

    /**
     * Matches "Name: number" lines. Total comes from MemTotal, and available is the sum of
     * MemFree, Buffers, Cached and SwapFree. Names are compared whole, so SwapCached is not
     * counted as Cached. For example, 100000 + 20000 + 300000 + 0 kB = 420000 kB, which becomes
     * 430080000 bytes.
     */
    private static MemInfo readMemInfo() {
        RandomAccessFile memFile;
        String path = "/proc/meminfo";
        Pattern pattern = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");
        MemInfo meminfo = new MemInfo();
        try {
            memFile = new RandomAccessFile(path, "r");
            String line = "";
            while ((line = memFile.readLine()) != null) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    String name = m.group(1);
                    String value = m.group(2);
                    if (name.equalsIgnoreCase("MemTotal")) {
                        meminfo.total = Long.parseLong(value);
                    } else if (name.equalsIgnoreCase("MemFree")
                            || name.equalsIgnoreCase("Buffers")
                            || name.equalsIgnoreCase("Cached")
                            || name.equalsIgnoreCase("SwapFree")) {
                        meminfo.available += Long.parseLong(value);
                    }
                }
            }
            memFile.close();
            // meminfo reports kB. Scaling happens once, after every line has been summed.
            meminfo.total *= 1024L;
            meminfo.available *= 1024L;
        } catch (IOException e) {
            logger.warn(e);
        } catch (Exception e) {
            logger.warn(e);
        }
        return meminfo;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        // The result is in bytes. Both catch clauses fall back to readMemTotalBytes, which returns
        // -1 when meminfo can't be read, so -1 can reach callers.
        long totalMemory = 0;
        if (getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(info);
                totalMemory = info.totalMem;
            } catch (NoSuchFieldError e) {
                logger.warn(e);
                totalMemory = readMemTotalBytes();
            } catch (Exception e) {
                logger.warn(e);
                totalMemory = readMemTotalBytes();
            }
        } else {
            totalMemory = readMemTotalBytes();
        }
        return totalMemory;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static long readMemTotalBytes() {
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
            String firstLine = reader.readLine();
            if (!TextUtils.isEmpty(firstLine)) {
                // Integer.valueOf(...) * 1024L unboxes to int and then widens to long before
                // multiplying, so totals above 2 GiB don't overflow. For example, 3867644 kB gives
                // 3960467456 bytes.
                return Integer.valueOf(firstLine.split("\\s+")[1]) * 1024L;
            }
        } catch (Exception e) {
            logger.warn(e);
        } finally {
            closeQuietly(reader);
        }
        return -1;
    }

    /**
     *  Get the screen resolution
     * @param context
     * @return screen resolution
     */
    public static String getScreenResolution(Context context) {
        // Reports the app display area as "widthxheight", such as "1080x1920". Any failure,
        // including a missing window service, leaves "0x0".
        String screen_resolution = "0x0";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            screen_resolution = screenWidth + "x" + screenHeight;
        } catch (Exception e) {
        }
        return screen_resolution;
    }

    /**
     * 将视图单位长度由dips转换为像素
     *
     * @param dip
     * @return pixel
     */
    public static int dipToPx(Context context, float dip) {
        float density = getDisplayDensity(context);
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 获取视图显示密度
     * @param context
     * @return Display Density
     */
    private static float cachedDensity = -1;

    public static float getDisplayDensity(Context context) {
        // The -1 sentinel means unread. Whichever context is passed first sets the value for all
        // later calls.
        if (cachedDensity == -1) {
            cachedDensity = context.getResources().getDisplayMetrics().density;
        }
        return cachedDensity;
    }

    /**
     * After readMemInfo, both fields are in bytes. Either stays 0 when its lines were not found or
     * reading failed early.
     */
    public static class MemInfo {
        public long total = 0;
        public long available = 0;
    }

}
