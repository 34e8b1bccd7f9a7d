/*
 * Static helpers that read device and SIM identifiers from system services and classify SIM
 * operator codes. getImei, getImsi, getMacAddress and getFileInode catch exceptions and fall back
 * to an empty string or -1. isSimReady, getAndroidId, getSimOperator2 and getSimOperatorParts call
 * the services without a try block. getOperatorType turns a numeric operator code into one of the
 * three OPERATOR_ constants, or 0.
 */
package cn.dallevan.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TelephonyHelper {

    /**
     * 移动
     */
    public static final int OPERATOR_CMCC = 1;
    /**
     * 联通
     */
    public static final int OPERATOR_UNICOM = 2;
    /**
     * 电信
     */
    public static final int OPERATOR_TELECOM = 3;

    public static String getDeviceIdStub(Context context) {
        return "";
    }

    /**
     * 获取PhoneInfo
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike getImsi, this method maps a null device id to an empty string.
        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or connection info, or an exception, leads to the empty-string
            // return below.
            WifiInfo info = (wifiManager == null ? null : wifiManager.getConnectionInfo());
            if (info != null) {
                return info.getMacAddress();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }


    /**
     * check wheather sim card is ready.
     */
    public static boolean isSimReady(Context ctx) {
        // Get SIM card state
        int simState = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        // SIM_STATE_READY is the only state counted as ready; every other SIM state returns false.
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    @TargetApi(9)
    public static String getSerialNumber(Context context) {
        return "";
    }

    /**
     * Returns the file's inode via the hidden android.os.FileUtils API, or -1.
     */
    public static int getFileInode(String filePath) {
        int inode = -1;
        try {
            // The class and its FileStatus holder are looked up by name because they are not
            // public SDK types; a missing class, method or field ends in the catch and gives -1.
            Class<?> fieldClass = Class.forName("android.os.FileUtils");
            Class<?> fieldClassStatus = Class.forName("android.os.FileUtils$FileStatus");
            Method method = fieldClass.getMethod("getFileStatus", String.class, fieldClassStatus);
            Object object = fieldClassStatus.newInstance();
            Object instance = fieldClass.newInstance();
            // getFileStatus fills the FileStatus object and returns whether it succeeded; the ino
            // field is read only when it did.
            boolean result = (Boolean) method.invoke(instance, filePath, object);
            if (result) {
                Field inodeField = fieldClassStatus.getField("ino");
                inode = inodeField.getInt(object);
            } else {
                inode = -1;
            }
        } catch (Exception e) {
            inode = -1;
        }
        return inode;
    }

    /**
     * 获取运营商信息
     */
    public static String getSimOperator2(Context context) {
        // Reads the operator code only when the SIM is ready, and otherwise returns an empty
        // string.
        if (isSimReady(context)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager.getSimOperator();
            if (simOperator != null) {
                return simOperator;
            }
        }
        return "";
    }

    /**
     * 获取运营商信息
     */
    public static String[] getSimOperatorParts(Context context) {
        String operator = "";
        String[] operators = {"", ""};
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            operator = manager.getSimOperator();
        }
        // Only 5- or 6-character codes are split, three characters for MCC and the rest for MNC,
        // e.g. "46001" gives {"460", "01"}; anything else leaves both entries empty.
        if (operator != null
                && operator.length() > 4
                && operator.length() < 7) {
            String MCC = operator.substring(0, 3);
            String MNC = operator.substring(3, operator.length());
            operators[0] = MCC;
            operators[1] = MNC;
        }
        return operators;
    }

    /**
     * 获取运营商类型
     *
     * @param simOperator sim运营商标志
     * @return OPERATOR_CMCC||OPERATOR_UNICOM||OPERATOR_TELECOM
     */
    public static int getOperatorType(String simOperator) {
        int icode = 0;
        try {
            // A null or non-numeric code fails to parse and leaves icode at 0, which reaches the
            // default case and returns 0.
            icode = Integer.parseInt(simOperator);
        } catch (NumberFormatException e) {
        }

        int operator = 0;
        // Matches the whole MCC+MNC number, so "46001" parses to 46001 and yields OPERATOR_UNICOM;
        // codes not listed give 0.
        switch (icode) {
            case 46000:
            case 46002:
            case 46007:
            case 46020:
                // 中国移动
                operator = OPERATOR_CMCC;
                break;
            case 46001:
            case 46006:
                // 中国联通
                operator = OPERATOR_UNICOM;
                break;
            case 46003:
            case 46005:
            case 46011:
                // 中国电信
                operator = OPERATOR_TELECOM;
                break;
            default:
                // 其他
                operator = 0;
        }
        return operator;
    }

}
