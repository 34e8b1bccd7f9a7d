package cn.brivovia.library.assistant;

import cn.brivovia.library.config.AppConfig;

/**
 * 助手的运行位置：统计里的 pos 为当前进程名
 */
public class AssistantInfo {

    private static final AssistantInfo INSTANCE = new AssistantInfo();

    private AssistantInfo() {
    }

    public static AssistantInfo getInstance() {
        return INSTANCE;
    }

    public String getPosition() {
        return AppConfig.getInstance().getProcessName();
    }
}
