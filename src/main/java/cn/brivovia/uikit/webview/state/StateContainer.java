package cn.brivovia.uikit.webview.state;

/**
 * The view that shows the page state the load machine is in.
 */
public interface StateContainer {
    void showLoadingState();

    void showContentState();

    void showEmptyState();

    void showErrorState();
}
