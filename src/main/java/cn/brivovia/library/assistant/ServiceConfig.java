package cn.brivovia.library.assistant;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.module.ServiceModule;

/**
 * 进程服务配置：前台进程即应用的主进程（进程名等于包名）
 */
public class ServiceConfig extends ServiceModule {

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isForegroundProcess() {
        return AppConfig.getInstance().isMainStartup();
    }
}
