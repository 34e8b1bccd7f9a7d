package com.selberix.framework.hybrid;

import android.os.Bundle;
import android.webkit.WebView;

import com.selberix.framework.basic.IResultListener;

import java.util.Map;

public interface INativeAppInterceptor {

    /**
     * @param msgName 拦截的msg(与onIntercept中msgName一致)
     * @return 是否拦截
     */
    boolean matchIntercept(String msgName);

    /**
     * @param wv       WebView对象(请求是从当前WebView而来)
     * @param msgName  请求消息名
     * @param data     请求数据
     * @param listener 返回的结果
     */
    void onIntercept(WebView wv, String msgName, Map<String, String> data, IResultListener listener);

    /**
     * @param wv      WebView对象(请求是从当前WebView而来)
     * @param msgName 请求消息名
     * @param data    请求数据
     * @return 返回结果
     */
    Bundle onInterceptSyn(WebView wv, String msgName, Map<String, String> data);
}
