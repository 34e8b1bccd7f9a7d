/*
 * Shows a WebView dialog for one url and reports to two optional listeners: window events to
 * WindowStateListener and page loading to PageStateListener. execute builds and shows the dialog,
 * or fails the task when building threw before the dialog existed. Dismissal completes the task
 * callback with onSuccess(null), pauses the WebView and calls onDismiss. The WebView client
 * handles only events whose url equals the task's url. Any error sets loadFailed, which then
 * suppresses onPageLoadSuccess. An HTTP error also closes the dialog.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class H5PageUiTask extends WindowTask {

    /**
     * Log tag taken from the runtime class name.
     */
    final String tag = getClass().getSimpleName();

    NativeWebView webView;
    Dialog dialog;

    private String url;
    boolean cancelable;
    private boolean transparentContainer;  // 设置webview的容器背景是否透明

    WindowStateListener windowStateListener;
    PageStateListener pageStateListener;

    /**
     * Set by the error callbacks and never cleared in this class. Once set, later finishes for the
     * same url still report onPageFinished but skip onPageLoadSuccess.
     */
    boolean loadFailed;

    /**
     * Either listener may be null. Every use below checks for null first.
     */
    public H5PageUiTask(final Activity activity, String url, boolean cancelable, final Task.Callback callback, final WindowStateListener windowStateListener, final PageStateListener pageStateListener, boolean transparentContainer) {
        super(activity, callback);
        this.url = url;
        this.cancelable = cancelable;
        this.transparentContainer = transparentContainer;
        this.windowStateListener = windowStateListener;
        this.pageStateListener = pageStateListener;
    }

    /**
     * Variant without listeners.
     */
    public H5PageUiTask(final Activity activity, String url, boolean cancelable, final Task.Callback callback, boolean transparentContainer) {
        this(activity, url, cancelable, callback, null, null, transparentContainer);
    }

    /**
     * Variant without listeners that is always cancelable.
     */
    public H5PageUiTask(final Activity activity, String url, final Task.Callback callback, boolean transparentContainer) {
        this(activity, url, true, callback, null, null, transparentContainer);
    }

    /**
     * Variant with listeners whose WebView container is always transparent.
     */
    public H5PageUiTask(final Activity activity, String url, boolean cancelable, final Task.Callback callback, final WindowStateListener windowStateListener, final PageStateListener pageStateListener) {
        this(activity, url, cancelable, callback, windowStateListener, pageStateListener, true);
    }

    final boolean isDialogShowing() {
        return null != dialog ? dialog.isShowing() : false;
    }

    @Override
    protected void execute(Task.Callback callback) {
        dialog = createDialog();
        if (null == dialog) {
            // this.callback is the callback held by WindowTask, completed here with a failure when
            // no dialog could be built.
            this.callback.onFailed(null);
            return;
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Activity activity = getActivity();

        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog d = null;

        try {
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");

            int theme = RHelper.getStyle("fly_sdk_dialog_nwb_theme");

            final Dialog dialog = d = new Dialog(activity, theme);

            dialog.setCanceledOnTouchOutside(false);

            // This sets the dialog's own back behaviour. The key listener below checks the same
            // flag before running its extra handling.
            dialog.setCancelable(cancelable);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogHelper.d(tag, "窗口关闭");
                    // Refers to the WindowTask callback. It is null-checked because the
                    // constructors accept a null callback.
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                    if (null != webView) {
                        // The WebView is paused whenever the dialog goes away, whichever path
                        // dismissed it.
                        webView.onPause();
                    }
                    if (null != windowStateListener) {
                        windowStateListener.onDismiss();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // The listener is always installed, but it acts only when cancelable is set.
                    // For a back press, the down event dismisses and clears the dialog, so the up
                    // event sees isDialogShowing() false.
                    if (i == KeyEvent.KEYCODE_BACK && H5PageUiTask.this.isDialogShowing() && cancelable) {
                        LogHelper.d(tag, "被关闭，通过返回键");
                        H5PageUiTask.this.dialog.dismiss();
                        // Clearing the field makes later close() calls and repeated key events do
                        // nothing.
                        H5PageUiTask.this.dialog = null;
                        if (null != windowStateListener) {
                            windowStateListener.onClosedByBackspace();
                        }
                    }
                    // Not consuming the event leaves the default cancel handling in place.
                    return false;
                }
            });

            FrameLayout rootView = (FrameLayout) inflater.inflate(layoutId, null);

            dialog.setContentView(rootView);
            if (transparentContainer) { // 容器背景设置为透明
                rootView.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(Color.TRANSPARENT);
            }
            webView = (NativeWebView) rootView.findViewById(RHelper.getId("flysdk_dialog_webview"));
            // Must run after webView is assigned, because it installs the client on that view.
            bindWebViewClient(dialog);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    private void bindWebViewClient(Dialog dialog) {
        // Passed into DialogWebViewClient. Only the timeout and the JS close request are
        // forwarded. Start, finish and success are left empty because the overridden client
        // methods below report those.
        NativeWebViewClient.WebViewStateCallback callback = new NativeWebViewClient.WebViewStateCallback() {
            @Override
            public void onPageStart(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinish(WebView view, String url) {

            }

            @Override
            public void onPageLoadSuccess(WebView view, String url) {

            }

            @Override
            public void onTimeout(String url) {
                LogHelper.d(tag, "加载页面超时，url:" + url);
                if (null != pageStateListener) {

                    // A timeout is reported as a page failure with description "onTimeout" and the
                    // fixed code -8. loadFailed is not changed here.
                    pageStateListener.onPageLoadFailed("onTimeout", -8);
                }
                if (null != windowStateListener) {
                    windowStateListener.onClosedByLoadPageTimeOut();
                }
            }

            @Override
            public void onLoadError(String url, int errorCode, String errorMessage) {
                // Only logged. Failures reach the listeners through onReceivedError and
                // onReceivedHttpError below.
                LogHelper.d(tag, "加载页面出错, url:" + url + ", errCode:" + errorCode + ", errMsg:" + errorMessage);
            }

            @Override
            public void onH5CloseSelf(String url) {
                LogHelper.d(tag, "通过JS接口关闭页面, url:" + url);
                if (null != windowStateListener) {
                    windowStateListener.onClosedByJsInvoke();
                }
            }

        };
        DialogWebViewClient client = new DialogWebViewClient(dialog, callback) {

            //内容开始加载时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The superclass methods run first, so DialogWebViewClient's own handling still
                // happens.
                super.onPageStarted(view, url, favicon);
                LogHelper.d(tag, String.format(" 加载页面开始, url = %s", url));
                // Exact string match with the task's url. A redirect target or a url that differs
                // only in its query string is ignored.
                if (isCurrentUrl(url)) {

                    if (null != pageStateListener) {

                        pageStateListener.onPageStarted();
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.d(tag, String.format(" 加载页面完成, url = %s", url));
                if (isCurrentUrl(url)) {

                    // When an error callback for this url ran before onPageFinished, success is
                    // suppressed but onPageFinished is still reported.
                    if (!loadFailed) {
                        if (null != pageStateListener) {

                            pageStateListener.onPageLoadSuccess();
                        }
                    }

                    if (null != pageStateListener) {
                        pageStateListener.onPageFinished();
                    }
                }

            }


            //加载错误或者网络中断时均会回调该方法
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogHelper.d(tag, String.format(" onReceivedError, description = %s，url = %s, errorCode = %d", description, failingUrl, errorCode));
                // Reports the failure and notifies the window listener but does not dismiss the
                // dialog, unlike the HTTP error handler below.
                if (isCurrentUrl(failingUrl)) {

                    if (null != pageStateListener) {

                        pageStateListener.onPageLoadFailed(description, errorCode);
                    }
                    loadFailed = true;
                    if (null != windowStateListener) {
                        windowStateListener.onCloseByLoadPageNetError();
                    }

                }
            }

            // onReceivedHttpError with WebResourceRequest exists only from API 23, so older
            // devices never reach this method.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String url = request.getUrl().toString();
                LogHelper.d(tag, String.format(" onReceivedHttpError , url = %s, msg = %s, errorCode = %d  ", url, errorResponse.getReasonPhrase(), errorResponse.getStatusCode()));
                if (isCurrentUrl(url)) {

                    if (null != pageStateListener) {

                        // The HTTP status and reason phrase are passed on as the error, for
                        // example 404 with its phrase.
                        pageStateListener.onPageLoadFailed(errorResponse.getReasonPhrase(), errorResponse.getStatusCode());
                    }
                    if (null != windowStateListener) {
                        windowStateListener.onCloseByLoadPageNetError();
                    }
                    loadFailed = true;
                    // close() dismisses the dialog if it is showing. That runs the dismiss
                    // listener, which completes the task with onSuccess(null) and calls onDismiss.
                    H5PageUiTask.this.close();

                }
            }
        };

        webView.setWebViewClient(client);

    }

    /**
     * Does nothing when the dialog was never shown or the back key already cleared it, so repeated
     * calls are harmless.
     */
    protected void close() {
        // 关闭正在显示的Dialog
        if (isDialogShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private boolean isCurrentUrl(String targetUrl) {
        // An empty or null task url matches nothing. Otherwise the match is case-sensitive and
        // exact.
        return !StringUtil.isEmpty(url) && url.equals(targetUrl);
    }

    public interface WindowStateListener {
        void onCloseByLoadPageNetError(); // 页面加载失败导致关闭窗口

        void onClosedByJsInvoke();  // 通过JS接口关闭窗口

        void onClosedByBackspace();  // 被关闭，通过返回键

        void onClosedByLoadPageTimeOut(); // 页面加载超时关闭

        void onDismiss();  // 窗口关闭监听
    }

    public interface PageStateListener {
        void onPageStarted();

        void onPageFinished();

        void onPageLoadSuccess();

        void onPageLoadFailed(String failDescription, int errorCode);
    }

}
