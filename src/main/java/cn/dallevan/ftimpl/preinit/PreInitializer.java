package cn.dallevan.ftimpl.preinit;

import android.content.Context;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.crash.CrashManager;
import cn.dallevan.log.LogCollector;

/**
 * The SDK's set-up at application start, before FTGameSdk.init:
 * PreInitializer.with(context).initLogHelper().initCrashSdk().
 */
public class PreInitializer {

    private final Context context;

    private PreInitializer(Context context) {
        this.context = context;
        AppContextHelper.setAppContext(context);
    }

    public static PreInitializer with(Context context) {
        return new PreInitializer(context);
    }

    /**
     * Stats and error logs go to the stat store (LogCollector) from here on.
     */
    public PreInitializer initLogHelper() {
        LogCollector.getInstance().init(context);
        LogHelper.init(LogCollector.getInstance());
        return this;
    }

    /**
     * Installs the crash catcher; the SDK's task pool threads report to it as well.
     */
    public PreInitializer initCrashSdk() {
        CrashManager.getInstance().init(context);
        TaskPool.setCrashHandler(CrashManager.getInstance());
        return this;
    }
}
