/*
 * Records each touch position into the AGWebView for placing the long-press popup; returning false
 * lets the WebView still handle the touch.
 */
package cn.brivovia.uikit.webview;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final AGWebView webView;

    WebViewTouchListener(AGWebView webView){
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        webView.onTouchX = (int) event.getX();
        webView.onTouchY = (int) event.getY();
        return false;
    }
}
