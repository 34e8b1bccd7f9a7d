package cn.dallevan.app;

import android.app.Application;
import android.content.Context;

/**
 * The game SDK's Application base: MultiDex is installed on a background thread while the
 * application attaches (AppInitMonitor), onCreate waits for it and then runs the SDK's early
 * set-up.
 */
public class FTSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppInitMonitor.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AppInitMonitor.getInstance().acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            AppInitMonitor.getInstance().release();
        }
        AppInitMonitor.getInstance().onCreate(this);
    }
}
