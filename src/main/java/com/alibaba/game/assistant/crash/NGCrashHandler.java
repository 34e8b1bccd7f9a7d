/*
 * Catches uncaught exceptions in the main process, sends the stack trace through IPCManager as a
 * command bundle, and then ends the process. The same singleton is also the IPC business that
 * receives that bundle and reports the trace to MobclickAgent, using the context saved by init.
 * init has to run first so that the handler is installed and mContext is set; in a subprocess it
 * only stores the context.
 */
package com.alibaba.game.assistant.crash;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.brivovia.library.assistant.ProcessManager;
import cn.brivovia.library.ipc.IIPCBusiness;
import cn.brivovia.library.ipc.IIPCCallback;
import cn.brivovia.library.ipc.IPCManager;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NGCrashHandler implements IIPCBusiness, Thread.UncaughtExceptionHandler {

    private static final String TAG = "NGCrashHandler";

    /**
     * Holds the handler that was in place before init replaced it, and it is used only when the
     * trace could not be sent.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;

    private NGCrashHandler() {
    }

    private static class InstanceHolder {
        private static final NGCrashHandler INSTANCE = new NGCrashHandler();
    }

    public static NGCrashHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context mContext;

    @Override
    public IIPCBusiness getBusiness() {
        return getInstance();
    }

    public boolean init(Context context) {
        mContext = context;
        if (!ProcessManager.getInstance().isSubProcess()) {
            // 替换默认处理者
            mDefaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The default handler is replaced only outside subprocesses, so subprocesses keep
            // whatever default handler they already had.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException ,process:" + ProcessManager.getInstance().getProcessName());
        // If sending fails and there is no earlier handler, the code still takes the wait-and-kill
        // path below.
        if (!handleException(ex) && mDefaultUncaughtHandler != null) {
            // 如果没自己处理,则交由原默认处理者处理
            mDefaultUncaughtHandler.uncaughtException(thread, ex);
        } else {

            //等待2秒后结束当前进程
            try {
                // The process lives two more seconds before it is killed, and an interrupt only
                // logs and cuts the wait short.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "uncaughtException: ", e);
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", IIPCBUSINESS_CMD_HANDLE_EXCEPTION);
            bundle.putString(IIPCBUSINESS_KEY_HANDLE_EXCEPTION, getStackTrace(ex));
            // Success means only that sendSync returned without throwing; handleBusiness on the
            // receiving side looks for this same cmd value and exception key.
            IPCManager.getInstance().sendSync(NGCrashHandler.class, bundle);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "handleException error=" + e);
        }
        return false;
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    final public static int IIPCBUSINESS_CMD_HANDLE_EXCEPTION = 1000;
    final public static String IIPCBUSINESS_KEY_HANDLE_EXCEPTION = "exception";

    @Override
    public Bundle handleBusiness(Bundle args, IIPCCallback callback) {
        int cmd = args.getInt("cmd");
        if (cmd == IIPCBUSINESS_CMD_HANDLE_EXCEPTION) {
            String exception = args.getString(IIPCBUSINESS_KEY_HANDLE_EXCEPTION);
            Log.e(TAG, "handleBusiness: exception=" + exception);
            MobclickAgent.reportError(mContext, exception);
        }
        // Any cmd other than 1000 is ignored, and the incoming bundle is returned as the reply
        // either way.
        return args;
    }
}
