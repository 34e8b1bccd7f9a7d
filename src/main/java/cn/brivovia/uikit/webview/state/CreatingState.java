/*
 * This is the first loading state, entered on EVENT_LOAD from the init and error states. The base
 * enter resets timedOut, notifies the listener and starts the timers. After that, unlike
 * LoadingState, it always shows the loading view, ignoring suppressLoading.
 */
package cn.brivovia.uikit.webview.state;

import cn.brivovia.uikit.webview.AGWebView;

/**
 * 创建中状态(CreatingState)
 */
class CreatingState extends WebViewLoadMachine.LoadingBaseState {

    final WebViewLoadMachine machine;

    CreatingState(WebViewLoadMachine machine) {
        machine.super();
        this.machine = machine;
    }

    @Override
    public String getName() {
        return "creating state";
    }

    @Override
    public void enter() {
        super.enter();

        if (machine.container != null) {
            // The cast assumes the view behind the weak reference is an AGWebView; the log records
            // both its original and current URL.
            WebViewLoadMachine.LOG.trace("%s#%s#%s#%s#", "AGWebView", "creatingState:enter", machine.viewRef.get().getOriginalURL(), ((AGWebView) machine.viewRef.get()).getUrl());
            machine.container.showLoadingState();
        }
    }
}
