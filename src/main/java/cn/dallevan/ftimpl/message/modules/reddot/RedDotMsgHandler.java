/*
 * Handles red-dot messages. Counts are kept in a RedDotDataModel, and a RedDotNotifier pushes
 * changes to registered listeners. Red-dot items bypass the normal queues: the instant and delayed
 * list updates do nothing, and consuming on the UI simply reports success. Writes go through
 * setBizCount or clearBizRedDot into updateRedDotState, which notifies only when the model reports
 * a real change. Reads such as notifyNextInstantMsg, queryRedDot and getRedDotOf answer
 * synchronously from the model.
 */
package cn.dallevan.ftimpl.message.modules.reddot;

import android.text.TextUtils;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

import java.util.List;
import java.util.Map;

/**
 * 小红点消息的处理模块。
 */
public class RedDotMsgHandler extends BaseMsgHandler<RedDotItem> {

    private static final String TAG = "msg#RedDotMsgHandler";

    /** 红点通知器 */
    private RedDotNotifier notifier = new RedDotNotifier(this);

    @Override
    public void onAttach() {
        notifier.init();
    }

    @Override
    public FTMsgModel getOwnerKey() {
        return new RedDotDataModel();
    }

    private RedDotDataModel dataModel() {
        // Casts the inherited model field, so a model of any other type throws ClassCastException
        // here.
        return (RedDotDataModel) model;
    }

    /** 添加红点信息变更的监听器 */
    public void addListener(RedDotNotifier.RedDotNumChangeListener listener) {
        notifier.addListener(listener);
    }

    /** 移除红点信息变更的监听器 */
    public void removeListener(RedDotNotifier.RedDotNumChangeListener listener) {
        notifier.removeListener(listener);
    }

    /** 更新活动窗口数据，并通知所有红点变化 */
    public void updateActivity(ActWindowInfo activity) {
        dataModel().updateActWindowData(activity);
        // Notifies every node rather than working out which ones the activity data touched.
        notifier.notifyAllChanged();
    }

    @Override
    public void onDetach() {
        LogHelper.d(TAG, "onReceiveNewMsg");
        notifier.init();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Left empty because red-dot items are kept in the data model, not in a message queue.
     */
    @Override
    protected void updateInstantMsgQueue(List<RedDotItem> items) {
    }

    @Override
    protected void updateDelayMsgList(List<RedDotItem> items) {
    }

    @Override
    protected boolean consumeMsgOnUI(RedDotItem item, ConsumeMsgListener listener) {
        // Reports the item as consumed without invoking the listener.
        return true;
    }

    /**
     * 更新某个节点的红点通知数量
     * @param bizId 绑定的红点树里的节点id
     * @param count 该节点红点数量
     */
    public void setBizCount(String bizId, int count) {
        // Setting a count uses template id 101002, while clearing uses 101001 with a count of 0;
        // both share the same update path.
        updateRedDotState(bizId, 101002, count);
    }

    /** 清除给定 bizId 的红点 */
    public void clearBizRedDot(String bizId) {
        updateRedDotState(bizId, 101001, 0);
    }

    private void updateRedDotState(String bizId, int tpl, int num) {
        LogHelper.d(TAG, "updateRedDotState bizId: " + bizId + ", templateId:" + tpl + ", count:" + num);
        //首先更新数据
        boolean changed = dataModel().updateRedDotData(bizId, tpl, num);
        // When the model reports no change, nothing is published. For example, setting the same
        // count twice notifies only the first time.
        if (changed) {
            //只有成功时才进行通知。
            String mailBoxBizId = MsgFacade.getInstance().getMsgConfig().getMailBoxBizId();
            String mallBizId = MsgFacade.getInstance().getMsgConfig().getMallBizId();
            // The isEmpty checks stop an unset configured id from matching. A bizId equal to the
            // mailbox id fires only the email publish, and no leaf ids are computed for it.
            if (!TextUtils.isEmpty(mailBoxBizId) && mailBoxBizId.equals(bizId)) {
                notifier.publishEmailRedDot();
            } else if (!TextUtils.isEmpty(mallBizId) && mallBizId.equals(bizId)){
                notifier.publishMallRedDot();
            } else {
                // Any other node is resolved to its leaf ids, and only those are passed to the
                // notifier.
                List<String> dependencies = dataModel().getLeafIds(bizId);
                notifier.notifyChanged(dependencies);
            }
        }
    }

    /**
     * 获取小红点数据，这里提供同步接口 notifyNextInstantMsg
     */
    public void requestRedDot(AsyncResult<RedDotInfo> result) {
        if (result != null) {
            // The callback runs synchronously, before this method returns; a null callback skips
            // the model read entirely.
            result.returnResult(notifyNextInstantMsg());
        }
    }

    /**
     * 不论红点更新与否，返回的总是最新的红点消息。
     */
    public RedDotInfo notifyNextInstantMsg() {
        return dataModel().getServerRolePair();
    }

    /**
     * 是否拥有新消息
     * @return 如果已经拥有未读消息，就返回true，否则false。
     */
    public boolean hasNewMsg() {
        // Returns true at the first item with num greater than 0. Null lists count as empty, so an
        // empty cache yields false.
        Map<String, List<RedDotItem>> cache = dataModel().getRoleCache();
        for (String key : cache.keySet()) {
            List<RedDotItem> items = cache.get(key);
            int size = items != null ? items.size() : 0;
            for (int i = 0; i < size; ++i) {
                RedDotItem item = items.get(i);
                if (item.num > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The base cleanup runs first, then the cached data is dropped, then the notifier is
        // reset.
        dataModel().clear();
        notifier.init();
    }

    /**
     * 查询活动的红点数量。
     * @param resultCallback 结果回调
     */
    public void queryRedDot(String startTime, AsyncResult<RedDotInfo> resultCallback) {
        // The query runs even when the callback is null.
        RedDotInfo result = dataModel().queryRedDotNumResultForAct(startTime);
        if (resultCallback != null) {
            resultCallback.returnResult(result);
        }
    }

    /**
     * 获取到含有特定ID的红点信息。
     * @param bizId 如果能找到给定的id，就返回最近的红点。
     * @return 红点数量
     */
    public RedDotInfo getRedDotOf(String bizId) {
        return dataModel().getRedNumForBizId(bizId);
    }
}
