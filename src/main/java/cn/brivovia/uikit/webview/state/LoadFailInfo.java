/*
 * Plain holder for one load failure. It is sent as the message object of an error event through
 * sendFailEvent and kept in WebViewLoadMachine.failInfo for the listener.
 */
package cn.brivovia.uikit.webview.state;

public class LoadFailInfo {
    public String errorMessage; // 错误描述
    public String errorUrl; // 触发错误的页面
    public String errorCode; // 错误代码
    public boolean isNetAvailable; // 网络是否可用
    public boolean isLocalRender; // 是否是本地的網頁

    /**
     * Arguments come in a different order from the fields: code, message, URL, then the
     * local-render flag before the network flag.
     */
    public LoadFailInfo(String errorCode, String errorMessage, String errorUrl, boolean isLocalRender, boolean isNetAvailable) {
        this.errorMessage = errorMessage;
        this.errorUrl = errorUrl;
        this.errorCode = errorCode;
        this.isNetAvailable = isNetAvailable;
        this.isLocalRender = isLocalRender;
    }

    @Override
    public String toString() {
        return "LoadFailInfo{" +
            "errorMessage='" + errorMessage + '\'' +
            ", errorUrl='" + errorUrl + '\'' +
            ", errorCode='" + errorCode + '\'' +
            ", isNetAvailable=" + isNetAvailable +
            ", isLocalRender=" + isLocalRender +
            '}';
    }
}
