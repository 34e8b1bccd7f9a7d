/*
 * Single entry point of the message module: it owns the fetcher, dispatcher and scene controller,
 * and its handler registry doubles as the started flag. When the red dot switch in MsgConfig is
 * on, startReceive creates the registry and subscribes to the fetcher. Fetched batches arrive in
 * onReceiveNewMsg and go to MsgDispatcher, which calls back into getCategory and getHandler. The
 * red dot methods forward to the handler for category 101000; while the registry is null they do
 * nothing, return false or return an empty result. It also keeps a server clock offset.
 */
package cn.dallevan.ftimpl.message;

import android.os.SystemClock;
import android.util.Log;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;
import cn.dallevan.ftimpl.message.model.MsgFetcher;
import cn.dallevan.ftimpl.message.model.ServerMsg;
import cn.dallevan.ftimpl.message.model.pull.MsgConfig;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.MsgConstants;
import cn.dallevan.ftimpl.message.modules.MsgHandlerRegistry;
import cn.dallevan.ftimpl.message.modules.MsgSceneCtrl;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotInfo;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotNotifier;

import java.util.List;

/**
 * 消息模块的统一入口
 */
public class MsgFacade implements MsgFetcher.OnMsgReceiveListener {

    private static final String TAG = "msg#MsgFacade";

    /**
     * Created eagerly when the class loads; the constructor only builds helpers and registers
     * nothing.
     */
    private static final MsgFacade INSTANCE = new MsgFacade();

    public static MsgFacade getInstance() {
        return INSTANCE;
    }

    private MsgDispatcher dispatcher;
    private MsgFetcher fetcher;
    private MsgSceneCtrl sceneCtrl;

    private MsgHandlerRegistry handlerRegistry;

    private MsgFacade() {
        this.dispatcher = new MsgDispatcher();
        this.fetcher = new MsgFetcher();
        this.sceneCtrl = new MsgSceneCtrl();
    }

    /**
     * 开始接收消息
     */
    public void startReceive() {

        // The switch is read fresh from SystemConfig on each call, so a later call can start
        // receiving after the config turns on.
        if (!getMsgConfig().getReddotOpen()) {
            LogHelper.w(TAG, "startReceiveMessage msg is not open!");
            return;
        }

        // Only the first call after construction or destroy creates handlers and subscribes, so
        // repeated calls do not register the listener twice.
        if (handlerRegistry == null) {
            handlerRegistry = new MsgHandlerRegistry();
            handlerRegistry.registerHandlers();
            LogHelper.d(TAG, "startReceiveMessage");
            fetcher.registerListener(this);
        }
    }

    /**
     * 立即触发一次消息请求
     */
    public void requestImmediately() {
        LogHelper.d(TAG, "requestImmediatelyForNewMsg, msg handler has init ? " + (handlerRegistry != null));
        // Before startReceive has succeeded, this only logs and sends no request.
        if (handlerRegistry != null) {
            LogHelper.d(TAG, "requestImmediatelyForNewMsg now!");
            fetcher.requestNow();
        }
    }

    /**
     * 重置，unregister监听，销毁
     */
    public void destroy() {
        LogHelper.d(TAG, "destroy");
        // The listener is removed before the handlers are destroyed. Nulling the registry lets
        // startReceive set everything up again and makes the business methods below return early.
        if (handlerRegistry != null) {
            fetcher.unregisterListener(this);
            handlerRegistry.destroy();
            handlerRegistry = null;
        }
    }

    @Override
    public void onReceiveNewMsg(List<ServerMsg> msgList) {
        Log.d(TAG, "onReceiveNewMsg:" + (msgList != null ? msgList.size() : 0));
        dispatcher.dispatch(msgList);
    }

    //--------------------------提供给 各消息处理模块 调用的--------------------

    public BaseMsgHandler getHandler(int templateCategoryId) {
        // Returns null before startReceive or after destroy, so MsgDispatcher then logs and drops
        // that category.
        return handlerRegistry != null ? handlerRegistry.getHandlerByCategory(templateCategoryId) : null;
    }

    public int getCategory(int templateId) {
        return MsgConstants.getCategory(templateId);
    }

    //--------------------------提供给 业务代码 调用的--------------------

    public void updateOptRedDotState(String bizId, int redDotNum) {
        // Each business method below checks the registry first, then casts the handler for 101000
        // to RedDotMsgHandler.
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "updateOptRedDotState failed for bizId:" + bizId + ", count:" + redDotNum+", msgCtrl is null!");
            return;
        }
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).setBizCount(bizId, redDotNum);
    }

    public void consumePromptRedDotState(String bizId) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "consumePromptRedDotState failed for bizId:" + bizId+", msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG, "consumePromptRedDotState bizId: " + bizId);
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).clearBizRedDot(bizId);
    }

    public void registerForRedDotNumChanged(RedDotNotifier.RedDotNumChangeListener listener) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "registerForRedDotNumChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG, "registerForRedDotNumChanged: " + listener);
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).addListener(listener);
    }

    public void unRegisterForRedDotNumChanged(RedDotNotifier.RedDotNumChangeListener listener) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "unRegisterForRedDotNumChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG, "unRegisterForRedDotNumChanged: " + listener);
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).removeListener(listener);
    }

    public void getRedDotNumOnChildForAct(String actCode, AsyncResult<RedDotInfo> callback) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "getRedDotNumOnChildForAct failed,bizId:" + actCode + ", msgCtrl is null!");
            // When receiving has not started, the callback still gets an answer synchronously:
            // RedDotInfo.EMPTY.
            callback.returnResult(RedDotInfo.EMPTY);
            return;
        }
        LogHelper.d(TAG, "getRedDotNumOnChildForAct: " + actCode);
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).queryRedDot(actCode, callback);
    }

    public void getRedDotNumForActEntrance(AsyncResult<RedDotInfo> callback) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "getRedDotNumForActEntrance failed, msgCtrl is null!");
            callback.returnResult(RedDotInfo.EMPTY);
            return;
        }
        LogHelper.d(TAG, "getRedDotNumForActEntrance");
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).requestRedDot(callback);
    }

    public boolean hasRedDotState() {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "hasRedDotStateForEntrance failed, msgCtrl is null!");
            return false;
        }
        return ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).hasNewMsg();
    }

    public boolean hasRedDotOfBiz(String subPageId) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "hasRedDotStateForEntrance failed, msgCtrl is null!");
            return false;
        }
        MsgConfig config = getInstance().getMsgConfig();
        String bizId = null;
        // Only "mall" and "mail" map to biz ids from MsgConfig; any other sub page id passes a
        // null bizId.
        if("mall".equals(subPageId)) {
            bizId = config.getMallBizId();
        } else if("mail".equals(subPageId)) {
            bizId = config.getMailBoxBizId();
        }
        return ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).getRedDotOf(bizId).count > 0;
    }

    public void notifyActWindowDataChanged(ActWindowInfo actWindowInfo) {
        if (handlerRegistry == null) {
            LogHelper.w(TAG, "notifyActWindowDataChanged failed, msgCtrl is null!");
            return;
        }
        LogHelper.d(TAG, "notifyActWindowDataChanged");
        ((RedDotMsgHandler) handlerRegistry.getHandlerByCategory(101000)).updateActivity(actWindowInfo);
    }

    //--------------------------提供给 context 调用的--------------------

    public void setScene(int sceneId) {
        sceneCtrl.setScene(sceneId);
    }

    public int getScene() {
        return sceneCtrl.getScene();
    }

    public void addSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        this.sceneCtrl.addListener(listener);
    }

    public void removeSceneChangeListener(MsgSceneCtrl.OnSceneChangeListener listener) {
        this.sceneCtrl.removeListener(listener);
    }

    //---------------------------------------------

    private long timeOffset;

    public void setServerTime(long serverTime) {
        // Stores the gap between server time and the monotonic clock since boot, so later reads
        // advance with elapsed time even if the device clock is changed.
        timeOffset = serverTime - SystemClock.elapsedRealtime();
    }

    public long getServerTime() {
        // Example: serverTime 5,000,000 set at elapsed 1,000,000 gives an offset of 4,000,000, so
        // at elapsed 1,200,000 this returns 5,200,000. An offset of 0 or less, including the
        // initial unset value, falls back to the device wall clock.
        return timeOffset <= 0 ? System.currentTimeMillis() : timeOffset + SystemClock.elapsedRealtime();
    }

    //----------------------------------------

    public MsgConfig getMsgConfig() {
        // Fetched from SystemConfig on every call rather than cached here.
        return SystemConfig.getInstance().getByAnnotation(MsgConfig.class);
    }
}
