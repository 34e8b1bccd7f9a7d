package cn.brivovia.library.assistant;

import cn.brivovia.library.config.AppConfig;

/**
 * 进程信息：当前进程名，以及是否为主进程以外的子进程
 */
public class ProcessManager {

    private static final ProcessManager INSTANCE = new ProcessManager();

    private ProcessManager() {
    }

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    public String getProcessName() {
        return AppConfig.getInstance().getProcessName();
    }

    public boolean isSubProcess() {
        return !AppConfig.getInstance().isMainStartup();
    }
}
