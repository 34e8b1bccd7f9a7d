/*
 * Receives a module name and that module's data string from the push dispatcher.
 */
package com.alibaba.game.assistant.accs;

public interface IAgooMsgObserver {
    void onMessage(String module, String data);
}
