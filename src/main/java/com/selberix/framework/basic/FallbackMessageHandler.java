/*
 * Answers every message, through the listener or by return value, with a bundle flagging
 * "handle_by_default" true, ignoring name and body.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

import com.selberix.framework.tools.BundleBuilder;

class FallbackMessageHandler implements IMessageHandler {

    final MessageBus bus;

    FallbackMessageHandler(MessageBus bus) {
        this.bus = bus;
    }

    @Override
    public void handleMessage(String msgName, Bundle body, IResultListener listener) {
        // The listener is called at once, before handleMessage returns.
        listener.onResult(new BundleBuilder().putBoolean("handle_by_default", true).create());
    }

    @Override
    public Bundle handleMessageSync(String msgName, Bundle body) {
        return new BundleBuilder().putBoolean("handle_by_default", true).create();
    }
}
