package cn.dallevan.ftimpl.message.modules;

/**
 * 消息模块本地数据初始化完成的回调
 */
public interface ModuleInitCallback {
    void onInitComplete();
}
