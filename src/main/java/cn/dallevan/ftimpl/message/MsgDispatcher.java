/*
 * Splits a batch of server messages into groups by the category their template id maps to, and
 * records a received statistic for each message. It then passes each group in one call to the
 * handler registered for that category in MsgFacade. Groups without a handler are logged and
 * dropped.
 */
package cn.dallevan.ftimpl.message;

import android.util.SparseArray;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.model.ServerMsg;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息派发器
 */
public class MsgDispatcher {

    private static final String TAG = "msg#MsgDispatcher";

    public void dispatch(List<ServerMsg> msgList) {

        // A null list counts as empty, so nothing is grouped or dispatched.
        int size = msgList != null ? msgList.size() : 0;
        LogHelper.d(TAG, "dispatch msg size:" + size);
        SparseArray<List<ServerMsg>> categoryList = new SparseArray<List<ServerMsg>>();
        for (int i = 0; i < size; i++) {
            ServerMsg msg = msgList.get(i);
            int category = MsgFacade.getInstance().getCategory(msg.templateId);
            List<ServerMsg> list = categoryList.get(category);
            if (list == null) {
                list = new ArrayList<ServerMsg>();
                categoryList.put(category, list);
            }

            list.add(msg);
            MsgStat.statReceived(msg);
        }

        // SparseArray keeps keys sorted, so groups are handed out in ascending category order,
        // each keeping arrival order.
        for (int i = 0, length = categoryList.size(); i < length; i++) {
            int category = categoryList.keyAt(i);
            BaseMsgHandler handler = MsgFacade.getInstance().getHandler(category);
            if (handler != null) {
                LogHelper.d(TAG, "dispatch msg for templateCategoryId: " + category + ", handler class:" + handler.getClass());
                handler.handleMsgList(categoryList.get(category));
            } else {
                LogHelper.w(TAG, "dispatch msg for templateCategoryId: " + category + ", handler is null!");
            }
        }

    }
}
