package cn.dallevan.base.crash;

import android.content.Context;

/**
 * Catches the process' uncaught exceptions; threads made by the SDK's pools get its handler.
 */
public interface ICrashHandler {
    void init(Context context);

    void exit();

    /**
     * Makes sure the given thread reports its uncaught exceptions to this handler.
     */
    void insureCrashHandler(Thread currentThread);

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();
}
