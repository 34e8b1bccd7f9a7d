/*
 * Handler whose interception hooks do nothing: interceptFragment answers false for every message,
 * and interceptFragments ignores its arguments.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * 默认的消息处理类
 */
public class DefaultMessageHandler extends FragmentDispatcher {

    /**
     * 处理事件拦截的方法，默认拦截机制什么都没做
     * @return boolean 始终返回false
     */
    @Override
    public boolean interceptFragment(String messageId, Bundle message) {
        return false;
    }

    /**
     * 默认不做处理
     */
    @Override
    public void interceptFragments(String[] messageIds, Bundle[] message) {

    }
}
