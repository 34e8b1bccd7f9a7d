package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * An H5 activity page: the rule's url in a NativeWebView, which is this view's direct child so
 * JS handlers can find the rule through the WebView's parent.
 */
public class WebViewWidget extends ActBaseView {

    private NativeWebView webView;
    private String loadedUrl;

    public WebViewWidget(Context context) {
        super(context);
    }

    public WebViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        webView = new NativeWebView(getContext());
        webView.setWebViewClient(new NativeWebViewClient(getContext(), null));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(ActRule data) {
        super.setData(data);
        // A rebind with the same url keeps the page that is already loaded.
        if (data != null && !TextUtils.isEmpty(data.url) && !data.url.equals(loadedUrl)) {
            loadedUrl = data.url;
            webView.loadUrl(data.url);
        }
    }

    public ActRule getData() {
        return data;
    }
}
