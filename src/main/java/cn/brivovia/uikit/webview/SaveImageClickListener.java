/*
 * Handles a tap on the popup's save-image item: closes the popup, then queues a download of the
 * hit-test image URL through AGWebView.url2bitmap, which saves the image to the gallery.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import cn.brivovia.uikit.adapterview.ItemLongClickedPopWindow;

class SaveImageClickListener implements View.OnClickListener {
    final WebViewLongClickListener longClickListener;
    final ItemLongClickedPopWindow window;
    final WebView.HitTestResult hitTestResult;
    final Context context;

    SaveImageClickListener(WebViewLongClickListener longClickListener, ItemLongClickedPopWindow window
            , WebView.HitTestResult hitTestResult, Context context){
        this.longClickListener = longClickListener;
        this.window = window;
        this.hitTestResult = hitTestResult;
        this.context = context;
    }

    @Override
    public void onClick(@SuppressWarnings("unused") final View v) {
        window.dismiss();
        // The popup is only shown when this extra starts with "http", so a tap here carries such a
        // URL.
        String url = hitTestResult.getExtra();
        AGWebView.url2bitmap(context, url);
    }
}
