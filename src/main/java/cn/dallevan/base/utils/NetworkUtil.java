/*
 * Reports the device's connectivity through Android's ConnectivityManager: whether a network is
 * connected, the first non-loopback local address, and a NetworkType named "wifi", "2g", "3g",
 * "4g" or "unknown". Both getNetworkType overloads take the active network, else an available
 * Wi-Fi network, else an available mobile one, and turn it into a code that getNetWorkTypeByCode
 * looks up in a shared static table. That table is filled on the first lookup, so callers need no
 * setup call. isWifiNetwork and isMobileNetwork call the Context overload and compare the returned
 * name.
 */
package cn.dallevan.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {

    /**
     * 网络类型键值对
     */
    private static final SparseArray<String> mNetTypeMap = new SparseArray<String>();


    //**网络是否可用**
    public static boolean isNetworkAvailable() {
        // Only a fully CONNECTED active network counts here, so a connecting one gives false,
        // whereas getNetworkType also accepts connecting links.
        ConnectivityManager cm = AppContextHelper.getConnectivityManager();
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 返回第一个非回环地址
     */
    public static String getIP() {
        // Stays empty when no non-loopback address exists or enumeration throws, so callers get ""
        // rather than null.
        String ipaddress = "";

        try {
            // Interfaces are walked in the order the platform lists them, and the first
            // non-loopback address of any family is returned, so the result may be IPv4 or IPv6.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Throwable t) {
        }

        return ipaddress;
    }


    /**
     * Never returns null: a failure, or no connected or connecting network, ends in code 0, the
     * value of TelephonyManager.NETWORK_TYPE_UNKNOWN, which the table names "unknown".
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType netType = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, an available Wi-Fi network is preferred over an available
            // mobile one; if neither is available, networkInfo stays null and the result is
            // "unknown".
            if (networkInfo == null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    networkInfo = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    networkInfo = mobileInfo;
                }
            }
            // Connecting networks count, so a link still being set up already reports its type.
            if (networkInfo != null
                    && networkInfo.isConnectedOrConnecting()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi is reported with the table's Wi-Fi key -2 instead of a telephony
                    // subtype.
                    netType = getNetWorkTypeByCode(-2);
                } else {
                    // Other networks are classed by subtype; a subtype missing from the table
                    // gives a NetworkType with a null name, which both isWifiNetwork and
                    // isMobileNetwork treat as false.
                    netType = getNetWorkTypeByCode(networkInfo.getSubtype());
                }
            }
        } catch (Exception e) {
        }
        if (netType == null) {
            netType = getNetWorkTypeByCode(0);
        }
        return netType;
    }

    /**
     * Same selection as the Context overload, but it takes the ConnectivityManager from
     * AppContextHelper, so the caller passes no context.
     */
    public static NetworkType getNetworkType() {
        NetworkType netType = null;
        try {
            ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    networkInfo = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    networkInfo = mobileInfo;
                }
            }
            if (networkInfo != null
                    && networkInfo.isConnectedOrConnecting()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = getNetWorkTypeByCode(-2);
                } else {
                    netType = getNetWorkTypeByCode(networkInfo.getSubtype());
                }
            }
        } catch (Exception e) {
        }
        if (netType == null) {
            netType = getNetWorkTypeByCode(0);
        }
        return netType;
    }

    /***
     * 是否wifi联网
     */
    public static boolean isWifiNetwork(Context context) {
        NetworkType networkType = getNetworkType(context);
        return "wifi".equals(networkType.getName());
    }

    /**
     * True only for "2g", "3g" or "4g"; "wifi", "unknown" and null names all give false. For
     * example, an LTE subtype maps to "4g" and returns true.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkType networkType = getNetworkType(context);
        return "2g".equals(networkType.getName()) ||
                "3g".equals(networkType.getName()) ||
                "4g".equals(networkType.getName());
    }

    /**
     * 根据code 获取网络类型
     */
    private static NetworkType getNetWorkTypeByCode(int code) {
        // The first lookup fills the table, and every later lookup reuses it.
        if (mNetTypeMap.size() == 0) {
            setDefaultNetMapping();
        }
        // Each call builds a new NetworkType holding both the raw code and its mapped name.
        NetworkType netType = new NetworkType();
        netType.setCode(code);
        netType.setName(mNetTypeMap.get(code));
        return netType;
    }

    /**
     * 设置网络类型键值对
     */
    private static void setDefaultNetMapping() {
        // Several subtypes share a generation name; IWLAN is grouped under "4g" here, so
        // isMobileNetwork reports true for it.
        mNetTypeMap.put(-2, "wifi");

        // 网络类型
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "unknown");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GPRS, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EDGE, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_UMTS, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_CDMA, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IDEN, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_LTE, "4g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_GSM, "2g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "3g");
        mNetTypeMap.put(TelephonyManager.NETWORK_TYPE_IWLAN, "4g");
    }

}
