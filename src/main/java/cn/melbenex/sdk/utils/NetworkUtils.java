/*
 * Classifies the device's current connection as WiFi, 2G, 2G WAP, 3G or unavailable from Android's
 * ConnectivityManager, then stores a network name and the carrier name from TelephonyManager on
 * the returned NetworkType. isNetworkAvailable is built on that classification. A separate helper
 * reports the first non-loopback IP address found through java.net interfaces.
 */
package cn.melbenex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.melbenex.library.log.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取网络情况
 */
public class NetworkUtils {

    private final static String TAG = "NetworkHelper";

    private static Logger logger = Logger.getLogger(NetworkUtils.class.getName());

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkType.UNAVAILABLE;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkType type = null;
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                // 没有活动网络时，依次尝试wifi和移动网络
                NetworkInfo ni = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ni != null && ni.isAvailable()) {
                    info = ni;
                } else if (mobileNi != null && mobileNi.isAvailable()) {
                    info = mobileNi;
                }
            }
            // A network counts only if it is connected or connecting.
            if (info == null || !info.isConnectedOrConnecting())
                type = null;
            else {
                // A connected network that is neither WiFi nor mobile, such as Ethernet, leaves
                // type null and is reported as UNAVAILABLE below.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = NetworkType.WIFI;
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                    // Subtype codes up to and including NETWORK_TYPE_CDMA count as 2G, split into
                    // WAP or not by the extra info; any higher code is reported as NET_3G.
                    if (info.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA) {
                        String extraInfo = info.getExtraInfo();
                        if (isWapProxy(extraInfo)) {
                            type = NetworkType.NET_2G_WAP;
                        } else {
                            type = NetworkType.NET_2G;
                        }
                    } else {
                        type = NetworkType.NET_3G;
                    }
                }
            }
        } catch (Exception e) {
            // Only logged; whatever type was set before the failure is kept.
            logger.error(e);
        }

        // 无法获取网络状态
        if (type == null) {
            type = NetworkType.UNAVAILABLE;
        }
        // The name and operator setters act on the NetworkType constant itself, so they replace
        // values from the previous call; a network found but not connected still lends its name to
        // UNAVAILABLE.
        if (type == NetworkType.WIFI) {
            type.setNetworkName("wifi");
        } else if (info != null)
            type.setNetworkName(getNetworkInfoName(info));

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String s = tm.getNetworkOperatorName();
        if (s == null || s.length() == 0)
            type.setOperatorName("unknown");
        else {
            type.setOperatorName(s);
        }
        return type;
    }

    /**
     * 获取网络类型字符串
     */
    private static String getNetworkInfoName(NetworkInfo i) {
        // An empty but non-null extra info is returned as is; only null triggers the subtype-name
        // fallback.
        String network = i.getExtraInfo();
        if (network == null)
            network = i.getSubtypeName();
        return network;
    }

    /**
     * 判断是否为wap接入点
     */
    private static boolean isWapProxy(String extraInfo) {
        // The match is case-sensitive: an extra info of "mywap" matches while "MYWAP" does not.
        if (extraInfo != null && extraInfo.contains("wap"))
            return true;
        return false;
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @return address or null
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in the order interfaces and their
                    // addresses are enumerated, which may be IPv4 or IPv6; null if none is found
                    // or listing fails.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            logger.error(e);
        }

        return null;
    }
}
