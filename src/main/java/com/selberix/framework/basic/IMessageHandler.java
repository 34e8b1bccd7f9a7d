package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * 消息处理回调
 */
public interface IMessageHandler {

    /**
     * 处理异步消息的接口
     */
    public void handleMessage(String messageId, Bundle data, IResultListener listener);

    /**
     * 同步方式接口
     */
    public Bundle handleMessageSync(String messageId, Bundle data);

}
