package cn.dallevan.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Numbers of the SIM card; "" when there is none or they may not be read.
 */
public class SimUtil {

    public static String getPhoneNumber(Context context) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number == null ? "" : number;
    }

    public static String getIccid(Context context) {
        String iccid = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccid = tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iccid == null ? "" : iccid;
    }
}
