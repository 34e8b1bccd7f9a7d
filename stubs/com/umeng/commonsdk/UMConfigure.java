// Stand-in for the UMeng common SDK (outside code): records that it was initialised; nothing is
// sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    private static volatile boolean initialized;

    public static boolean getInitStatus() {
        return initialized;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
