/*
 * Runs the app's startup sequence on top of the base SDK application: if the dex load flag is set,
 * it initializes the component registry, the UI framework, WA stat logging, the security guard,
 * the push channel, crash capture and debug-only helpers, in that order. The instance is captured
 * in attachBaseContext so getInstance works before onCreate.
 */
package com.alibaba.game.assistant;

import android.content.Context;

import cn.dallevan.app.FTSdkApplication;
import cn.melbenex.library.util.DoNotStrip;
import cn.brivovia.library.assistant.AppEnvironment;
import cn.brivovia.library.assistant.ComponentRegistry;
import cn.brivovia.library.security.LoginStatusListener;
import cn.brivovia.library.security.SecurityGuardHelper;
import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.stat.StatSendThread;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.stat.wa.WaStatAdapter;
import cn.brivovia.library.svg.init.Initializer;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.framework.FrameworkInitializer;

import com.alibaba.game.assistant.crash.NGCrashHandler;
import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.net.WaNet;

public class MainApp extends FTSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // sLoadDexSuccess starts true; when it is false, every SDK initialization step is skipped.
        if (sLoadDexSuccess) {
            new InnerWrapper().initSdks(this);
        }
    }

    @DoNotStrip
    class InnerWrapper {

        void initSdks(MainApp app) {
            // 预加载 AsyncTask 类
            try {
                // Loading AsyncTask here runs its static initialization on the main thread. A
                // missing class is ignored.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                // 忽略
            }
            ComponentRegistry.init(app);
            FrameworkInitializer.init(app);

            Initializer.init(app);

            initWaLog(app);

            initWirelessGuard(app);

            // Only submits AccsInitTask to the NETWORK pool, so later steps do not wait for it.
            initACCS(app);
            // Crash 捕获
            initCrashStat(app);

            initUninstallStat(app);
            // 其它配置
            initOtherTask(app);
        }
    }

    private void initOtherTask(Context app) {
        // The cockroach helper is enabled only in debug builds.
        if (AppEnvironment.getInstance().isDebug()) {
            CockroachHelper.enableCockroach(app);
        }
    }

    private void initACCS(Context app) {
        ThreadManager.executeWithTrace(new AccsInitTask(this, NGRunnableEnum.NETWORK, app));
    }

    private static MainApp sMainApp;

    private static final NGLog LOG = NGLog.getLogger(MainApp.class.getName());

    public static final String TAG = "gameAssistant";

    static com.taobao.accs.a_2 sAccsClient = null;

    public static boolean sLoadDexSuccess = true;

    public static com.taobao.agoo.h agooRegister = new AgooRegisterHandler();

    public static void initWaLog(Context app) {
        // Any failure while wiring the WA transport and starting the sender is logged, and the
        // remaining steps still run.
        try {
            WaStatAdapter waStatAdapter = new WaStatAdapter();
            WaEnvironment.getInstance().setContext(app);
            WaNet.setTransport(waStatAdapter);
            waStatAdapter.setUp();
            StatSendThread.startSending(app);
            ActivityStat.reportWakeup();
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    public void initWirelessGuard(Context app) {
        long start = System.currentTimeMillis();
        int ret = SecurityGuardHelper.initialize(app);

        // Only a result of 0 allows login. Every outcome reports the code and the elapsed time:
        // start 1000 and end 1250 reports 250 ms.
        if (ret == 0) {
            LoginStatusListener.getInstance().setAllowed(true);
        }

        ActivityStat.reportWsgInit(ret, System.currentTimeMillis() - start);
    }

    public void initCrashStat(Context app) {
        NGCrashHandler.getInstance().init(app);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate so getInstance is non-null during initSdks.
        sMainApp = this;
    }


    public static MainApp getInstance() {
        return sMainApp;
    }

    public static com.taobao.accs.a_2 getAccsClient() {
        return sAccsClient;
    }

    private void initUninstallStat(Context context) {
        if (!AppEnvironment.getInstance().isDebug()) {
        }
    }
}
