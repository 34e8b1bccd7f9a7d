package cn.dallevan.ftimpl.init.popupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * H5 弹窗：对话框中的 WebView，带加载中、加载失败(刷新)与关闭按钮。没有需要弹出的内容时回调
 * onFailed；弹出后在关闭时回调 onSuccess。
 */
public class PopupWindowUiTask extends WindowTask {
    private static final String TAG = "PopupWindowUiTask";

    public static final int DISMISS_BY_USER = 1;
    public static final int DISMISS_BY_H5 = 2;
    public static final int DISMISS_BY_ERROR = 3;

    public interface PopupDataSupplier {
        String getUrl();

        boolean needPopup();
    }

    private final PopupDataSupplier supplier;
    private final boolean autoCloseOnErr;
    private final boolean canClose;
    private final NativeWebViewClient.WebViewStateCallback stateCallback;
    private final PopupWindowBuilder.OnDismissListener dismissListener;

    private Dialog dialog;
    private NativeWebView webView;
    private View loadingView;
    private View errorView;
    private int webState = 0;
    private boolean dismissed = false;

    public PopupWindowUiTask(Activity activity, PopupDataSupplier supplier, SDKParams params,
                             NativeWebViewClient.WebViewStateCallback stateCallback,
                             PopupWindowBuilder.OnDismissListener dismissListener) {
        super(activity);
        this.supplier = supplier;
        this.autoCloseOnErr = params.get("windowAutoCloseOnErr", true);
        this.canClose = params.get("windowCanClose", true);
        this.stateCallback = stateCallback;
        this.dismissListener = dismissListener;
    }

    @Override
    protected void execute(Task.Callback callback) {
        String url = null;
        try {
            if (supplier.needPopup()) {
                url = supplier.getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(url) || getActivity() == null || getActivity().isFinishing()) {
            LogHelper.d(TAG, "no popup to show");
            callback.onFailed(null);
            return;
        }
        dialog = createDialog();
        if (dialog == null) {
            callback.onFailed(null);
            return;
        }
        dialog.show();
        LogHelper.d(TAG, "popup url = " + url);
        webView.loadUrl(url);
    }

    private Dialog createDialog() {
        final Activity activity = getActivity();
        try {
            Dialog popup = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            popup.setCancelable(false);
            popup.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(activity).inflate(RHelper.getLayout("flysdk_dialog_nwb_state"), null);
            popup.setContentView(layout);
            webView = (NativeWebView) layout.findViewById(RHelper.getId("flysdk_dialog_webview"));
            loadingView = layout.findViewById(RHelper.getId("flysdk_loading_vg"));
            errorView = layout.findViewById(RHelper.getId("flysdk_err_view"));
            View closeBtn = layout.findViewById(RHelper.getId("flysdk_close_btn"));
            View refreshBtn = layout.findViewById(RHelper.getId("flysdk_refresh_btn"));

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(new NativeWebViewClient(activity, new StateCallback()));
            closeBtn.setVisibility(canClose ? View.VISIBLE : View.GONE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(DISMISS_BY_USER);
                }
            });
            refreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    webView.reload();
                }
            });
            popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (canClose && event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss(DISMISS_BY_USER);
                    }
                    return true;
                }
            });
            return popup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void dismiss(int dismissType) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        try {
            dialog.dismiss();
            webView.destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dismissType, webState);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * 维护加载中/失败视图并转给调用方的回调；关闭后不再转发
     */
    private class StateCallback implements NativeWebViewClient.WebViewStateCallback {

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            if (dismissed) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            if (stateCallback != null) {
                stateCallback.onPageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinish(WebView view, String url) {
            if (dismissed) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            if (stateCallback != null) {
                stateCallback.onPageFinish(view, url);
            }
        }

        @Override
        public void onPageLoadSuccess(WebView view, String url) {
            if (dismissed) {
                return;
            }
            webState = 1;
            errorView.setVisibility(View.GONE);
            if (stateCallback != null) {
                stateCallback.onPageLoadSuccess(view, url);
            }
        }

        @Override
        public void onTimeout(String url) {
            if (dismissed) {
                return;
            }
            if (stateCallback != null) {
                stateCallback.onTimeout(url);
            }
            onLoadFailed();
        }

        @Override
        public void onLoadError(String url, int errCode, String errMsg) {
            if (dismissed) {
                return;
            }
            if (stateCallback != null) {
                stateCallback.onLoadError(url, errCode, errMsg);
            }
            onLoadFailed();
        }

        @Override
        public void onH5CloseSelf(String url) {
            if (dismissed) {
                return;
            }
            if (stateCallback != null) {
                stateCallback.onH5CloseSelf(url);
            }
            // the JS bridge calls this off the UI thread
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss(DISMISS_BY_H5);
                }
            });
        }

        private void onLoadFailed() {
            webState = 0;
            if (autoCloseOnErr) {
                dismiss(DISMISS_BY_ERROR);
            } else {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
