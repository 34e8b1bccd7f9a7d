/*
 * Shows a dialog that hosts a NativeWebView and loads the given URL, run as a WindowTask. execute
 * builds the dialog through createDialog, shows it, and records a show success or failure stat.
 * The web view's client is a DialogWebViewClient wrapping a callback that only logs and counts
 * timeout, load-error and H5 self-close events. The wrapper itself dismisses the dialog after
 * those events. isShowing can be called at any time, while dismissDialog needs execute to have
 * built a dialog first.
 */
package cn.dallevan.ftimpl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.h5.DialogWebViewClient;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;

public class PhoneBindDialog extends WindowTask {

    /**
     * Per-instance log tag taken from the runtime class, so a subclass logs under its own simple
     * name.
     */
    final String tag = getClass().getSimpleName();
    private String url;
    private Dialog dialog;
    private NativeWebView webView;

    /**
     * Only stores the URL; nothing is built or loaded until execute runs.
     */
    public PhoneBindDialog(String url, Activity activity, Task.Callback<Integer> callback) {
        super(activity, callback);
        this.url= url;
    }

    /**
     * A null from createDialog means building it threw, so only the failure stat is recorded and
     * nothing is shown.
     */
    @Override
    protected void execute(Task.Callback callback) {
        dialog= this.createDialog();
        if(null == dialog) {
            LogHelper.statFail(BizStat.PHONE_DIALOG_SHOW);
        }else {
            dialog.show();
            LogHelper.statSucc(BizStat.PHONE_DIALOG_SHOW);
        }
    }

    /**
     * Layout, style and view id are all looked up by name through RHelper; any exception (a
     * missing resource or a failed cast) is caught and turns the result into null. The webView
     * field is assigned partway through, so it can already be set even when a later step fails.
     */
    private Dialog createDialog() {
        final Context context = this.getActivity();
        LayoutInflater factory = LayoutInflater.from(context);
        Dialog dialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_dialog_nwb");
            dialog = new Dialog(context, RHelper.getStyle("fly_sdk_dialog_nwb_theme"));
            dialog.setCanceledOnTouchOutside(false);
            // The layout's root must be a FrameLayout, otherwise the cast throws and the catch
            // below returns null.
            FrameLayout layout = (FrameLayout) factory.inflate(layoutId, null);
            dialog.setContentView(layout);
            webView = (NativeWebView) layout.findViewById(RHelper.getId("flysdk_dialog_webview"));
            // These overrides only log and record stats; DialogWebViewClient dismisses the dialog
            // on its own after timeout, load error and H5 close.
            webView.setWebViewClient(new DialogWebViewClient(dialog, new NativeWebViewClient.WebViewStateCallback() {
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
                    LogHelper.w(tag, "手机号绑定页面加载超时, url:"+url);
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_TIMEOUT);
                }

                @Override
                public void onLoadError(String url, int errCode, String errMsg) {
                    LogHelper.w(tag, "手机号绑定页面加载失败, url:"+url
                            +", errCode:"+errCode
                            +", errMsg:"+errMsg);
                    LogHelper.statSucc(BizStat.PHONE_WEB_VIEW_LOAD_ERROR);
                }

                @Override
                public void onH5CloseSelf(String url) {
                    LogHelper.d(tag, "手机号绑定页面被H5自己关闭, url:"+url);
                    LogHelper.statSucc(BizStat.PHONE_DIALOG_ClOSE_SELF);
                }
            }));
            // A transparent background lets the dialog theme show wherever the page itself draws
            // nothing.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Loading starts before execute shows the dialog; the client's 10 second timeout
            // begins when the page starts.
            webView.loadUrl(this.url);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    /**
     * Relies on execute having created the dialog; the field is null before that or after a failed
     * build.
     */
    protected void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Returns false before execute runs and when dialog creation failed, because the field is then
     * null.
     */
    public boolean isShowing() {
        boolean showing= false;
        if(null != dialog) {
            showing= dialog.isShowing();
        }
        return showing;
    }
}
