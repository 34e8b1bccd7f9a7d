package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;

/**
 * Log lines of the remote layer, all under one tag.
 */
public class RemoteLogger {

    private static final String TAG = "Remote";

    public static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

    public static void warn(String msg) {
        LogHelper.w(TAG, msg);
    }
}
