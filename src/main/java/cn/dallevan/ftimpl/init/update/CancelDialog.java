/*
 * Wraps a Dialog, inflated from the "flysdk_update_download_cancel" layout, that asks whether to
 * keep or cancel a download. Setters look up views in contentView by resource name and return this
 * for chaining. Each button handler dismisses the dialog before it calls the caller's listener.
 * The back key goes to the continue listener, so that listener must accept a null view.
 */
package cn.dallevan.ftimpl.init.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

/**
 * 用于显示游戏资源更新过程中的取消下载提示
 */
public class CancelDialog {
    /**
     * Package-private, and set once in the constructor.
     */
    Dialog dialog;
    private FrameLayout contentView;

    public CancelDialog(Activity context) {
        LayoutInflater _inflater = LayoutInflater.from(context);
        int _layoutID = RHelper.getLayout("flysdk_update_download_cancel");
        // The dialog can be canceled but ignores outside touches; until setContinueListener runs,
        // back cancels it without calling any listener.
        Dialog dialog = new Dialog(context, RHelper.getStyle("fly_sdk_dialog_theme"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        contentView = (FrameLayout) _inflater.inflate(_layoutID, null);
        dialog.setContentView(contentView);
        this.dialog = dialog;
    }

    /**
     * 设置继续下载点击事件
     */
    public CancelDialog setContinueListener(final View.OnClickListener listener) {
        Button continueBtn = (Button) contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        // On back key down the dialog closes and the listener gets null instead of a view.
        // Returning true consumes the key so the default cancel does not also run, and key-up
        // events return false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    listener.onClick(null);
                    isBack = true;
                }
                return isBack;
            }
        });
        return this;
    }

    /**
     * 设置取消下载点击事件
     */
    public CancelDialog setCancelListener(final View.OnClickListener listener) {
        // The cancel button has no back-key route; back always goes to the continue listener.
        Button continueBtn = (Button) contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * 设置提示消息
     */
    public CancelDialog setMessage(String string) {
        TextView messageTxt = ((TextView) contentView.findViewById(RHelper.getId("flysdk_download_cancel_msg")));
        // The argument is a resource name, not the text itself; RHelper.getString turns it into an
        // id, and setText(int) loads that string.
        messageTxt.setText(RHelper.getString(string));
        return this;
    }

    /**
     * 设置继续下载按钮提示文本
     */
    public CancelDialog setContinueText(String string) {
        Button continueBtn = ((Button) contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue")));
        continueBtn.setText(RHelper.getString(string));
        return this;
    }

    /**
     * 设置取消下载按钮提示文本
     */
    public CancelDialog setCancelText(String string) {
        Button cancelBtn = ((Button) contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel")));
        cancelBtn.setText(RHelper.getString(string));

        return this;
    }

    /**
     * 获取Dialog
     */
    public Dialog getDialog() {
        // Callers must show the returned dialog themselves, since neither the constructor nor any
        // setter calls show().
        return dialog;
    }
}
