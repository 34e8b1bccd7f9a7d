package cn.brivovia.library.assistant;

import cn.brivovia.library.config.AppConfig;

import java.util.UUID;

/**
 * 助手的通讯设置：缓存开启、在线模式，调试跟随安装包，会话令牌每次进程启动生成一次
 */
public class AssistantSettings {

    private static final AssistantSettings INSTANCE = new AssistantSettings();

    private final String sessionToken = UUID.randomUUID().toString();

    private AssistantSettings() {
    }

    public static AssistantSettings getInstance() {
        return INSTANCE;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    public boolean isDebugMode() {
        return AppConfig.getInstance().isDebug();
    }

    public boolean isOfflineMode() {
        return false;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
