package cn.brivovia.uikit.browser;

import android.content.Context;

import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.webview.AGWebView;

/**
 * Every tab kind is a web page: a BrowserTab around a new AGWebView.
 */
public class BrowserTabViewFactory implements ITabView.Factory<BrowserTab> {

    @Override
    public BrowserTab create(Context context, int position, int type) {
        return new BrowserTab(context, new AGWebView(context));
    }
}
