/*
 * Answers connectivity questions for the app: whether a network is up, whether it is Wi-Fi or
 * mobile, how fast a mobile link is, which access point name and proxy it uses, and details of the
 * SIM, cell and Wi-Fi link. Most queries go through one shared lookup: an installed
 * NetworkSnapshot answers first, and otherwise either a live ConnectivityManager read or a
 * cache-only read of the last NetworkInfo is taken, chosen by a boolean whose true value means
 * "cached". Live reads store their result in the static cachedInfo, and a cache-only read that
 * finds nothing schedules one background live read, guarded by the fetching flag, and reports a
 * not-cached value. Subtype strings, network names and numeric kind codes are all derived from
 * that NetworkInfo, and several public methods are thin wrappers that pick the live or cached
 * path. Methods without a Context parameter get their system services through AppContextHolder.
 */
package com.brinovio.common.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.brinovio.common.util.AppContextHolder;
import com.brinovio.common.util.device.DeviceInfo;
import com.brinovio.common.util.thread.TaskExecutor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class Network {
    private static final String TAG = "Network";

    /**
     * Names produced by resolveNetworkName besides carrier APN names; isNetworkReady and
     * getNetworkMode compare names against these three values.
     */
    public static final String WIFI = "wifi";
    public static final String NO_NETWORK = "no_network";
    public static final String UNKNOWN = "unknown";
    /** 移动网络WAP上网 */
    public static final int MODE_WAP = 0;
    /** 移动网络NET上网 */
    public static final int MODE_NET = 1;
    public static final int MODE_WIFI = 2;
    /** 未使用任何网络 */
    public static final int MODE_UNKNOWN = 99;
    /** 未知类型 */
    public static final int TYPE_UNKNOWN = 0;
    /** 2G网络 */
    public static final int TYPE_2G = 1;
    /** 3G网络 */
    public static final int TYPE_3G = 2;
    /** wifi */
    public static final int TYPE_WIFI = 3;

    /** Unknown network type. */
    public static final int CODE_UNKNOWN = 0;
    /** 2G */
    public static final int CODE_2G = 1;
    /** 2.5G */
    public static final int CODE_2_5G = 2;
    /** 2.75G */
    public static final int CODE_2_75G = 3;
    /** 3G */
    public static final int CODE_3G = 4;
    /** WIFI network type. */
    public static final int CODE_WIFI = 5;
    /** 4G network type */
    public static final int CODE_4G = 6;

    /**
     * Subtype strings from resolveSubtype: "-2" arises only on the cache-only path when nothing is
     * cached, "-1" when there is no network, and "0" for any subtype outside the mapped telephony
     * types.
     */
    public static final String SUBTYPE_NOT_CACHED = "-2";
    public static final String SUBTYPE_NO_NETWORK = "-1";
    public static final String SUBTYPE_OTHER = "0";
    public static final String SUBTYPE_2G = "2G";
    public static final String SUBTYPE_2_5G = "2.5G";
    public static final String SUBTYPE_2_75G = "2.75G";
    public static final String SUBTYPE_3G = "3G";
    public static final String SUBTYPE_4G = "4G";
    /**
     * Set when a background NetworkInfoFetchTask is queued and cleared by the live read in
     * getNetworkInfo, so repeated cache-only misses queue at most one task until that read
     * finishes.
     */
    private static boolean fetching = false;
    /**
     * Last NetworkInfo seen by a live read or handed in through setSnapshot; the cache-only path
     * returns it without querying the system.
     */
    private static NetworkInfo cachedInfo = null;
    private static HashMap<String, String> cacheMap = null;
    private static Object lock = new byte[0];
    /**
     * 网络3G 2G快照.
     *
     */
    public static class NetworkSnapshot {
        /**
         * Each field is returned as is by the matching query while the snapshot is installed: info
         * by getNetworkInfo, connected by isConnected, mode by getNetworkMode, networkName by
         * resolveNetworkName, networkReady by isNetworkReady, wifiConnected by isWifiConnected.
         */
        public NetworkInfo info;
        public boolean connected;
        public int mode;
        public String networkName;
        public boolean networkReady;
        public boolean wifiConnected;
        public String label;
    }

    /**
     * The codes equal the CODE_* constants, so getNetWorkType(context).code can be compared with
     * the ints returned by getNetworkKind.
     */
    public enum NetWorkType {
        /** Unknown network type. */
        UnKnown(CODE_UNKNOWN),
        /** 2G */
        Net2G(CODE_2G),
        /** 2.5G */
        Net2_5G(CODE_2_5G),
        /** 2.75g */
        Net2_75G(CODE_2_75G),
        /** 3G */
        Net3G(CODE_3G),
        /** WIFI network type. */
        Wifi(CODE_WIFI),
        /** 4G */
        Net4G(CODE_4G);

        public int code;

        NetWorkType(int code) {
            this.code = code;
        }
    }
    /**
     * Each code is a distinct power of two: 1, 2, 4 and 8.
     */
    public enum NetType
    {
        None(1), // 无网络
        Mobile(2), // 移动网络
        Wifi(4), // WIFI网络
        Other(8); // 其他网络

        public int code;

        NetType(int code) {
            this.code = code;
        }

    }

    /**
     * 获取网络连接类型
     */
    public static NetType getNetType()
    {
        // Only the active network is inspected; a null active NetworkInfo maps to None, and any
        // type other than Wi-Fi or mobile maps to Other.
        ConnectivityManager mgr = getConnectivityManager(AppContextHolder.getContext());
        NetworkInfo info = mgr.getActiveNetworkInfo();
        if(info!=null)
        {
            switch (info.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    return Network.NetType.Wifi;
                case ConnectivityManager.TYPE_MOBILE:
                    return Network.NetType.Mobile;
                default:
                    return Network.NetType.Other;
            }
        }
        return Network.NetType.None;
    }

    /**
     * 当前活动网络是否为已连接的wifi
     */
    public static boolean isActiveWifiConnected() {
        NetworkInfo info = getConnectivityManager(AppContextHolder.getContext()).getActiveNetworkInfo();
        // A Wi-Fi network that is still connecting gives false, since isConnected must also hold.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * 当前活动网络是否为已连接的移动网络
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected();
    }


    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    public static boolean isNetworkConnected(Context context) {
        // Any Throwable, such as a NullPointerException when no connectivity service is returned,
        // is swallowed and reported as not connected.
        try {
            ConnectivityManager mgr = getConnectivityManager(context);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Throwable t){}
        return false;
    }

    public static boolean hasAnyConnection(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        // Unlike isNetworkConnected, every known network is scanned and a connecting one counts as
        // well.
        NetworkInfo[] networkInfoArray = cm.getAllNetworkInfo();
        if (networkInfoArray != null) {
            for (NetworkInfo networkInfo : networkInfoArray) {
                if (networkInfo.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有可以用的网络(不会验证是否使用了WAP代理)
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Wi-Fi is checked first and short-circuits, so the mobile checks and the reflective
        // data-switch lookup run only when Wi-Fi is not available.
        return isWifiAvailable(context) || (isMobileAvailable(context) && isMobileDataEnabled(context));
    }
    /**
     * 是否有可以用的wifi网络
     *
     * @param context
     * @return
     */
    public static boolean isWifiAvailable(Context context)
    {
        NetworkInfo[] networks = getConnectivityManager(context).getAllNetworkInfo();
        if (networks != null)
        {
            for (NetworkInfo ni : networks)
            {
                // The first Wi-Fi entry decides the result; later Wi-Fi entries in the array are
                // not examined.
                if (ConnectivityManager.TYPE_WIFI == ni.getType())
                {
                    return ni.isAvailable(); // 返回WIFI
                }
            }
        }
        return false;
    }

    /**
     * 是否有可以用的移动网络（NET或WAP）
     *
     * @param context
     * @return
     */
    public static boolean isMobileAvailable(Context context)
    {
        NetworkInfo[] networks = getConnectivityManager(context).getAllNetworkInfo();
        if (networks != null)
        {
            for (NetworkInfo ni : networks)
            {
                // As with Wi-Fi, the first mobile entry decides; availability here does not mean
                // connected.
                if (ConnectivityManager.TYPE_MOBILE == ni.getType())
                {
                    return ni.isAvailable(); // 返回移动网络（2Gr 3g wap net等）
                }
            }
        }
        return false;
    }


    /**
     * 通过反射读取移动数据开关，读取失败时返回true
     */
    public static boolean isMobileDataEnabled(Context context) {
        // Starts as true so that any reflection failure below leaves the method reporting mobile
        // data as enabled.
        boolean isMobileDataEnable = true;
        try {
            // getDeclaredMethod also finds non-public methods, which is why setAccessible is
            // called before invoking it on the live ConnectivityManager.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");

            // Make the method callable
            getMobileDataEnabledMethod.setAccessible(true);

            // get the setting for "mobile data"
            isMobileDataEnable = (Boolean) getMobileDataEnabledMethod.invoke(getConnectivityManager(context));
        } catch (Exception e) {
            // Some problem accessible private API
            e.printStackTrace();
        }

        return isMobileDataEnable;
    }

    public static boolean logNetworkInfo(Context context) {
        // Writes the active network and every entry of getAllNetworkInfo to the info log.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo tempInfo = connectivity.getActiveNetworkInfo();
            Log.i(TAG, "-------------$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-------------");
            Log.i(TAG, "getActiveNetworkInfo: " + tempInfo);
            NetworkInfo[] activeNetworkInfo = connectivity.getAllNetworkInfo();
            if (activeNetworkInfo == null) {
                Log.i(TAG, "getAllNetworkInfo is null");
            } else {
                for (int i = 0; i < activeNetworkInfo.length; ++i) {
                    Log.i(TAG, "NetworkInfo[" + i + "]isAvailable : " + activeNetworkInfo[i].isAvailable());
                    Log.i(TAG, "NetworkInfo[" + i + "]isConnected : " + activeNetworkInfo[i].isConnected());
                    Log.i(TAG, "NetworkInfo[" + i + "]isConnectedOrConnecting : "
                            + activeNetworkInfo[i].isConnectedOrConnecting());
                    Log.i(TAG, "NetworkInfo[" + i + "]: " + activeNetworkInfo[i]);
                }
                Log.i(TAG, "\n");
            }
        }
        // The result is false on every path, whether or not anything was logged; the method's use
        // is its log output.
        return false;
    }

    public static int getActiveNetworkType(Context context) {
        // Returns -1 when there is no active network or the lookup throws; otherwise the
        // ConnectivityManager type constant of the active network.
        int ret = -1;
        NetworkInfo info = null;
        try {
            ConnectivityManager mgr = getConnectivityManager(context);
            info = mgr.getActiveNetworkInfo();
            if (info == null)
                return -1;
        } catch (Exception e) {
            return -1;
        }
        Log.i(TAG, "NetworkInfo: " + info.toString());
        ret = info.getType();
        return ret;
    }

    public static int getNetworkTypeCode(Context context){
        // Reports the radio's current network type from TelephonyManager, which is independent of
        // whether mobile is the active connection.
        return getTelephonyManager(context).getNetworkType();
    }

    public static NetWorkType getNetWorkType(Context context){
        NetWorkType netWorkType;
        // A -1 from getActiveNetworkType falls to the default branch, so no network reads as
        // UnKnown.
        switch (getActiveNetworkType(context)) {
            case ConnectivityManager.TYPE_WIFI:
                netWorkType = NetWorkType.Wifi;
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                // Mobile radio types map to the same tiers as resolveSubtype; for example an
                // active mobile network on LTE gives Net4G, whose code is 6.
                switch (getTelephonyManager(context).getNetworkType()) {

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        netWorkType = NetWorkType.Net2_5G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netWorkType = NetWorkType.Net2_75G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netWorkType = NetWorkType.Net3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netWorkType = NetWorkType.Net2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkType = NetWorkType.Net4G;
                        break;
                    default:
                        netWorkType = NetWorkType.UnKnown;
                        break;
                }
                break;
            default:
                netWorkType = NetWorkType.UnKnown;
                break;
        }
        return netWorkType;
    }

    /**
     * 获取网络类型.
     *
     * @description 返回网络类型描述字符串.
     * @return -1:无网络, 0:其他网络, 2G:2G网络, 2.5G:2.5G网络, 2.75G:2.75G网络, 3G:3G网络, 4G:4G网络.
     */
    public static String getSubtype() {
        return resolveSubtype(false);
    }

    /**
     * 获取网络数据.
     *
     * @return 网络数据.若当前无网络，则返回<code>NULL</code>。
     */
    public static NetworkInfo getActiveNetworkInfo() {
        return getNetworkInfo(false);
    }

    /**
     * 获取当前网络类型,wifi=>5,2g=>1,2.5g=>2,2.75=>3, 3g=>4, 4g=>6
     *
     */
    public static int getNetworkKind() {
        return getNetworkKind(false);
    }

    /**
     * 获取当前网络类型(使用缓存的网络信息).
     *
     */
    public static int getNetworkKindFresh() {
        return getNetworkKind(true);
    }

    /**
     *
     * 获取网络类型代码
     *
     * wifi=>5,2g=>1,2.5g=>2,2.75=>3, 3g=>4, 4g=>6
     *
     */
    private static int getNetworkKind(boolean fresh) {
        // Stays 0 for "no network", "other" and "not cached" subtypes, none of which match below.
        int kind = 0;// other
        // Wi-Fi wins before the subtype is consulted, so a Wi-Fi connection always yields
        // CODE_WIFI (5).
        if (isWifiConnected(fresh)) {
            kind = CODE_WIFI;
        } else {
            // Example: subtype "2.75G" gives CODE_2_75G (3); on the cache-only path with nothing
            // cached the subtype is "-2", kind stays 0 and a background fetch is queued.
            String s = resolveSubtype(fresh);
            if (s != null) {
                if (SUBTYPE_2G.equalsIgnoreCase(s))
                    kind = CODE_2G;
                else if (SUBTYPE_2_5G.equalsIgnoreCase(s))
                    kind = CODE_2_5G;
                else if (SUBTYPE_2_75G.equalsIgnoreCase(s))
                    kind = CODE_2_75G;
                else if (SUBTYPE_3G.equalsIgnoreCase(s))
                    kind = CODE_3G;
                else if (SUBTYPE_4G.equalsIgnoreCase(s))
                    kind = CODE_4G;
            }
        }
        return kind;
    }

    /**
     * 获取MCC信息.
     *
     * @description sim卡没有安装时，默认返回中国大陆<code>"460"</code>。
     * @return IMSI的前3位 MCC (Mobile Country Code，移动国家代码).
     */
    public static String getMcc() {
        // Returned whenever the IMSI is empty or unreadable.
        String mcc = "460"; // 默认中国大陆
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                // Takes the first three IMSI characters; an IMSI shorter than three characters
                // throws, the exception is logged and the default is kept.
                mcc = imsi.substring(0, 3);
            }
        } catch (Exception e) {
            Log.d(TAG, "getMcc()", e);
        }
        return mcc;
    }

    /**
     * 获取MNC信息.
     *
     * @description sim卡没有安装时，默认返回“0”。
     * @return IMSI的第4、5位 MNC (Mobile Network Code，移动网络号码).
     */
    public static String getMnc() {
        String mnc = "0"; // 默认
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                // Characters at index 3 and 4, so for an IMSI starting "12345" the MNC is "45";
                // fewer than five characters throw and leave "0".
                mnc = imsi.substring(3, 5);
            }
        } catch (Exception e) {
            Log.d(TAG, "getMnc()", e);
        }
        return mnc;
    }

    public static int[] getCellInfo() {
        // type:mobile phone type,lac:local area code,cid:cell id
        int[] typeandlacandcid = new int[3];
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
            // Written before the cell lookup, so it survives if getCellLocation throws.
            typeandlacandcid[0] = tm.getPhoneType();
            CellLocation location = tm.getCellLocation();
            if (location == null) {
                typeandlacandcid[1] = 0;
                typeandlacandcid[2] = 0;
            } else if (location instanceof GsmCellLocation) {
                // For phone type GSM
                GsmCellLocation location1 = (GsmCellLocation) location;
                typeandlacandcid[1] = location1.getLac();
                typeandlacandcid[2] = location1.getCid();
            } else if (location instanceof CdmaCellLocation) {
                // For phone type CDMA
                CdmaCellLocation location2 = (CdmaCellLocation) location;
                typeandlacandcid[1] = location2.getNetworkId();
                typeandlacandcid[2] = location2.getBaseStationId();
            } else {
                typeandlacandcid[1] = 0;
                typeandlacandcid[2] = 0;
            }
        } catch (Exception e) {
            // On an exception the slots already filled are kept and the rest stay 0, the array's
            // default.
            Log.d(TAG, "getPhonetypeAndLacAndCid()", e);
        }
        return typeandlacandcid;
    }

    /**
     * 获取网络类型.
     *
     * @return 0:其他, 1:2G, 2:3G以上, 3:wifi.
     */
    public static int getNetworkClass() {
        // Wi-Fi is checked first; the remaining tiers come from the live subtype, where 3G and 4G
        // both give TYPE_3G.
        if (isWifi()) {
            return TYPE_WIFI;
        }
        if (is2G()) {
            return TYPE_2G;
        } else if (is3GPlus()) {
            return TYPE_3G;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * 是否wifi连接状态.
     *
     * @return 是否wifi连接状态.
     */
    public static boolean isWifi() {
        return isWifiConnected(false);
    }

    /**
     * 是否wifi连接状态(使用缓存的网络信息).
     */
    public static boolean isWifiFresh() {
        return isWifiConnected(true);
    }

    private static boolean isWifiConnected(boolean fresh) {
        // Read once without the lock to skip locking when no snapshot is set, then again under the
        // lock because setSnapshot(null) may clear it in between.
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.wifiConnected;
                }
            }
        }
        // With no snapshot, the fresh flag decides between a live and a cache-only name; a
        // cache-only miss yields "nocache", which is not WIFI, so the result is false.
        return WIFI.equals(resolveNetworkName(fresh));
    }

    /**
     * 获取wifi bssid.
     *
     * @return Wifi网络BSSID.
     */
    public static String getWifiBssid() {
        try {
            // Returns null when there is no connection info or the lookup throws.
            WifiManager wifiMgr = (WifiManager) AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo curWifi = wifiMgr.getConnectionInfo();
            if (curWifi != null) {
                return curWifi.getBSSID();
            }
        } catch (Exception e) {
            Log.d(TAG, "getWiFiBSSID()", e);
        }
        return null;
    }


    /**
     * 获取wifi ssid.
     *
     * @return Wifi网络SSID.
     */
    public static String getWifiSsid() {
        try {
            // Same lookup as getWifiBssid; null when there is no connection info or on failure.
            WifiManager wifiMgr = (WifiManager) AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo curWifi = wifiMgr.getConnectionInfo();
            if (curWifi != null) {
                return curWifi.getSSID();
            }
        } catch (Exception e) {
            Log.d(TAG, "getWiFiSSID()", e);
        }
        return null;
    }

    /**
     * 是否使用移动网络(网络名称不是wifi、unknown、no_network)
     *
     * @return 是否使用移动网络.
     */
    public static boolean isNetworkReady() {
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.networkReady;
                }
            }
        }
        // Any other name, including carrier APN names and raw lowercased extra info, counts as
        // ready.
        String name = getNetworkName();
        if (WIFI.equals(name) || UNKNOWN.equals(name) || NO_NETWORK.equals(name)) {
            return false;
        }
        return true;
    }
    /**
     * 是否是2G网络(2G、2.5G、2.75G).
     *
     * @return 当前网络是否是2G网络.
     * @see #getSubtype()
     */
    public static boolean is2G() {
        // getSubtype uses the live path, so the answer reflects the system's state at the time of
        // the call.
        String subtype = getSubtype();
        return SUBTYPE_2G.equals(subtype) || SUBTYPE_2_5G.equals(subtype)
                || SUBTYPE_2_75G.equals(subtype);
    }

    /**
     * 是否是大于2G以上的网络.包括3G和4G
     *
     * @return 当前网络是否大于2G的网络.
     * @see #getSubtype()
     */
    public static boolean is3GPlus() {
        String subtype = getSubtype();
        // From the live path only "-1", "0", "2G", "2.5G", "2.75G", "3G" and "4G" occur, so this
        // is true just for "3G" and "4G".
        if (!SUBTYPE_NO_NETWORK.equals(subtype) && !SUBTYPE_OTHER.equals(subtype)
                && !SUBTYPE_2G.equals(subtype) && !SUBTYPE_2_5G.equals(subtype)
                && !SUBTYPE_2_75G.equals(subtype)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是2G,2.5G,2.75G或者3G的网络.
     *
     * @return 当前网络是否3G以内的网络.
     * @see #getSubtype()
     */
    public static boolean isUpTo3G() {
        String subtype = getSubtype();
        // True for the four tiers up to and including 3G; "4G", "0" and "-1" give false.
        return SUBTYPE_2G.equals(subtype) || SUBTYPE_2_5G.equals(subtype)
                || SUBTYPE_2_75G.equals(subtype) || SUBTYPE_3G.equals(subtype);
    }

    /**
     * 是否4G网络.
     *
     * @return 当前网络是否4G网络.
     */
    public static boolean is4G() {
        String subtype = getSubtype();
        // Of the live-path values, only "4G" passes every exclusion.
        if (!SUBTYPE_NO_NETWORK.equals(subtype) && !SUBTYPE_OTHER.equals(subtype)
                && !SUBTYPE_2G.equals(subtype) && !SUBTYPE_2_5G.equals(subtype)
                && !SUBTYPE_2_75G.equals(subtype) && !SUBTYPE_3G.equals(subtype)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前接入网络的模式.
     *
     * @return 接入网络的模式.
     */
    public static int getNetworkMode() {
        // A snapshot returns its stored mode without checking the proxy.
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.mode;
                }
            }
        }
        String name = getNetworkName();
        if (NO_NETWORK.equals(name) || UNKNOWN.equals(name)) {
            return MODE_UNKNOWN;
        }
        if (WIFI.equalsIgnoreCase(name)) {
            return MODE_WIFI;
        }
        // A mobile connection with a proxy host counts as WAP (0), otherwise NET (1).
        return (isProxySet() ? MODE_WAP : MODE_NET);
    }

    /**
     * 获取当前接入网络的类型.
     *
     * @return 当前接入网络的类型 ，有以下几个类型：wap、net、wifi、unknown.
     */
    public static String getApnType() {
        String ret = "unknown";
        // MODE_UNKNOWN (99) and any other value fall through to the default, leaving "unknown".
        int mode = getNetworkMode();
        switch (mode) {
            case MODE_WAP:
                ret = "wap";
                break;
            case MODE_NET:
                ret = "net";
                break;
            case MODE_WIFI:
                ret = "wifi";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 获取当前网络类型.
     *
     * @return 当前网络类型.若当前无网络，则返回-1.
     */
    public static int getActiveNetworkInfoType() {
        // -1 when there is no network; otherwise the ConnectivityManager type of the NetworkInfo
        // chosen by the live lookup, which may be a connected fallback rather than the active one.
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return (null == networkInfo) ? -1 : networkInfo.getType();
    }

    /**
     * 获取当前网络类型名称.
     *
     * @return 当前网络类型名称.若当前无网络，则返回空字符串.
     */
    public static String getActiveNetworkTypeName() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // A missing NetworkInfo or type name both become an empty string, never null.
        String ret = (null == networkInfo) ? null : networkInfo.getTypeName();
        return (null == ret) ? "" : ret;
    }

    /**
     * 判断是否有网络.
     *
     * @return 当前是否有网络.
     */
    public static boolean isConnected() {
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.connected;
                }
            }
        }
        // With no snapshot, uses the live lookup, which prefers any connected network over an
        // unconnected active one.
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return (null == networkInfo) ? false : networkInfo.isConnected();
    }

    /**
     * 获取移动设备的MAC地址.
     *
     * @return 返回mac地址.
     */
    public static String getMacAddress() {
        // An empty or null address from DeviceInfo yields "unknown".
        final String macAddress = DeviceInfo.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return "unknown";
        } else {
            // Both separators are removed, so "a1:b2" and "a1-b2" both become "a1b2".
            return macAddress.replace(":", "").replace("-", "");
        }
    }

    public static boolean isWifiEnabled() {
        try {
            // Reports only whether the Wi-Fi radio is on, not whether it is connected; a missing
            // service or an exception yields false.
            WifiManager wifimgr = (WifiManager) AppContextHolder.getSystemService(Context.WIFI_SERVICE);
            if (wifimgr == null) {
                return false;
            }
            if (wifimgr.isWifiEnabled()) {
                return true;
            }
        } catch (Exception e) {
            Log.d("Network", "isWifiTurnOn()", e);
        }
        return false;
    }

    public static boolean isMobileDataOn() {
        // Gives false when the reflective call fails, whereas isMobileDataEnabled gives true in
        // that case.
        ConnectivityManager connMger = (ConnectivityManager) AppContextHolder.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMger == null)
            return false;
        Class<?> conMgrClass = connMger.getClass();
        Boolean enabled;
        try {
            // getMethod finds only public methods, and the lookup runs on the runtime class of the
            // manager.
            Method m = conMgrClass.getMethod("getMobileDataEnabled");
            enabled = (Boolean) m.invoke(connMger);
        } catch (Exception e) {
            Log.d("Network", "isMobileTurnOn()", e);
            return false;
        }
        return enabled;
    }



    private static NetworkInfo getCachedNetworkInfo() {
        // Cache-only read: returns cachedInfo or, on a miss, null while a background fetch is
        // queued.
        return getNetworkInfo(true);
    }


    private static NetworkInfo getNetworkInfo(boolean fresh) {
        NetworkInfo info = null;
        // An installed snapshot overrides both paths, so neither the cache nor the system is read
        // while it is set.
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.info;
                }
            }
        }
        if (fresh) {
            // 只读缓存，缓存为空时在后台刷新一次
            if (cachedInfo != null) {
                // A cached value is returned as is, with no check of how old it is.
                info = cachedInfo;
            } else if (!fetching) {
                // The flag is set before queueing so that later misses skip queueing until the
                // live read clears it.
                fetching = true;
                TaskExecutor.execute(0, new NetworkInfoFetchTask());
            }
        } else {
            try {
                ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Returning from inside the try still runs the finally block, which writes the
                // null info to cachedInfo again and clears fetching.
                if (cm == null) {
                    Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
                    cachedInfo = null;
                    fetching = false;
                    return info;
                }
                info = cm.getActiveNetworkInfo();
                // When the active network is missing or not connected, the first connected entry
                // of getAllNetworkInfo is used instead; if none is connected, the unconnected
                // active info, possibly null, is kept.
                if (info == null || !info.isConnected()) {
                    NetworkInfo[] list = cm.getAllNetworkInfo();
                    if (list != null) {
                        for (int i = 0; i < list.length; i++) {
                            if (list[i] != null && list[i].isConnected()) {
                                info = list[i];
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Network", "doGetActiveNetworkInfo()", e);
            } finally {
                // Runs on success and on failure, so every live read refreshes the cache, and an
                // exception stores whatever info was obtained before it.
                cachedInfo = info;
                fetching = false;
            }
        }
        return info;
    }

    public static int getWifiRssi() {
        WifiManager wifiManager = (WifiManager) AppContextHolder.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Returns -1 only when there is no WifiManager; otherwise the RSSI of the current
            // connection info.
            return wifiManager.getConnectionInfo().getRssi();
        }
        return -1;
    }

    public static boolean isWifiSecured() {
        try {
            WifiManager wifiMgr = (WifiManager) AppContextHolder.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration wifi = null;
            // The configuration whose status is CURRENT is taken as the connected network.
            List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
            if (configs != null) {
                int n = configs.size();
                for (int i = 0; i < n; i++) {
                    WifiConfiguration config = configs.get(i);
                    if (config.status == WifiConfiguration.Status.CURRENT) {
                        wifi = config;
                        break;
                    }
                }
                if (null == wifi) {
                    // 没有当前连接的配置时，取第一个带有链路地址的配置
                    for (int i = 0; i < n; i++) {
                        WifiConfiguration config = configs.get(i);
                        String s = config.toString();
                        // The toString text is searched for a link-address list; pos > 0 requires
                        // the label past the start, and pos1 > pos requires a non-empty list, so
                        // "LinkAddresses: []" is skipped.
                        int pos = s.indexOf("LinkAddresses: [");
                        if (pos > 0) {
                            pos += "LinkAddresses: [".length();
                            int pos1 = s.indexOf("]", pos);
                            if (pos1 > pos) {
                                wifi = config;
                                break;
                            }
                        }
                    }
                }
            }
            if (wifi != null) {
                // Secured means a pre-shared key or any of the four WEP key slots is non-empty;
                // with no matching configuration, or on an exception, the result is false.
                return (!TextUtils.isEmpty(wifi.preSharedKey))
                        || !TextUtils.isEmpty(wifi.wepKeys[0])
                        || !TextUtils.isEmpty(wifi.wepKeys[1])
                        || !TextUtils.isEmpty(wifi.wepKeys[2])
                        || !TextUtils.isEmpty(wifi.wepKeys[3]);
            }
        } catch (Exception e) {
            Log.d(TAG, "checkCurWifiIsSecurity()", e);
        }
        return false;
    }

    /**
     * 获取代理主机.
     *
     * @return 获取代理主机.若没有代理信息，则返回null。
     */
    public static String getProxyHost() {
        String phost = null;
        // From Honeycomb on, the proxy host comes from the JVM system property and may be null
        // when none is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            phost = System.getProperty("http.proxyHost");
        } else {

            Context ctx = AppContextHolder.getContext();
            if (null != ctx) {
                phost = Proxy.getHost(ctx);
                // On older versions, a host containing "10.0.0" while on Wi-Fi is replaced by an
                // empty string instead of being returned.
                if (isWifi() && phost != null && phost.indexOf("10.0.0") != -1) {
                    phost = "";
                }
            }
        }
        return phost;
    }

    /**
     * 获取代理端口(默认：-1).
     *
     * @return 获取代理端口.若没有代理信息，则返回默认端口-1.
     */
    public static int getProxyPort() {
        int pport = -1;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // A missing property becomes "-1", and a value that fails to parse leaves pport at -1.
            String str = System.getProperty("http.proxyPort");
            if (null == str) {
                str = "-1";
            }
            try {
                pport = Integer.parseInt(str);
            } catch (Exception e) {
            }
        } else {
            Context ctx = AppContextHolder.getContext();
            if (null == ctx) {
                // Without a Context on older versions, port 80 is returned.
                pport = 80;
            } else {
                String phost = Proxy.getHost(ctx);
                int pportOrig = Proxy.getPort(ctx);
                // Uses the same Wi-Fi and "10.0.0" test as getProxyHost, so that case yields -1
                // here.
                if (isWifi() && phost != null && phost.indexOf("10.0.0") != -1) {
                    pport = -1;
                } else {
                    pport = pportOrig;
                }
            }
        }
        return pport;
    }

    /**
     * 返回是否有代理设置.
     *
     * @return True：有代理设置; False：无代理设置.
     */
    public static boolean isProxySet() {
        if (null == AppContextHolder.getContext()) {
            return false;
        }
        try {
            // Only a null host counts as no proxy; any exception from the lookup gives false.
            String host = getProxyHost();
            if (host != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取接入网络类型.
     *
     * @return 接入的网络类型名称.非Wifi网络，则返回：cmwap=移动WAP接入；cmnet=移动NET接入；uniwap=联通WAP接入；uninet=联通NET接入；<br>
     * 3gwap=3G的WAP接入；3gnet=3G的NET接入；ctwap=电信的WAP接入；ctnet=电信的NET接入;<br>
     * 其他情况返回小写的附加信息或unknown；无网络返回no_network。<br>
     * 否则，返回wifi。
     */
    public static String getNetworkName() {
        return resolveNetworkName(false);
    }

    /**
     * 获取接入网络类型(使用缓存的网络信息，无缓存时返回nocache)
     *
     */
    public static String getNetworkNameFresh() {
        return resolveNetworkName(true);
    }

    /**
     * 得到当前网络名称.
     *
     * @param fresh true=使用缓存的网络信息；false=重新获取网络信息
     */
    private static String resolveNetworkName(boolean fresh) {
        if (cachedSnapshot != null) {
            synchronized (Network.class) {
                if (cachedSnapshot != null) {
                    return cachedSnapshot.networkName;
                }
            }
        }
        String name = UNKNOWN;
        // The fresh flag selects the cache-only read, which may return null while a background
        // fetch is queued.
        NetworkInfo info = fresh ? getCachedNetworkInfo() : getActiveNetworkInfo();
        // A cache-only miss is reported as "nocache" rather than no_network, so callers can tell
        // "not yet known" from "no network".
        if (fresh && info == null) {
            return "nocache";
        }
        if (info == null) {
            name = NO_NETWORK;
        } else {
            final int type = info.getType();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                name = WIFI;
            } else {
                // Mobile names start from the lowercased extra info, which usually carries the
                // APN; a missing extra gives UNKNOWN.
                String extra = (null == info.getExtraInfo()) ? null : info.getExtraInfo().toLowerCase();
                name = (null == extra) ? UNKNOWN : extra;
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    // The first matching carrier token wins, in the order listed; for example an
                    // extra of "CMNET" becomes "cmnet", while an unmatched extra is returned
                    // lowercased as is.
                    if (name.contains("cmwap")) {
                        name = "cmwap";
                    } else if (name.contains("cmnet")) {
                        name = "cmnet";
                    } else if (name.contains("uniwap")) {
                        name = "uniwap";
                    } else if (name.contains("uninet")) {
                        name = "uninet";
                    } else if (name.contains("3gwap")) {
                        name = "3gwap";
                    } else if (name.contains("3gnet")) {
                        name = "3gnet";
                    } else if (name.contains("ctwap")) {
                        name = "ctwap"; // 中国电信wap
                    } else if (name.contains("ctnet")) {
                        name = "ctnet"; // 中国电信net
                    }
                } else {
                    // Any type other than Wi-Fi or mobile is also reported as WIFI.
                    name = WIFI;
                }
            }
        }
        return name;
    }

    /**
     * 获取网络类型(使用缓存的网络信息).
     *
     * @return -2:还未缓存, -1:无网络, 0:其他网络, 2G:2G网络, 2.5G:2.5G网络, 2.75G:2.75G网络, 3G:3G网络, 4G:4G网络.
     */
    public static String getSubtypeFresh() {
        return resolveSubtype(true);
    }



    /**
     * 得到当前网络类型
     *  @param fresh true=使用缓存的网络信息；false=重新获取网络信息
     */
    private static String resolveSubtype(boolean fresh) {
        // The fresh flag selects the cache-only read, so this may trigger a background fetch and
        // report "-2".
        NetworkInfo info = fresh ? getCachedNetworkInfo() : getActiveNetworkInfo();
        if (fresh && info == null) {
            return SUBTYPE_NOT_CACHED;
        }
        String subtype = SUBTYPE_NO_NETWORK;
        if (info == null) {
            subtype = SUBTYPE_NO_NETWORK;
        } else {
            // The NetworkInfo subtype is mapped into tiers; for example HSPA gives "3G", GPRS
            // gives "2.5G", and any unlisted value gives "0".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    subtype = SUBTYPE_2_5G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    subtype = SUBTYPE_2_75G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    subtype = SUBTYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    subtype = SUBTYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    subtype = SUBTYPE_4G;
                    break;
                default:
                    subtype = SUBTYPE_OTHER;
                    break;
            }
        }
        return subtype;
    }

    /** 返回当前网络状态快照.*/
    public static NetworkSnapshot getSnapshot() {
        // Returned without locking; null means no snapshot is installed.
        return cachedSnapshot;
    }

    /**
     * 设置当前网络快照信息.
     *
     * @param info 网络快照信息, <code>NULL</code>表示清除快照.
     */
    public static void setSnapshot(NetworkSnapshot info) {
        // Assigned under the class lock that the snapshot readers use for their second check.
        synchronized (Network.class) {
            cachedSnapshot = info;
        }
        if (info != null) {
            // Seeds the cache, so cache-only reads still return this info after the snapshot is
            // later cleared; a null snapshot leaves cachedInfo unchanged.
            cachedInfo = info.info;
        }
    }

    /**
     * 含有网络类型.
     *
     * @return 是否
     * */
    public static boolean hasNetworkType() {
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
        // True when the radio reports any known network type, whether or not mobile is the active
        // connection.
        return tm.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * When non-null, this snapshot answers isWifiConnected, isNetworkReady, getNetworkMode,
     * isConnected, resolveNetworkName and getNetworkInfo without any system query.
     */
    private static NetworkSnapshot cachedSnapshot = null;

    // Background refresh for cache-only reads: a live read fills cachedInfo and clears fetching.
    private static class NetworkInfoFetchTask implements Runnable {
        @Override
        public void run() {
            // The returned info is discarded; while a snapshot is installed this call returns the
            // snapshot's info and leaves cachedInfo and fetching unchanged.
            getActiveNetworkInfo();
        }
    }
}
