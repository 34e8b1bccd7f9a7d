/*
 * Worker task that downloads an image and saves it through AGWebView.url2bitmapSync.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;

final class Url2BitmapTask extends NGRunnable {
    final String url;
    final Context context;

    Url2BitmapTask(NGRunnableEnum type, String url, Context context){
        super(type);

        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        // Null, empty or non-http URLs are dropped with no toast; https passes the prefix check.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            AGWebView.url2bitmapSync(context, url);
        }
    }
}
