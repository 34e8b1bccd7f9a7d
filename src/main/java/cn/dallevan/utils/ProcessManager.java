/*
 * Tells whether the calling process is the app's main process. It finds its own pid among the
 * running app processes and compares that process's name with the package name. A lazily created
 * singleton holds the latest status and process name, and checkMainProcess rewrites both on every
 * call.
 */
package cn.dallevan.utils;

import android.app.ActivityManager;
import android.content.Context;

import cn.melbenex.library.log.Logger;

import java.util.List;

/**
 * 进程管理
 */
public class ProcessManager {

    private final static Logger logger = Logger.getLogger("ProcessManager");

    private final static int STATUS_UNKNOWN = -1; //未知
    private final static int STATUS_MAIN = 1; //主进程


    private volatile static ProcessManager instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads once it is assigned.
     */
    public static ProcessManager getInstance() {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    instance = new ProcessManager();
                }
            }
        }
        return instance;
    }

    private int processStatus = STATUS_UNKNOWN;
    private String processName = "";


    /**
     * 检查进程信息
     */
    public boolean isMainProcess(Context context) {
        // Queries the process list again on every call instead of reusing the stored status.
        checkMainProcess(context);

        boolean mainResult = processStatus == STATUS_MAIN;
        return mainResult;
    }

    /**
     * 检查进程信息
     */
    public int checkMainProcess(Context context) {
        int mainProcessFlag = STATUS_UNKNOWN;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == android.os.Process.myPid()) {

                        processName = processInfo.processName;

                        String packageName = context.getApplicationContext().getPackageName();
                        // Only a process named exactly after the package counts as main; any other
                        // name, no pid match or a thrown error leaves STATUS_UNKNOWN.
                        if (packageName.equals(processName)) {
                            mainProcessFlag = STATUS_MAIN;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
        }

        //赋值
        processStatus = mainProcessFlag;

        return mainProcessFlag;
    }
}
