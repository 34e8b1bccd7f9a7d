/*
 * On a long press over an image whose URL starts with "http", shows a save-image popup at the last
 * touch point and wires its save item to SaveImageClickListener.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import cn.brivovia.uikit.adapterview.ItemLongClickedPopWindow;

import com.alibaba.game.assistant.R;

class WebViewLongClickListener implements View.OnLongClickListener {
    final AGWebView webView;

    WebViewLongClickListener(AGWebView webView){
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View webView) {
        WebView.HitTestResult result = ((WebView)webView).getHitTestResult();
        // Returning false leaves null or unknown hit results to the default long-click handling.
        if (null == result) return false;
        int type = result.getType();
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) return false;

        final Context context = this.webView.getContext();
        ItemLongClickedPopWindow popWindow = new ItemLongClickedPopWindow(context, 5
                , AGWebView.dip2px(context, 90), AGWebView.dip2px(context, 40));
        // Let's display the menu

        switch (type) {
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
                String extra = result.getExtra();
                if(!TextUtils.isEmpty(extra) && extra.startsWith("http")){
                    // Placed at the coordinates recorded by WebViewTouchListener, 10 px below the
                    // touch.
                    popWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT
                            , this.webView.onTouchX, this.webView.onTouchY + 10);
                }
                break;
            default:
                break;
        }
        // Wired for every hit type, but only reachable when the popup was shown; true is returned
        // either way, which consumes the long press.
        popWindow.getView(R.id.item_longclicked_saveImage).setOnClickListener(
                new SaveImageClickListener(this, popWindow, result, context));
        return true;
    }
}
