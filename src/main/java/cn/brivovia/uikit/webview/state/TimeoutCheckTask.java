/*
 * Runs 6000 ms after a loading state is entered, and moves the machine to the loaded state only if
 * timedOut is set and the machine is still creating or loading.
 */
package cn.brivovia.uikit.webview.state;

class TimeoutCheckTask
    implements Runnable {
    final WebViewLoadMachine.LoadingBaseState state;

    TimeoutCheckTask(WebViewLoadMachine.LoadingBaseState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (
            state.getMachine().timedOut &&
                state.getMachine().isLoadingPhase()
            ) {
            state.getMachine().transitionTo(
                state.getMachine().loadedState
            );
        }
    }
}
