package cn.dallevan.ftimpl.message.modules.tips;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

/**
 * 提示条消息: 在当前界面顶部展示一条提示, displayTime 秒后或点关闭时收起
 */
public class TipsMsgHandler extends BaseMsgHandler<TipsMsg> {
    private static final String TAG = "msg#TipsMsgHandler";
    private static final int DEFAULT_DISPLAY_SECONDS = 5;

    @Override
    protected FTMsgModel getOwnerKey() {
        return new TipsMsgModel();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected boolean consumeMsgOnUI(TipsMsg msgEntity, final ConsumeMsgListener listener) {
        LogHelper.d(TAG, "consumeMsgOnUI, msg:" + msgEntity.msgEntityId);
        Activity activity = ActivityDetector.getInstance().getCurrentActivity();
        final ViewGroup container = activity != null ? (ViewGroup) activity.findViewById(android.R.id.content) : null;
        if (container == null) {
            // 没有可展示的界面, 直接消费掉以免阻塞后续消息
            listener.onMsgConsumed();
            return false;
        }

        final View tipView = LayoutInflater.from(activity).inflate(RHelper.getLayout("fly_msg_tip_content_layout"), container, false);
        ((TextView) tipView.findViewById(RHelper.getId("flysdk_tv_content"))).setText(msgEntity.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        container.addView(tipView, lp);

        final Runnable dismiss = new Runnable() {
            private boolean done = false;

            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                container.removeView(tipView);
                listener.onMsgConsumed();
            }
        };
        tipView.findViewById(RHelper.getId("flysdk_img_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHandler.removeCallbacks(dismiss);
                dismiss.run();
            }
        });
        int seconds = msgEntity.displayTime > 0 ? msgEntity.displayTime : DEFAULT_DISPLAY_SECONDS;
        UIHandler.postDelayed(dismiss, seconds * 1000L);
        return true;
    }
}
