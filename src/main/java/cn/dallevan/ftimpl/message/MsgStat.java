/*
 * Builds and sends statistic events for the message module: received and handled messages,
 * handling errors, and popup count, display, refresh and close. Each method starts a LogHelper
 * builder for one BizStat event, adds the message id and other fields as string extras, marks
 * success or failure and sends the event with stat2. Message events also copy server extension
 * fields through fillServerEx.
 */
package cn.dallevan.ftimpl.message;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.ServerMsg;
import cn.dallevan.ftimpl.message.modules.MsgEntity;
import cn.dallevan.ftimpl.message.modules.popup.PopupMsg;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotItem;

/**
 * 消息收发统计
 */
public class MsgStat {

    private static final String TAG = "msg#MsgStat";

    private final static String KEY_TEMPLATE_ID = "templateId";
    private final static String KEY_MSG_ID = "msgId";
    private static final String KEY_BIZ_ID = "bizId";
    private final static String KEY_ERR_MSG = "errMsg";

    // msg
    public static void statReceived(ServerMsg msgEntity) {
        // Called once per message by MsgDispatcher before any handler runs. msgEntity must be
        // non-null, since its fields are read before fillServerEx's null check.
        LogHelper.StatBuilder builder = LogHelper.stat(BizStat.MSG_RECEIVE_NEW)
                .putExtra(KEY_MSG_ID, msgEntity.msgId)
                .putExtra(KEY_TEMPLATE_ID, String.valueOf(msgEntity.templateId));
        fillServerEx(builder, msgEntity);

        builder.markSuccess().stat2();
    }

    public static void statHandled(String msgId, int templateId, MsgEntity msgEntity, ServerMsg msg) {
        LogHelper.StatBuilder builder = LogHelper.stat(BizStat.MSG_HANDLED)
                .putExtra(KEY_MSG_ID, msgId)
                .putExtra(KEY_TEMPLATE_ID, String.valueOf(templateId));
        // Only red dot entities add actBizId; other entity types and null add nothing, since
        // instanceof is false for null.
        if (msgEntity instanceof RedDotItem) {
            builder.putExtra("actBizId", ((RedDotItem) msgEntity).bizId);
        }
        fillServerEx(builder, msg);

        builder.markSuccess().stat2();
    }

    public static void statHandleError(ServerMsg msg, String errMsg) {
        // Logged under the same MSG_HANDLED event as statHandled, but marked as a failure with the
        // error text and without server extension fields.
        LogHelper.stat(BizStat.MSG_HANDLED)
                .putExtra(KEY_MSG_ID, msg.msgId)
                .putExtra(KEY_TEMPLATE_ID, String.valueOf(msg.templateId))
                .putExtra(KEY_ERR_MSG, errMsg)
                .markFail().stat2();
    }

    // popup
    public static void statPopupCount(int size) {
        // The count is sent as a string extra.
        LogHelper.stat(BizStat.MSG_ACT_POPUP_COUNT).putExtra("popupCount", String.valueOf(size)).markSuccess().stat2();
    }

    public static void statPopupDisplay(PopupMsg msg, boolean status) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_DISPLAY).putExtra("webState", String.valueOf(status))
                .putExtra("msgId", msg.msgId).markSuccess().stat2();
        // A failed web load sends a second event, MSG_ACT_POPUP_SHOW_ERR, after the display event;
        // it is also marked success.
        if (!status) {
            LogHelper.stat(BizStat.MSG_ACT_POPUP_SHOW_ERR).putExtra("msgId", msg.msgId).markSuccess().stat2();
        }
    }

    public static void statPopupRefresh(PopupMsg msg) {
        // A refresh click carries only the message id.
        LogHelper.stat(BizStat.MSG_ACT_POPUP_CLICK_REFRESH)
                .putExtra("msgId", msg.msgId).markSuccess().stat2();
    }

    public static void statPopupClose(PopupMsg msg, int webState) {
        LogHelper.stat(BizStat.MSG_ACT_POPUP_CLOSE_BY_USER).putExtra("webState",
                String.valueOf(webState)).putExtra("msgId", msg.msgId).markSuccess().stat2();
        // A webState of 0 also logs MSG_ACT_POPUP_ERR_CLICK_CLOSE on top of the close event.
        if (webState == 0) {
            LogHelper.stat(BizStat.MSG_ACT_POPUP_ERR_CLICK_CLOSE).putExtra("msgId", msg.msgId).markSuccess().stat2();
        }
    }

    /**
     * A null message leaves the builder with only the ids already put. A null serverEx adds only
     * msgEntityId.
     */
    private static void fillServerEx(LogHelper.StatBuilder builder, ServerMsg msgEntity) {
        if (msgEntity == null) {
            LogHelper.w(TAG, "statServerEx err! msgEntity is null");
            return;
        }
        if (msgEntity.serverEx == null) {
            LogHelper.w(TAG, "statServerEx err! serverEx is null");
            builder.putExtra("msgEntityId", msgEntity.msgEntityId);
            return;
        }
        // Each extension field, including the numeric showType as text, is added alongside
        // msgEntityId.
        builder.putExtra("caller", msgEntity.serverEx.caller)
                .putExtra("showType", String.valueOf(msgEntity.serverEx.showType))
                .putExtra("sourceType", msgEntity.serverEx.sourceType)
                .putExtra("sourceId", msgEntity.serverEx.sourceId)
                .putExtra("msgEntityId", msgEntity.msgEntityId)
                .putExtra("template", msgEntity.serverEx.template);
    }

}
