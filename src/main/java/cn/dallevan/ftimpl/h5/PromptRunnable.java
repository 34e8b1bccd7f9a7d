/*
 * Gates a page-to-native call on the page's current URL. Only an allowed host with a non-empty
 * payload reaches H5JsBridge.dispatch. Any other check result (blocked, empty URL or special)
 * records a stat containing the URL and drops the payload.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

final class PromptRunnable implements Runnable {

    final WebView view;
    final String script;

    PromptRunnable(WebView view, String script) {
        this.view = view;
        this.script = script;
    }

    @Override
    public void run() {

        // The URL is read when this runs, not when the prompt arrived, so it reflects whatever
        // page is loaded at that moment.
        String url = view.getUrl();
        LogHelper.d("NativeApp", "webviewurl = " + url);
        int result =  UrlWhiteListChecker.getInstance().checkUrl(url);
        if (result == UrlWhiteListChecker.RESULT_ALLOWED) {
            if (script != null && !"".equals(script)) {
                H5JsBridge.dispatch(view, script);
            } else {
                LogHelper.d("NativeApp", "判断有额问题啊");
            }
        } else {
            LogHelper.stat(BizStat.H5_WHITE_LIST_ERROR_COLLECTION).put("url", url).commit();
            LogHelper.d("NativeApp", "prompt:该域名无权限进行js交互");
        }
    }
}
