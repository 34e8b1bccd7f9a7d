/*
 * Shows a modal dialog that displays the reject message of a LoginResult with a single confirm
 * button. setLoginResult must run before execute, because createDialog reads
 * loginResult.getRejectMsg(). Pressing the button records a stat, dismisses the dialog and
 * completes the task with onSuccess(null). If no dialog could be built, a failure stat is recorded
 * and the task completes with onFailed(null).
 */
package cn.dallevan.ftimpl.login.checkstatus;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.login.LoginResult;

public class LoginInterceptTask extends WindowTask {

    private LoginResult loginResult;
    private Dialog dialog;

    public LoginInterceptTask(Activity activity, Task.Callback<Void> callback) {
        super(activity, callback);
    }

    /**
     * Must be called before execute. createDialog dereferences this value while filling in the
     * message text.
     */
    public void setLoginResult(final LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    protected void execute(Task.Callback callback) {

        // Null only when an exception is thrown before the Dialog object is constructed. d is
        // assigned as soon as the Dialog exists.
        dialog = createDialog();
        if (dialog == null) {
            LogHelper.statFail(BizStat.LOGIN_INTERCEPT_SHOW);
            // this.callback is the callback held by WindowTask, which was passed in through the
            // constructor.
            this.callback.onFailed(null);
            return;
        }
        dialog.show();
        LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_SHOW);
    }
    protected void close() {
        // 关闭Dialog并回调成功
        dialog.dismiss();
        // Success is reported after dismissal, and only on the path that starts from the confirm
        // button.
        callback.onSuccess(null);
    }


    private Dialog createDialog() {
        Dialog d = null;
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        try {
            int layoutId = RHelper.getLayout("flysdk_notopen");
            FrameLayout contentView = (FrameLayout) inflater.inflate(layoutId, null);
            int theme = RHelper.getStyle("fly_sdk_dialog_theme");
            // The Dialog is created with the activity. Only the inflater uses the application
            // context.
            final Dialog dialog = d = new Dialog(activity, theme);

            dialog.setContentView(contentView);
            // Not cancelable, so the confirm button is the only way to close the dialog.
            dialog.setCancelable(false);

            TextView msg = (TextView) contentView.findViewById(RHelper.getId("flysdk_no_open_msg"));
            // The text comes straight from the login result. A null loginResult throws here and
            // lands in the catch below.
            msg.setText(loginResult.getRejectMsg());
            Button btn = (Button) contentView.findViewById(RHelper.getId("flysdk_no_open_dialog_ok_btn"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_CONFIRM_CLICK);
                    close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

        return d;
    }
}
