package cn.brivovia.uikit.webview.state;

/**
 * Page load steps reported by WebViewLoadMachine.
 */
public interface LoadListener {
    void onLoadStart(String url);

    void onLoadFinished(String url);

    void onLoadError(LoadFailInfo failInfo, String url);

    void onReceivedTitle(String title);
}
