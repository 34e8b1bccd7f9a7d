package cn.dallevan.ftimpl.message.modules.reddot;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.model.pull.MsgConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 小红点通知器。
 */
public class RedDotNotifier {


    private static final String TAG = "msg#RedDotNotifier";
    private Set<RedDotNumChangeListener> listeners = new HashSet<>();
    /**
     * Last counts sent, starting at -1 so the first fill publishes even a zero count. A key is
     * only put when the new count differs from these.
     */
    private int lastActCount = -1;
    private int lastMallCount = -1;
    private int lastEmailCount = -1;

    /** 小红点模块 */
    private RedDotMsgHandler handler;

    public void addListener(RedDotNumChangeListener listener) {
        if (listener != null) {
            // The set is guarded by its own lock, and dispatchChange iterates under the same lock.
            // A listener must not add or remove listeners inside onRedDotNumChanged: the lock is
            // reentrant, so the set would change mid-iteration.
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RedDotNumChangeListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public RedDotNotifier(RedDotMsgHandler handler) {
        this.handler = handler;
    }

    /**
     * 当红点数量发生变化的时候，需要主动调用该方法，通知发生变化的应用。
     */
    public void notifyChanged(List<String> updatedIds) {
        dispatchChange(updatedIds, false);
    }

    /**
     * 通知所有的变化
     */
    public void notifyAllChanged() {
        dispatchChange(null, true);
    }

    /**
     * With isAllUpdated false, null or empty ids do nothing at all. With true, listeners receive
     * null ids. The activity red dot is published only after all listeners ran.
     */
    public void dispatchChange(List<String> updatedIds, boolean isAllUpdated) {
        int updatedCount = updatedIds != null ? updatedIds.size() : 0;
        if (!isAllUpdated && updatedCount == 0) {
            //没有更新，直接返回
            return;
        }
        LogHelper.d(TAG, "notifyRedChangedForAct, listener size:" + listeners.size());
        synchronized (listeners) {
            for (RedDotNumChangeListener listener : listeners) {
                // Listeners run on the caller's thread while the lock is held.
                listener.onRedDotNumChanged(isAllUpdated, updatedIds);
            }
        }
        //发送活动小红点
        publishActRedDot();
    }

    public void init() {
        // This publishes the activity flag first and updates lastActCount. The async pass then
        // includes the activity key only if that count changed again in between.
        notifyAllChanged();
        //异步汇总各小红点后发送事件
        runAsync(new AsyncResult() {

            @Override
            public void returnResult(Object result) {
                // Runs on the IO thread, so the event is published off the caller's thread.
                handleResult((SDKParams) result);
            }

            public void handleResult(SDKParams params) {
                // Empty means none of the three counts changed since they were last published.
                if (!params.isEmpty()) {
                    publishEvent(params);
                }
            }
        });
    }



    /** 发送活动小红点 */
    public void publishActRedDot() {
        SDKParams params = new SDKParams();
        fillActRedDot(params);
        if (!params.isEmpty()) {
            publishEvent(params);
        }
    }

    /** 发送商城小红点 */
    public void publishMallRedDot() {
        SDKParams params = new SDKParams();
        fillMallRedDot(params);
        if (!params.isEmpty()) {
            publishEvent(params);
        }
    }

    /** 发送邮件小红点 */
    public void publishEmailRedDot() {
        SDKParams params = new SDKParams();
        fillEmailRedDot(params);
        if (!params.isEmpty()) {
            publishEvent(params);
        }
    }

    private void publishEvent(SDKParams params) {
        LogHelper.d(TAG, "publishEvent: " + params.toString());
        EventPublisher.instance().publish(SDKEventKey.ON_RED_DOT_CHANGED, params);
    }

    /**
     * 在 IO 线程中汇总活动、商城、邮件的小红点数据后回调
     */
    private void runAsync(final AsyncResult<SDKParams> result) {
        AsyncExecutor.execute(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                // The three fills update the last* fields here on the IO thread. The publish
                // methods update them on the caller's thread.
                SDKParams params = new SDKParams();
                fillActRedDot(params);
                fillMallRedDot(params);
                fillEmailRedDot(params);
                result.returnResult(params);
            }
        });
    }




    /** 填充数据到 SDKParams */
    private void fillActRedDot(SDKParams params) {
        RedDotInfo info = handler.notifyNextInstantMsg();
        // The raw count is compared, but only count > 0 is published. A count going from 2 to 3
        // publishes "activityHasNewMsg" = true again.
        if (info.count != lastActCount) {
            LogHelper.d(TAG, "notifyRedChangedForAct getRedDotNumForActEntrance returnResult:" + info.count);
            params.put("activityHasNewMsg", info.count > 0);
            lastActCount = info.count;
        }
    }

    /** 填充数据到 SDKParams */
    final void fillEmailRedDot(SDKParams params) {
        MsgConfig config = MsgFacade.getInstance().getMsgConfig();
        RedDotInfo info = handler.getRedDotOf(config.getMailBoxBizId());
        if (info.count != lastEmailCount) {
            params.put("emailHasNewMsg", info.count > 0);
            lastEmailCount = info.count;
        }
    }

    /** 填充数据到 SDKParams */
    final void fillMallRedDot(SDKParams params) {
        MsgConfig config = MsgFacade.getInstance().getMsgConfig();
        RedDotInfo info = handler.getRedDotOf(config.getMallBizId());
        if (info.count != lastMallCount) {
            params.put("mallHasNewMsg", info.count > 0);
            lastMallCount = info.count;
        }
    }

    /**
     * 当红点数量发生变化以后回调 listener 通知数量的变化。
     */
    public interface RedDotNumChangeListener {

        /**
         * 某些节点的红点数变化以后调用该方法，同步给监听器
         * @param updatedIds 发生变化的节点 id
         */
        void onRedDotNumChanged(boolean isAllUpdated, List<String> updatedIds);
    }
}
