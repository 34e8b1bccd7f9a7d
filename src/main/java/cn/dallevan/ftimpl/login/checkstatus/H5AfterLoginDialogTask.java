/*
 * Shows a dialog that hosts a NativeWebView loading the given url over the task's activity.
 * execute builds the dialog, shows it and reports the outcome through DialogCallback: success
 * after show, failed if building threw. Every later dismissal, whether from close() or the back
 * key, completes the WindowTask callback with onSuccess(null) through the dismiss listener. The
 * dialog field is shared between execute, the back-key handler and close(). The back-key handler
 * nulls it after dismissing, so isDialogShowing then reports false.
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

/**
 * 登录后，H5窗口
 */
public class H5AfterLoginDialogTask extends WindowTask {
    /**
     * Log tag taken from the runtime class name; used when the dialog is closed by the back key.
     */
    final String tag = getClass().getSimpleName();

    /**
     * The WebView of this task's dialog.
     */
    private NativeWebView sharedWebView;
    /**
     * Set by execute. Reset to null by the back-key handler, so a null value means the dialog is
     * gone.
     */
    Dialog dialog;
    private String url;
    private boolean cancelable;

    private Task.Callback<Integer> callback;
    private NativeWebViewClient.WebViewStateCallback webViewStateCallback;
    DialogCallback dialogCallback; //弹窗显示回调
    /**
     * 设置webview的容器背景是否透明
     */
    private boolean transparentContainer;

    /**
     * The same callback goes to WindowTask, whose field the dismiss listener completes.
     * webViewStateCallback is handed to the DialogWebViewClient built in createDialog.
     */
    public H5AfterLoginDialogTask(boolean cancelable, String url, Activity activity, Task.Callback<Integer> callback,
                                  NativeWebViewClient.WebViewStateCallback webViewStateCallback, DialogCallback dialogCallback, boolean transparentContainer) {
        super(activity, callback);
        this.url = url;
        this.cancelable = cancelable;
        this.callback = callback;
        this.webViewStateCallback = webViewStateCallback;
        this.dialogCallback = dialogCallback;
        this.transparentContainer = transparentContainer;
    }

    public boolean isDialogShowing() {
        // Null-safe: it returns false both before execute and after the back key has cleared the
        // field.
        return null != dialog ? dialog.isShowing() : false;
    }

    @Override
    protected void execute(Task.Callback callback) {
        // The callback parameter is not used here. The outcome goes to dialogCallback, and task
        // completion comes later from the dismiss listener.
        dialog = createDialog(webViewStateCallback);
        if (null == dialog) {

            // Reached when createDialog caught an exception, for example when a resource lookup or
            // the WebView setup threw.
            dialogCallback.failed();
            return;
        }
        dialog.show();
        // Reported as soon as the dialog is shown, before the page has finished loading.
        dialogCallback.success();
    }

    /**
     * 创建sdk窗口
     *
     * @param callback
     * @return 创建失败时为null
     */
    private Dialog createDialog(NativeWebViewClient.WebViewStateCallback callback) {
        Activity activity = getActivity();

        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog d = null;

        try {

            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");

            int theme = RHelper.getStyle("fly_sdk_dialog_nwb_theme");

            // d and dialog share one reference. The catch block can then clear d, so execute
            // receives null on failure.
            final Dialog dialog = d = new Dialog(activity, theme);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Qualified super.callback targets the callback held by WindowTask. It fires
                    // once per dismissal, whatever caused it.
                    H5AfterLoginDialogTask.super.callback.onSuccess(null);
                }
            });
            if (cancelable) {
                dialog.setCancelable(true);
                // The listener is installed only for cancelable dialogs.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // A back press delivers ACTION_DOWN and then ACTION_UP. The first event
                        // dismisses the dialog and clears it, so the second finds
                        // isDialogShowing() false and does nothing.
                        if (i == KeyEvent.KEYCODE_BACK && H5AfterLoginDialogTask.this.isDialogShowing()) {
                            LogHelper.d(tag, "被关闭，通过返回键");
                            dialogCallback.backspace();
                            H5AfterLoginDialogTask.this.dialog.dismiss();
                            H5AfterLoginDialogTask.this.dialog = null;
                        }
                        // Returning false leaves the key event unconsumed, so the dialog's default
                        // back handling still receives it.
                        return false;
                    }
                });
            } else {
                // A non-cancelable dialog ignores the back key, and touches outside were already
                // disabled above. Only close() or the page can dismiss it.
                dialog.setCancelable(false);
            }
            FrameLayout rootView = (FrameLayout) inflater.inflate(layoutId, null);


            dialog.setContentView(rootView);
            if (transparentContainer) { // 容器背景设置为透明
                // The container view is found by resource name. Its background is cleared so that
                // only the WebView content shows.
                rootView.findViewById(RHelper.getId("fl_webView_container")).setBackgroundColor(Color.TRANSPARENT);
            }
            sharedWebView = (NativeWebView) rootView.findViewById(RHelper.getId("flysdk_dialog_webview"));

            // The client receives the dialog and the state callback given to the constructor, so
            // page events can reach the caller.
            DialogWebViewClient wc = new DialogWebViewClient(dialog, callback);
            sharedWebView.setWebViewClient(wc);
            sharedWebView.setBackgroundColor(Color.TRANSPARENT);
            sharedWebView.loadUrl(url);


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built dialog. execute then calls
            // dialogCallback.failed().
            d = null;
        }
        return d;
    }

    protected void close() {

        // Requires dialog to be non-null, meaning execute succeeded and the back key has not
        // already cleared it.
        dialog.dismiss(); // 触发 DialogInterface.OnDismissListener 回调
    }


    /**
     * success and failed come from execute, and backspace from the back-key handler. error is not
     * called from this class.
     */
    public interface DialogCallback {
        void success();

        void failed();

        void error();

        void backspace(); //在弹窗中按手机返回键
    }
}
