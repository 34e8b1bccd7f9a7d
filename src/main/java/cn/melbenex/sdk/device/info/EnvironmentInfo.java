package cn.melbenex.sdk.device.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.report.SdkConfig;
import cn.melbenex.sdk.utils.AppContext;
import cn.melbenex.sdk.utils.NetworkUtils;
import cn.melbenex.sdk.utils.SimulatorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds device and environment fields as static state that init fills and toJson reports. The
 * getters only return cached values, except getIp and getNet, which read fresh values on each
 * call.
 */
public final class EnvironmentInfo
{
    private static Logger LOG = Logger.getLogger(EnvironmentInfo.class.getName());

    public static String PLATFORM = "android";

    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String UTDID_KEY = "utdid";
    public static final String UUID_KEY = "uuid";
    public static final String RUN_ID_KEY = "runid";

    public static final String TIME_KEY = "time";

    public static final String BRAND_KEY = "brand";
    public static final String MODEL_KEY = "model";
    public static final String OS_KEY = "os";
    public static final String API_LEVEL_KEY = "fr";
    public static final String RESOLUTION_KEY = "res";
    public static final String CPU_KEY = "cpu";
    public static final String RAM_SIZE_KEY = "ramSize";
    public static final String TOTAL_SIZE_KEY = "totalSize";
    public static final String SDCARD_SIZE_KEY = "sdcardSize";
    public static final String OPENGL_VERSION_KEY = "oglVer";
    public static final String IMSI_KEY = "imsi";
    public static final String ICCID_KEY = "iccid";
    public static final String OPERATOR_KEY = "operator";
    public static final String PHONE_KEY = "phone";
    public static final String HARDWARE_KEY = "hwf";
    public static final String IP_KEY = "ip";
    public static final String NETWORK_KEY = "net";
    public static final String MAC_KEY = "mac";
    public static final String COUNTRY_KEY = "country";
    public static final String LANGUAGE_KEY = "lang";

    public static final String LONGITUDE_KEY = "longitude";
    public static final String LATITUDE_KEY = "latitude";

    public static final String TIME_ZONE_KEY = "timeZone";
    public static final String IS_SIMULATOR_KEY = "isSimulator";

    private static final String TAG = "EnvironmentInfo";

    /**
     * These initial values apply only until the first init. reset() then blanks them, so any key
     * that SdkConfig forbids reports "" (or "0"/"0.0") instead of the device value.
     */
    private static String deviceId = "";
    private static String imsi = "";
    private static String apiLevel = "API Level-" + android.os.Build.VERSION.SDK;
    private static String brand = android.os.Build.BRAND;
    private static String model = android.os.Build.MODEL;
    private static String hardware = android.os.Build.HARDWARE;
    private static String phoneNumber = "";
    private static String ip = "0:0:0:0";
    private static String country = Locale.getDefault().getCountry();
    private static String language = Locale.getDefault().getDisplayLanguage();
    private static String timeZone = "";
    private static String longitude = "0.0";
    private static String latitude = "0.0";

    /* sim卡 */
    private static String iccid = "";
    private static String operator = "";
    private static String mac = "";
    private static String cpuAbi = "";
    private static String ramSize = ""; // 内存大小，单位MB
    private static String totalSize = "0"; //data分区总大小，单位MB
    private static String sdcardSize = "0";
    private static String glEsVersion = "";
    private static final String OS_NAME = PLATFORM;
    private static String screenWidth = "0";
    private static String screenHeight = "0";
    private static String resolution = "";
    private static String utdid = "";

    //每次重启app uuid都会不一样
    private static String uuid = UUID.randomUUID().toString();


    public static String getDeviceId()
    {
        return deviceId;
    }

    /**
     * A failure is only logged, so deviceId keeps whatever value it had before, which is "" after
     * reset().
     */
    private static void loadDeviceId(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        catch (Exception e)
        {
            LOG.d(TAG, "getIMEI failed:" + e.getMessage());
        }
    }

    public static String getImsi()
    {
        return imsi;
    }

    private static void loadImsi(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        }
        catch (Throwable ignored)
        {
            LOG.d(TAG, "getIMSICode failed:" + ignored.getMessage());
        }
    }

    public static String getApiLevel()
    {
        return apiLevel;
    }

    public static String getBrand()
    {
        return brand;
    }

    public static String getModel()
    {
        return model;
    }

    public static String getHardware()
    {
        return hardware;
    }

    public static String getPhoneNumber()
    {
        return phoneNumber;
    }

    private static void loadPhoneNumber(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        }
        catch (Throwable ignored)
        {
            LOG.d(TAG, "getNativePhoneNumber failed:" + ignored.getMessage());
        }
    }

    /**
     * Unlike the other getters, this reads the address again on every call and overwrites the
     * cached ip.
     */
    public static String getIp()
    {
        ip = NetworkUtils.getLocalIpAddress();
        return ip;
    }
    //国家

    public static String getCountry()
    {
        return country;
    }

    public static String getLanguage()
    {
        return language;
    }

    public static String getTimeZone()
    {
        return timeZone;
    }

    public static String getLongitude(Context context)
    {
        return longitude;
    }

    public static String getLatitude(Context context)
    {
        return latitude;
    }

    /**
     * Uses only the last known fix of the best enabled coarse provider and never asks for a new
     * one. Any failure, including a missing location permission, leaves the previous coordinates,
     * which are "0.0" after reset().
     */
    public static void loadLocation(Context context)
    {
        Location location = null;
        try
        {
            LocationManager locMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            criteria.setSpeedRequired(false);
            // When no enabled provider matches, getBestProvider gives no name and the lookup
            // throws. The catch below handles that.
            location = locMgr.getLastKnownLocation(locMgr.getBestProvider(criteria, true));
        }
        catch (java.lang.SecurityException ex)
        {
            location = null;
        }
        catch (Throwable t)
        {
            location = null;
        }
        if (location != null)
        {
            longitude = Double.toString(location.getLongitude());
            latitude = Double.toString(location.getLatitude());
        }
    }

    public static String getIccid()
    {
        return iccid;
    }

    public static void loadIccid(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccid = tm.getSimSerialNumber();
        }
        catch (Throwable t)
        {
            LOG.d(TAG, "getICCID failed:" + t.getMessage());
        }
    }

    public static String getOperator()
    {
        return operator;
    }

    /**
     * Unlike the other telephony loaders, this one checks for a null manager and drops errors
     * without logging them.
     */
    private static void loadOperator(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                operator = tm.getSimOperator();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Returns the upper 16 bits of the value. For example, 0x00030001 gives 3 and 0x00020000 gives
     * 2.
     */
    private static int highWord(int data)
    {
        return (data & 0xffff0000) >> 16;
    }

    public static String getMac()
    {
        return mac;
    }

    /**
     * On API 23 and above the address is read from the network interfaces, not from WifiManager.
     * Failures give "" instead of throwing.
     */
    public static String loadMac(Context context)
    {
        String tmpMac;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            tmpMac = loadWlanMac(context);
        }
        else
        {
            try
            {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                tmpMac = info.getMacAddress();
            }
            catch (Exception e)
            {
                LOG.d(TAG, "getMACAddress failed:" + e.getMessage());
                tmpMac = "";
            }
        }
        return tmpMac;
    }

    /**
     * Tries wlan0 first and falls back to eth0 only when wlan0 gives an empty result.
     */
    @TargetApi(23)
    private static String loadWlanMac(Context context)
    {
        String macAdd = getMacAddress("wlan0");
        if (TextUtils.isEmpty(macAdd))
        {
            macAdd = getMacAddress("eth0");
        }
        return macAdd;
    }

    /**
     * An empty name matches the first interface in the list. The name match ignores case. Only the
     * first matching interface is examined: if it has no hardware address the result is "" even
     * when a later interface has one.
     */
    public static String getMacAddress(String name)
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces)
            {
                // name为空时取第1个网卡
                // name不为空时取指定名称的网卡
                if (TextUtils.isEmpty(name) || nif.getName().equalsIgnoreCase(name))
                {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null)
                    {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        // Masking removes the sign of the byte. A value below 16 gets a leading
                        // "0", so bytes {0x02, 0x1A} become "02:1a".
                        int data = b & 0xFF;
                        if (data / 16 == 0)
                        {
                            res1.append(0);
                        }
                        res1.append(Integer.toHexString(data)).append(":");
                    }
                    // Removes the trailing ":". The length check covers an empty address array.
                    if (res1.length() > 0)
                    {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        }
        catch (Exception ex)
        {
            LOG.d(TAG, "getMACAddress failed:" + ex.getMessage());
        }
        return "";
    }

    /**
     * Returns "" when AppContext has no context yet.
     */
    public static String getNet()
    {
        if (AppContext.getContext() != null)
        {
            return NetworkUtils.getNetworkType(AppContext.getContext()).getName();
        }
        return "";
    }

    public static String getCpuAbi()
    {
        return cpuAbi;
    }

    /**
     * On API 21 and above the first entry of SUPPORTED_ABIS is used, and CPU_ABI remains when that
     * array is empty. Below API 21 the CPU_ABI value is replaced by a line from /proc/cpuinfo when
     * one matches.
     */
    @TargetApi(21)
    private static void loadCpuAbi()
    {
        cpuAbi = android.os.Build.CPU_ABI;
        // 5.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0)
            {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }
            return;
        }
        BufferedReader bufferedReader = null;
        try
        {
            String line;
            FileReader fr = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fr);

            // Stops at the first line that contains "Hardware" or "model name", whichever comes
            // first in the file.
            while ((line = bufferedReader.readLine()) != null)
            {
                if (line.contains("Hardware"))
                {
                    // Keeps the text after the first colon without trimming, so it usually starts
                    // with a space. A matching line with no colon throws, and the catch below
                    // handles it.
                    String[] ss = line.split(":");
                    cpuAbi = ss[1];
                    break;
                }
                else if (line.contains("model name"))
                {
                    String[] ss = line.split(":");
                    cpuAbi = ss[1];
                    break;
                }
            }
        }
        catch (Throwable t)
        {
            LOG.error(t);
        }
        finally
        {
            try
            {
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException ex)
            {
                LOG.error(ex);
            }
        }
    }

    public static String getRamSize()
    {
        return ramSize;
    }

    /**
     * This fills totalSize, the total size of the data partition, not a RAM figure. For example,
     * 2,621,440 blocks of 4096 bytes is 10,737,418,240 bytes, and >> 20 gives 10240 MB.
     */
    private static void loadAvailRamSize()
    {
        try
        {
            File file = Environment.getDataDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long total = (totalBlocks * blockSize) >> 20;// data分区总大小MB
            totalSize = Long.toString(total);
        }
        catch (Exception e)
        {
            LOG.error(e);
        }
    }

    /**
     * Set to "0" first, so any failure reports "0". The long getters from API 18 avoid int limits
     * on large volumes. Below API 18 the block count comes from the int getter.
     */
    @TargetApi(18)
    private static void loadSdcardSize()
    {
        try
        {
            sdcardSize = "0";
            File path = Environment.getExternalStorageDirectory();
            if (path != null)
            {
                StatFs stat = new StatFs(path.getPath());
                long blockSize;
                long blockCount;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    blockSize = stat.getBlockSizeLong();
                    blockCount = stat.getBlockCountLong();
                }
                else
                {
                    blockSize = stat.getBlockSize();
                    blockCount = stat.getBlockCount();
                }
                long size = (blockSize * blockCount) >> 20;
                sdcardSize = Long.toString(size);
            }
        }
        catch (Exception e)
        {
            LOG.error(e);
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and expects the form "MemTotal: <n> kB". An
     * unreadable file returns "0".
     */
    private static String loadRamSize(Context context)
    {
        String result = null;
        int realRam = 0;
        try
        {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memTotal = br.readLine();
            if (!TextUtils.isEmpty(memTotal))
            {
                result = memTotal.split("\\s+")[1];
            }
            br.close();
        }
        catch (Exception e)
        {
            LOG.error(e);
        }
        // For example, 3891256 kB / 1024 = 3800.05, and rounding up gives "3801" MB.
        if (null != result)
        { // 得到的内存大小为KB为单位，需要转换为M
            // 对内存进行向上取整
            int resultInt = (int) Math.ceil(new Float(Float.valueOf(result) / (1024)).doubleValue());
            realRam = resultInt;
        }
        return String.valueOf(realRam);
    }

    public static String getTotalSize()
    {
        return totalSize;
    }

    public static String getSdcardSize()
    {
        return sdcardSize;
    }

    public static String getGlEsVersion()
    {
        return glEsVersion;
    }

    /**
     * The feature entry with a null name carries the OpenGL ES version. Only the major version is
     * returned, so 0x00030001 gives 3. When that entry or the version is missing, the result is 1.
     */
    private static int loadGlEsVersion(Context context)
    {
        FeatureInfo[] info = context.getPackageManager().getSystemAvailableFeatures();
        if (info == null || info.length <= 0)
        {
            return 1;
        }

        for (FeatureInfo f : info)
        {
            if (f.name == null)
            {
                if (f.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                {
                    return highWord(f.reqGlEsVersion);
                }
                else
                {
                    return 1;
                }
            }
        }
        return 1;
    }

    public static String getOs()
    {
        return OS_NAME;
    }

    public static String getScreenWidth()
    {
        return screenWidth;
    }

    public static String getScreenHeight()
    {
        return screenHeight;
    }

    public static String getResolution()
    {
        return resolution;
    }

    public static String getUtdid()
    {
        return utdid;
    }

    /**
     * The value is created once per process, so it changes on each app restart. It is created
     * again here only if it is empty.
     */
    public static String getUuid()
    {
        if (TextUtils.isEmpty(uuid))
        {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    /**
     * Restores every field to its empty default before a new init, so nothing from an earlier init
     * is left when a key is now forbidden.
     */
    private static void reset()
    {
        utdid = "";
        timeZone = "";
        deviceId = "";
        imsi = "";
        apiLevel = "";
        brand = "";
        mac = "";
        cpuAbi = "";
        model = "";
        hardware = "";
        sdcardSize = "0";
        iccid = "";
        glEsVersion = "";
        operator = "";
        ramSize = "0";
        resolution = "";
        phoneNumber = "";
        totalSize = "0";
        language = "";
        country = "";
        latitude = "0.0";
        longitude = "0.0";
        ip = "0:0:0:0";
        utdid = "";
    }

    /**
     * Order matters: reset() must run first, or fields skipped below would keep earlier values.
     * With a null context only utdid and timeZone are filled, and everything else stays at its
     * reset value.
     */
    public static void init(Context context, InitParam param)
    {
        reset();

        utdid = cn.melbenex.sdk.ta.utdid2.d.a.a(AppContext.getContext());

        //获取时区
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // Replaces the Chinese-locale display name for Greenwich Mean Time with "GMT", so values
        // such as "GMT+08:00" read the same on every device.
        if (!TextUtils.isEmpty(timeZone))
        {
            timeZone = timeZone.replace("格林尼治标准时间", "GMT");
        }


        if (context == null)
        {
            ErrorLogger.log("AccountInfo", "InitParam is null");
        }
        else
        {
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.DEVICE_ID_KEY))
            {
                loadDeviceId(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.IMSI_KEY))
            {
                loadImsi(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.API_LEVEL_KEY))
            {
                apiLevel = "API Level-" + android.os.Build.VERSION.SDK;
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.BRAND_KEY))
            {
                brand = android.os.Build.BRAND;
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.MODEL_KEY))
            {
                model = android.os.Build.MODEL;
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.HARDWARE_KEY))
            {
                hardware = android.os.Build.HARDWARE;
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.CPU_KEY))
            {
                loadCpuAbi();
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.MAC_KEY))
            {
                mac = loadMac(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.SDCARD_SIZE_KEY))
            {
                loadSdcardSize();
            }
            // The GL version, location and screen size below are collected whatever SdkConfig
            // forbids.
            glEsVersion = Integer.toString(loadGlEsVersion(context));
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.ICCID_KEY))
            {
                loadIccid(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.OPERATOR_KEY))
            {
                loadOperator(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.PHONE_KEY))
            {
                loadPhoneNumber(context);
            }
            loadLocation(context);
            if (!SdkConfig.getInstance().isForbiddenKey(EnvironmentInfo.RAM_SIZE_KEY))
            {
                ramSize = loadRamSize(context);
            }
            // This key name has no constant. The call fills totalSize, not a RAM field.
            if (!SdkConfig.getInstance().isForbiddenKey("availRamSize"))
            {
                loadAvailRamSize();
            }

            // The longer side is always stored as the width, so resolution does not depend on
            // orientation. A 1080x2340 portrait screen gives "2340*1080".
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (width >= context.getResources().getDisplayMetrics().heightPixels)
            {
                screenWidth = String.valueOf(width);
                screenHeight = String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
            }
            else
            {
                screenWidth = String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
                screenHeight = String.valueOf(width);
            }
            resolution = screenWidth + "*" + screenHeight;
        }
    }

    /**
     * A JSONException stops the puts, and the keys added so far are still returned.
     */
    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(DEVICE_ID_KEY, getDeviceId());
            jsonObject.put(UTDID_KEY, getUtdid());
            // The uuid key carries AccountInfo's session id, not getUuid().
            jsonObject.put(UUID_KEY, AccountInfo.getSessionId());
            jsonObject.put(BRAND_KEY, getBrand());
            jsonObject.put(MODEL_KEY, getModel());
            jsonObject.put(OS_KEY, getOs());
            jsonObject.put(API_LEVEL_KEY, getApiLevel());
            jsonObject.put(RESOLUTION_KEY, getResolution());
            jsonObject.put(CPU_KEY, getCpuAbi());
            jsonObject.put(RAM_SIZE_KEY, getRamSize());
            jsonObject.put(TOTAL_SIZE_KEY, getTotalSize()); //data分区总大小
            jsonObject.put(SDCARD_SIZE_KEY, getSdcardSize());
            jsonObject.put(OPENGL_VERSION_KEY, getGlEsVersion());
            jsonObject.put(NETWORK_KEY, getNet());
            jsonObject.put(MAC_KEY, getMac());
            jsonObject.put(IMSI_KEY, getImsi());
            jsonObject.put(PHONE_KEY, getPhoneNumber());
            jsonObject.put(HARDWARE_KEY, getHardware());
            jsonObject.put(IP_KEY, getIp());
            jsonObject.put(COUNTRY_KEY, getCountry());
            jsonObject.put(LANGUAGE_KEY, getLanguage());
            jsonObject.put(LONGITUDE_KEY, getLongitude(AppContext.getContext()));
            jsonObject.put(LATITUDE_KEY, getLatitude(AppContext.getContext()));

            jsonObject.put(TIME_ZONE_KEY, getTimeZone());
            jsonObject.put(IS_SIMULATOR_KEY, String.valueOf(SimulatorUtil.isEmulator()));
        }
        catch (JSONException e)
        {
        }
        return jsonObject;
    }

}
