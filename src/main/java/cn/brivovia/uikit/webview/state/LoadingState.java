/*
 * Entered from the loaded state when a new page starts. The base class starts the timeout timers,
 * and the loading view is shown only when suppressLoading is off, for example not after going
 * back.
 */
package cn.brivovia.uikit.webview.state;

/**
 * 加载中状态(LoadingState)
 */
class LoadingState extends WebViewLoadMachine.LoadingBaseState {

    final WebViewLoadMachine machine;

    LoadingState(WebViewLoadMachine machine) {
        machine.super();
        this.machine = machine;
    }

    @Override
    public String getName() {
        return "loading state";
    }

    @Override
    public void enter() {
        super.enter();

        if (!machine.suppressLoading && machine.container != null) {
            machine.container.showLoadingState();
        }
    }

}
