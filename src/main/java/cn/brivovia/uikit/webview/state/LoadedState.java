/*
 * Finished state. On entry it shows the content view, clears suppressLoading, and reports the
 * title and original URL to the listener. An error event stores its LoadFailInfo and moves to the
 * error state; a new page start moves back to loading.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.dallevan.base.utils.statemachine.State;

/**
 * 加载完成状态(LoadedState)
 */
class LoadedState extends State {

    final WebViewLoadMachine machine;

    LoadedState(WebViewLoadMachine machine) {
        super();
        this.machine = machine;
    }

    @Override
    public String getName() {
        return "loaded state";
    }

    @Override
    public void enter() {
        if (machine.container != null) {
            machine.container.showContentState();
        }

        // Clearing the flag here limits back-navigation suppression to one load, so the next page
        // start shows the loading view again.
        machine.suppressLoading = false;
        if (machine.listener != null) {
            machine.listener.onReceivedTitle(machine.getTitle2());
            machine.listener.onLoadFinished(machine.getOriginalUrl());
        }
    }

    @Override
    public boolean processMessage(Message message) {
        // Starts as true; only the default branch marks a message as not handled.
        boolean consumed = true;

        switch (message.what) {
            case StateConstant.EVENT_RECEIVED_ERROR:
                machine.failInfo = (LoadFailInfo) message.obj;
                machine.transitionTo(machine.errorState);
                break;
            // Raw event 14 is handled like EVENT_PAGE_STARTED.
            case 14:
            case StateConstant.EVENT_PAGE_STARTED:
                machine.transitionTo(machine.loadingState);
                break;
            default:
                consumed = false;
        }

        return consumed;
    }
}
