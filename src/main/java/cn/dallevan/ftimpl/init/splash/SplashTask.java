/*
 * A UI task that can show a non-cancelable transparent splash dialog, and reports success at once
 * so the task chain goes on while the dialog stays up. onFinish dismisses the dialog. The
 * one-argument constructor always shows the splash; the SDKParams constructor shows it only when
 * "showSplash" is true, and its default is false.
 */
package cn.dallevan.ftimpl.init.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.UiTask;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.RHelper;

/**
 * 加载SplashDialog任务
 *
 */
public class SplashTask extends UiTask {

    private Context context;
    private ProgressDialog progressDialog;
    // 是否显示Splash
    private boolean showSplash;

    public SplashTask(Context context) {
        super(new Task.NoOpCallback<>());
        Check.d(context != null);
        this.showSplash = true;
        this.context = context;
        this.progressDialog = null;
    }

    public SplashTask(Context context, SDKParams params) {
        super(new Task.NoOpCallback<>());
        Check.d(context != null);
        // The splash stays off unless the params set "showSplash".
        this.showSplash = params.get("showSplash", false);
        this.context = context;
        this.progressDialog = null;
    }

    /**
     * Returns the string resource named by key, or "" if the resource lookup or the context call
     * throws.
     */
    private String getLocalizedString(String key) {
        String text = "";
        try {
            text = context.getString(RHelper.getString(key));
        } catch (Exception e) {

        }
        return text;
    }

    @Override
    protected void execute(Task.Callback callback) {
        try {
            if (showSplash) {
                // Any failure while building or showing the dialog is only printed, and the task
                // still goes on.
                progressDialog = new SplashDialog(context, RHelper.getStyle("fly_sdk_dialog_transparent"));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is reported whether or not the dialog appeared, so a splash failure never holds
        // up the steps that follow.
        this.callback.onSuccess(null);
    }

    @Override
    protected void onFinish() {
        // progressDialog stays null when the splash was off or the dialog was never built, and
        // then this does nothing.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
