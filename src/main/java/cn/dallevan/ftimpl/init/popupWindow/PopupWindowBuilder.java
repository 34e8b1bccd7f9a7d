package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * 创建 H5 弹窗任务
 */
public class PopupWindowBuilder {

    public interface OnDismissListener {
        /**
         * @param dismissType PopupWindowUiTask.DISMISS_BY_USER / DISMISS_BY_H5 / DISMISS_BY_ERROR
         * @param webState    1 页面已加载成功，0 未加载成功
         */
        void onDismiss(int dismissType, int webState);
    }

    /**
     * 初始化弹窗：地址与是否弹出由 supplier 在任务运行时给出
     */
    public static WindowTask build(Activity activity, PopupWindowUiTask.PopupDataSupplier supplier,
                                   NativeWebViewClient.WebViewStateCallback callback, OnDismissListener dismissListener) {
        return new PopupWindowUiTask(activity, supplier, new SDKParams(), callback, dismissListener);
    }

    /**
     * 指定地址的弹窗；params: windowAutoCloseOnErr (加载失败时自动关闭，默认 true)，windowCanClose
     * (可由用户关闭，默认 true)。没有 Activity 时返回 null
     */
    public static Task build(Activity activity, final String url, SDKParams params,
                             NativeWebViewClient.WebViewStateCallback callback, OnDismissListener dismissListener) {
        if (activity == null) {
            return null;
        }
        PopupWindowUiTask.PopupDataSupplier supplier = new PopupWindowUiTask.PopupDataSupplier() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public boolean needPopup() {
                return url != null && url.length() > 0;
            }
        };
        return new PopupWindowUiTask(activity, supplier, params != null ? params : new SDKParams(), callback, dismissListener);
    }
}
