// Stand-in for the Taobao ACCS push SDK (outside code): keeps the app key per environment.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {

    static volatile String appKey;
    static volatile int env;

    public static void setAppkey(Context context, String appKey, int env) {
        ACCSManager.appKey = appKey;
        ACCSManager.env = env;
    }
}
