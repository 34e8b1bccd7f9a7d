/*
 * Asks a native library whether the app runs on an emulator. The library is loaded in a static
 * initializer and a load failure is only logged, so the later native call throws, is caught, and
 * isEmulator reports false.
 */
package cn.melbenex.sdk.utils;

import android.util.Log;

import cn.melbenex.library.util.DoNotStrip;
import cn.melbenex.sdk.device.info.ErrorLogger;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SimulatorUtil {

    static {
        try {
            // distinguishEmu can only be called once this load succeeds; a failure is recorded
            // with ErrorLogger under the key loadLibrary.
            System.loadLibrary("check_mach");
        } catch (Throwable e) {
            ErrorLogger.log("loadLibrary", e.getMessage());
        }
    }

    @DoNotStrip
    public static boolean isEmulator() {
        boolean result = false;
        try {
            int status = distinguishEmu();
            // Only a native status of exactly 1 means emulator; any other value, or any Throwable,
            // gives false.
            if (status == 1) {
                result = true;
            }

        } catch (Throwable e) {
            Log.e("SimulatorUtil", e.getMessage());
            ErrorLogger.log("invodeNative", e.getMessage());

        }
        return result;
    }

    private boolean hasEthernetInterface() {
        Log.i("SimulatorUtil", "begin");
        try {
            Enumeration<NetworkInterface> localEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            NetworkInterface iface;
            do {
                if (!localEnumeration.hasMoreElements()) {
                    return false;
                }
                iface = localEnumeration.nextElement();
                Log.i("SimulatorUtil", iface.getName());
            } while (!iface.getName().toLowerCase().contains("eth"));
            Log.e("SimulatorUtil", "dadada");
            return true;
        } catch (SocketException e) {
            Log.e("SimulatorUtil", "Get e data error.");
            return false;
        }
    }

    /*提供直接获取模拟器标志的jni方法*/
    private static native int distinguishEmu();

}
