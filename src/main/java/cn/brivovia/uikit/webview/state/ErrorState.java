/*
 * Shows the container's error view on entry and passes machine.failInfo and the original URL to
 * the listener. Only EVENT_LOAD is handled, which restarts a load through the creating state; any
 * other message returns false.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.dallevan.base.utils.statemachine.State;

/**
 * 出错状态(ErrorState)
 */
class ErrorState extends State {

    final WebViewLoadMachine machine;

    ErrorState(WebViewLoadMachine machine) {
        super();
        this.machine = machine;
    }

    @Override
    public String getName() {
        return "error state";
    }

    @Override
    public void enter() {
        if (machine.container != null) {
            machine.container.showErrorState();
        }
        if (machine.listener != null) {
            machine.listener.onLoadError(machine.failInfo, machine.getOriginalUrl());
        }
    }

    @Override
    public boolean processMessage(Message message) {
        boolean consumed = false;

        switch (message.what) {
            case StateConstant.EVENT_LOAD:
                machine.transitionTo(machine.creatingState);
                consumed = true;
                break;
        }

        return consumed;
    }
}
