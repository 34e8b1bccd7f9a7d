package cn.dallevan.ftimpl.exit;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.dallevan.base.biz.BizCodes;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.BizHandler;

/**
 * 退出确认框：用户选择退出时 exitStatus 为 10201，取消为 10202，都经 onSuccess 回调；
 * 确认框无法显示时回调 onFailed。
 */
public class ExitRequest extends BizHandler {

    public ExitRequest(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    @Override
    public void execute(final Activity activity, final SDKParams params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(activity, params);
            }
        });
    }

    private void showDialog(Activity activity, final SDKParams params) {
        final Dialog dialog;
        try {
            View contentView = LayoutInflater.from(activity).inflate(RHelper.getLayout("flysdk_exit"), null);
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            contentView.findViewById(RHelper.getId("flysdk_exit_dialog_exit_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish(params, BizCodes.EXIT_CONFIRMED);
                }
            });
            contentView.findViewById(RHelper.getId("flysdk_exit_dialog_cancel_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish(params, BizCodes.EXIT_CANCELED);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(new SDKParams(params));
        }
    }

    private void finish(SDKParams params, int exitStatus) {
        SDKParams result = new SDKParams(params);
        result.put("exitStatus", exitStatus);
        listener.onSuccess(result);
    }
}
