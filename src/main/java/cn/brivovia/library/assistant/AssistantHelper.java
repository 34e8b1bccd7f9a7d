package cn.brivovia.library.assistant;

import cn.brivovia.library.module.ServiceModule;

/**
 * 助手界面辅助：只有前台（界面）进程能收到 Activity 返回的结果
 */
public class AssistantHelper {

    private static final AssistantHelper INSTANCE = new AssistantHelper();

    private AssistantHelper() {
    }

    public static AssistantHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        ServiceModule module = ServiceModule.getInstance();
        return module != null && module.isForegroundProcess();
    }
}
