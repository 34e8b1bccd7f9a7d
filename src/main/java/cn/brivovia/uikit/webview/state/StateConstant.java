package cn.brivovia.uikit.webview.state;

/**
 * Event ids sent to WebViewLoadMachine.
 */
public interface StateConstant {
    /** loadUrl, postUrl or reload */
    int EVENT_LOAD = 12;
    /** onPageFinished */
    int EVENT_PAGE_FINISHED = 13;
    /** onReceivedError */
    int EVENT_RECEIVED_ERROR = 19;
    /** no load finished within 15 s */
    int EVENT_TIMEOUT = 20;
    /** onPageStarted */
    int EVENT_PAGE_STARTED = 22;
    /** progress 0 */
    int EVENT_PROGRESS_START = 23;
    /** progress 100 */
    int EVENT_PROGRESS_END = 24;
}
