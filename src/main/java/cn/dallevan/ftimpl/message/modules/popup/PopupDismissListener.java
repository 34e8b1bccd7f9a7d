/*
 * Bridges a popup window's dismissal back to the message handler and to the close statistic.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;

class PopupDismissListener implements PopupWindowBuilder.OnDismissListener {
    final PopupMsgHandler popupHandler;
    final ConsumeMsgListener listener;
    final PopupMsg msg;
    PopupDismissListener(PopupMsgHandler popupHandler, ConsumeMsgListener listener, PopupMsg msg) {
        this.popupHandler = popupHandler;
        this.listener = listener;
        this.msg = msg;
    }

    /**
     * Runs for every dismiss type. The handler is released before webState is recorded, and
     * webState is passed on unchanged.
     */
    @Override
    public void onDismiss(int dismissType, int webState) {
        LogHelper.d("msg#ActPopupMsgHandler", "consumeMsgOnUI onDismiss, dimissType:" + dismissType);
        // This listener comes from the base handler, so calling it marks the popup shown, clears
        // the showing flag and pulls the next queued message.
        listener.onMsgConsumed();
        MsgStat.statPopupClose(msg, webState);
    }
}
