/*
 * Lazily builds one process-wide ISharePref backed by a private SharedPreferences file. The first
 * call reads the Context from ServiceModule, so that Context must be available by then.
 */
package cn.brivovia.library.storage.sp;

import android.content.Context;

import cn.brivovia.library.module.ServiceModule;

public class SharePrefHolder {

    private static final String PREFS_NAME = "com.alibaba.game.storage.sp.harePrefInstance";

    /**
     * volatile lets the unlocked first null check see an instance that another thread has fully
     * constructed.
     */
    private static volatile ISharePref instance;

    public static ISharePref getInstance() {
        if (instance == null) {
            synchronized (SharePrefHolder.class) {
                if (instance == null) {
                    instance = new SharePrefImpl(ServiceModule.getInstance().getContext()
                            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }
}
