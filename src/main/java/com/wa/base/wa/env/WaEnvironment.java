package com.wa.base.wa.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.thread.ThreadHelper;

/**
 * The app context, the network state and the last upload error of the stats engine.
 */
public class WaEnvironment {
    private static WaEnvironment instance;
    private static volatile int lastErrorCode;
    private static volatile String lastErrorNetwork;

    private volatile Context context;

    public static synchronized void ensureInit() {
        if (instance == null) {
            instance = new WaEnvironment();
        }
    }

    public static WaEnvironment getInstance() {
        ensureInit();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** Logged; fatal only in debug mode. */
    public void onAssertFail(String message) {
        Log.e("gzm_wa_WaEnvironment", message, new Throwable());
        if (WaConfig.isDebugFlag()) {
            throw new Error(message);
        }
    }

    public boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Any connected network other than wifi. */
    public boolean isMobile() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo getActiveNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info : null;
    }

    /** Applies a changed config on the default thread: flushes, and with upload also uploads. */
    public static void updateConfig(final boolean upload) {
        ThreadHelper.post(ThreadHelper.TYPE_DEFAULT, new Runnable() {
            @Override
            public void run() {
                WaEntry.run(upload ? WaEntry.TYPE_3 : WaEntry.TYPE_2);
            }
        });
    }

    public static void setLastError(int errorCode, String network) {
        lastErrorCode = errorCode;
        lastErrorNetwork = network;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    public static String getLastErrorNetwork() {
        return lastErrorNetwork;
    }
}
