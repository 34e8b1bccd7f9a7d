/*
 * Shows popup messages as web windows over the current activity. Only template 902001 opens a
 * window. Its window params come from the message, a web callback records load statistics, and a
 * dismiss listener hands control back to the base handler's queue.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.Task;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

/** 处理活动弹窗消息（依据场景展示）
 */
public class PopupMsgHandler extends BaseMsgHandler<PopupMsg> {
    private static final String TAG = "msg#ActPopupMsgHandler";

    @Override
    public FTMsgModel getOwnerKey() {
        return new PopupMsgModel();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }


    @Override
    protected boolean consumeMsgOnUI(final PopupMsg msgEntity, final ConsumeMsgListener listener) {
        LogHelper.d(TAG, "consumeMsgOnUI, msg:" + msgEntity.msgEntityId);
        if(msgEntity.templateId == 902001) {
            SDKParams params = new SDKParams();
            // The window stays open on load errors instead of closing itself.
            params.put("windowAutoCloseOnErr",false);
            params.put("windowCanClose", !msgEntity.noneExit);  //为true时表明可退出，false表明不可退出

            Task task = PopupWindowBuilder.build(ActivityDetector.getInstance().getCurrentActivity(),
                    msgEntity.url, params, new PopupWebCallback(msgEntity), new PopupDismissListener(this, listener, msgEntity));
            // build may return null, in which case no window is opened here.
            if (task != null) {
                task.run();
            }
        }

        return true;
    }

    /**
     * Turns web view events into popup statistics; pageLoaded tells a first page start apart from
     * a reload.
     */
    private static class PopupWebCallback implements NativeWebViewClient.WebViewStateCallback {
        PopupMsg msg;
        public PopupWebCallback(PopupMsg msg) {
            this.msg = msg;
        }
        private boolean pageLoaded = false;

        @Override
        public void onPageStart(WebView view, String url, Bitmap bitmap) {
            // A page start after a finished load counts as a refresh; the first start is not
            // counted.
            if (pageLoaded) {
                MsgStat.statPopupRefresh(msg);
            }
        }

        @Override
        public void onH5CloseSelf(String url) {
        }

        @Override
        public void onPageFinish(WebView view, String url) {
            pageLoaded = true;
        }

        @Override
        public void onPageLoadSuccess(WebView view, String url) {
            MsgStat.statPopupDisplay(msg, true);
        }

        @Override
        public void onTimeout(String url) {
            // Timeouts and load errors both count as a failed display.
            MsgStat.statPopupDisplay(msg, false);
        }

        @Override
        public void onLoadError(String url, int errorCode, String description) {
            MsgStat.statPopupDisplay(msg, false);
        }
    }
}
