package cn.brivovia.library.assistant;

import cn.brivovia.library.config.AppConfig;

/**
 * 运行环境：是否为调试包
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return AppConfig.getInstance().isDebug();
    }
}
