package com.brinovio.common.util.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brinovio.common.util.AppContextHolder;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    // The wifi interface's MAC address as the platform reports it, or null when there is none.
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) AppContextHolder.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
