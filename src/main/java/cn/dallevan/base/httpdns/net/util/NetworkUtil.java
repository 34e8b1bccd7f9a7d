package cn.dallevan.base.httpdns.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Network facts sent with HTTPDNS requests. Each gives "" when it cannot be read.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", ... (the active network's type name, lower case).
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        return info.getTypeName().toLowerCase();
    }

    /**
     * The SIM operator's MCC+MNC.
     */
    public static String getIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getNetworkOperator() : null;
        return operator != null ? operator : "";
    }

    /**
     * The first DNS server of the active network.
     */
    public static String getDnsServer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm != null ? cm.getActiveNetwork() : null;
        LinkProperties properties = network != null ? cm.getLinkProperties(network) : null;
        List<InetAddress> servers = properties != null ? properties.getDnsServers() : null;
        return servers != null && !servers.isEmpty() ? servers.get(0).getHostAddress() : "";
    }

    public static String getLocalDns(Context context) {
        return getDnsServer(context);
    }

    /**
     * The device's own IPv4 address on a non-loopback interface.
     */
    public static String getIpSource(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            HttpLogger.warn("httpdns", "read local ip failed: %s", e.getMessage());
        }
        return "";
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
