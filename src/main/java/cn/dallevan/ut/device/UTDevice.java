package cn.dallevan.ut.device;

import android.content.Context;

public class UTDevice {

    /**
     * Returns a UTDID for the device.
     *
     * @return a UTDID for this device
     */
    public static String getUtdid(Context context) {
        return cn.dallevan.ta.utdid2.device.UTDevice.getUtdid(context);
    }

    /**
     * Returns a AID for the device.
     *
     * @return a AID for this device
     */
    public static String getAid(String appKey, String box, Context context) {
        // appKey and box are passed on together with this device's UTDID.
        return cn.dallevan.ta.utdid2.a.a.a(context).a(appKey, box, getUtdid(context));
    }

    /**
     * Returns a AID for the device.
     */
    public static void getAidAsync(String appKey, String box, Context context, AidCallback aidCallback) {
        // Same inputs as getAid, but the result is delivered to aidCallback instead of being
        // returned.
        cn.dallevan.ta.utdid2.a.a.a(context).a(appKey, box, getUtdid(context), aidCallback);
    }
}
