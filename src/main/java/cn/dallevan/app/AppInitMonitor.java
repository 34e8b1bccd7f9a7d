/*
 * Gates app startup on a background MultiDex install: attachBaseContext takes the single semaphore
 * permit, and a worker thread returns it once MultiDex.install finishes, so code that calls
 * acquire() afterwards blocks until the install is done. onCreate starts logging and then crash
 * reporting, and only does so in the main process.
 */
package cn.dallevan.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.dallevan.ftimpl.preinit.PreInitializer;
import cn.dallevan.utils.ProcessManager;

import java.util.concurrent.Semaphore;

public class AppInitMonitor {

    public static final String TAG = "FTSdkApplication";

    private static AppInitMonitor sInstance = null;
    public static synchronized AppInitMonitor getInstance() {
        if (null == sInstance) {
            sInstance = new AppInitMonitor();
        }
        return sInstance;
    }

    private AppInitMonitor() {
    }

    /**
     * One permit, held from attachBaseContext until the install thread releases it; acquire() and
     * release() let other code wait for that point and must be called as a pair.
     */
    final Semaphore mLoadSemaphore = new Semaphore(1);

    public void onCreate(Context context) {
        if (ProcessManager.getInstance().isMainProcess(context)) {
            PreInitializer.with(context).initLogHelper().initCrashSdk();
        }
    }

    public void attachBaseContext(final Context context) {
        try {
            //获取锁
            mLoadSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {            //子线程执行dexInstall操作
                MultiDex.install(context);

                //释放锁
                mLoadSemaphore.release();
            }
        }).start();
    }


    public void acquire() throws InterruptedException {
        mLoadSemaphore.acquire();
    }

    public void release() {
        mLoadSemaphore.release();
    }
}
