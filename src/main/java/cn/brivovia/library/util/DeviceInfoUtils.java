/*
 * Reads telephony, SIM and Bluetooth identifiers from Android system services and returns them as
 * strings. It falls back to an empty string, or null for the Bluetooth address, when a service is
 * missing or a call throws. The device ID and subscriber ID are cached in static fields once a
 * non-empty value is read, so later calls skip the system service; the encoded device ID is cached
 * once computed. getEncodedDeviceId builds on getDeviceId, passing the ID's UTF-8 bytes through
 * M9Codec.encode and then single-line Base64.
 */
package cn.brivovia.library.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.brivovia.library.module.BaseModule;
import cn.brivovia.library.security.M9Codec;
import cn.brivovia.library.stat.log.NGLog;

/**
 * 系统设备的一些信息工具类
 */
public class DeviceInfoUtils {

    private final static NGLog LOG = NGLog.getLogger(DeviceInfoUtils.class.getName());

    /**
     * Starts as the empty string so the emptiness check in getDeviceId triggers a lookup; once a
     * non-empty ID comes back it is kept for the life of the process.
     */
    private static String deviceId = "";
    private static String subscriberId;
    /**
     * Null means not computed yet; once set, even to the empty string, getEncodedDeviceId returns
     * it without recomputing.
     */
    private static String encodedDeviceId;

    /**
     * 获得手机号码
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String phoneNumber = mTelephonyManager.getLine1Number();
            // 超过11位时只取末尾11位
            if (phoneNumber != null && phoneNumber.length() > 11) {
                // Example: a 14-character value such as "+86" followed by 11 digits yields only
                // those 11 digits.
                return phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
            }
            if (phoneNumber != null) {
                return phoneNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the number is null or any call throws, so callers never see null.
        return "";
    }

    /**
     * 是否有可用的sim卡
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 获得sim运营商代码
     */
    public static String getSimOperator(Context context) {
        // The operator code is read only when a SIM is ready; otherwise "" is returned.
        if (DeviceInfoUtils.isSimReady(context)) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String result = mTelephonyManager.getSimOperator();
            return result != null ? result : "";
        }
        return "";
    }

    /**
     * 获得设备的id
     */
    public static String getDeviceId(Context context) {
        try {
            // The lookup repeats on every call while the cache is empty, so a device that first
            // reports nothing can still be read later.
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = mTelephonyManager.getDeviceId();
            }

        } catch (Exception e) {
            LOG.warn(e);
        }

        // Turns a null result from the system service into "", so neither the cache nor the return
        // value is null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取用户识别码(IMSI)
     */
    public static String getSubscriberId(Context context) {
        try {
            if (TextUtils.isEmpty(subscriberId)) {
                // Uses the context held by BaseModule.getInstance(), not the context argument, so
                // BaseModule must be set up before this is called.
                TelephonyManager telephonyManager = (TelephonyManager) BaseModule.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
            }

        } catch (Exception e) {
            LOG.warn(e);
        }

        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "";
        }
        return subscriberId;
    }

    public static String getEncodedDeviceId(Context context) {
        if (encodedDeviceId == null) {
            String did = DeviceInfoUtils.getDeviceId(context);
            // An empty device ID is cached as "" here, so this method does not retry even if
            // getDeviceId succeeds later.
            if (did == null || did.length() == 0) {
                encodedDeviceId = "";
            } else {
                try {
                    byte[] bytesName = did.getBytes("utf-8");
                    bytesName = M9Codec.encode(bytesName);
                    encodedDeviceId = new String(Base64.encode(bytesName, Base64.DEFAULT), "utf-8");
                    // Base64.DEFAULT wraps lines and ends with a newline; removing every line
                    // break gives a single-line token. If encoding throws before the Base64 string
                    // is assigned, the field stays null and the next call tries again.
                    encodedDeviceId = encodedDeviceId.replaceAll("(\r?\n)+", "");
                } catch (Exception e) {
                    LOG.warn(e);
                }
            }
        }
        return encodedDeviceId;
    }

    /** 获取蓝牙地址 */
    public static String getBluetoothAddress() {
        String str = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                str = bluetoothAdapter.getAddress();
            }
        } catch (Exception e) {
        }
        // Null when there is no Bluetooth adapter or reading the address throws.
        return str;
    }

    /**
     * 获取sim卡的序列号
     */
    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";
        if (context != null) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    simSerialNumber = manager.getSimSerialNumber();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "" when context is null or the call throws; it may be null if getSimSerialNumber itself
        // returns null.
        return simSerialNumber;
    }

}
