package cn.brivovia.library.assistant;

import cn.brivovia.library.module.HostModule;

/**
 * 宿主配置，宿主的公共设置由 AssistantProvider 填写
 */
public class HostConfig extends HostModule {

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void release() {
    }
}
