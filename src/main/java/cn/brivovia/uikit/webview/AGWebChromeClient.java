/*
 * Turns WebView page-load progress into state-machine events: progress 0 sends
 * EVENT_PROGRESS_START, progress 100 sends EVENT_PROGRESS_END, and every value is traced to the
 * log together with the current URL.
 */
package cn.brivovia.uikit.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebViewLoadMachine;

public class AGWebChromeClient extends WebChromeClient implements StateConstant{
    private static final NGLog LOG = NGLog.getLogger(AGWebChromeClient.class.getName());

    /**
     * Null when built with the no-arg constructor; then progress is only logged, never forwarded.
     */
    WebViewLoadMachine mLoadStateMachine;

    public AGWebChromeClient(){}

    public AGWebChromeClient(WebViewLoadMachine stateMachine){
        mLoadStateMachine = stateMachine;
    }

    /**
     * (0~100)
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Intermediate values such as 45 send nothing.
        if(newProgress == 0){
            if(mLoadStateMachine != null){
                mLoadStateMachine.sendEvent(EVENT_PROGRESS_START);
            }
        }else if(newProgress == 100){
            if(mLoadStateMachine != null){
                mLoadStateMachine.sendEvent(EVENT_PROGRESS_END);
            }
        }
        LOG.trace("%s#%s#%d#%s#", AGWebView.TAG, "onProgressChanged", newProgress, view.getUrl());
    }

}
