/*
 * Routes every call to XDataSdk through a four-state machine: not initialised, initialising,
 * initialised and destroying. An init message moves it to initialising, where initSdk starts the
 * SDK. The SDK's callback then posts a message that moves the machine on to initialised or back to
 * not initialised. Before that point, lifecycle, update and event messages are deferred rather
 * than handled. Once initialised, they are forwarded to the SDK. A destroy passes through the
 * destroying state, which shuts the SDK down, forgets the recorded only-once events and resets to
 * not initialised.
 */
package cn.dallevan.xdata;

import android.os.Bundle;
import android.os.Message;

import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataInitListener;
import cn.melbenex.sdk.export.XDataSdk;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.statemachine.State;
import cn.dallevan.base.utils.statemachine.StateMachine;
import cn.dallevan.utils.BundleUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XDataStateMachine extends StateMachine {
    /**
     * Public codes are sent by XDataFacade. The 100-range codes below are posted only by this
     * class to drive its own transitions.
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_RESUME = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_DESTROY = 4;
    public static final int MSG_UPDATE = 5;
    public static final int MSG_COMMIT_EVENT = 6;

    private static final int MSG_GO_INITTED = 101;
    private static final int MSG_GO_NOT_INIT = 102;
    private static final int MSG_RESET = 103;

    private static final String TAG = "xdata#XDataStateMachine";
    /**
     * Names of events committed successfully since the last destroy. It is consulted only for
     * events flagged only-once.
     */
    private Set<String> onlyOnceEvents = new HashSet<String>();

    private NotInitState notInitState = new NotInitState();
    private InitingState initingState = new InitingState();
    private InittedState initedState = new InittedState();
    private DestroyingState destroyingState = new DestroyingState();

    /**
     * These keys are shared with XDataFacade.buildEventBundle. If either side changes a key,
     * events arrive without their name, flag or parameters.
     */
    public static final String EVENT_KEY = "event";
    public static final String ONLY_ONCE_KEY = "isOnlyOnce";
    public static final String PARAM_KEY = "param";

    public class NotInitState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + "NotInitState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "NotInitState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = true;

            switch (msg.what) {
                case MSG_INIT: {
                    // The init message is deferred before the transition so that InitingState can
                    // handle it and run initSdk with the same InitParam.
                    deferMessage(msg);
                    transitionTo(initingState);
                    break;
                }
                default: {
                    // Every other message, destroy included, is deferred rather than handled here,
                    // so calls made before init are kept for a later state.
                    deferMessage(msg);
                    processed = false;
                    break;
                }
            }
            return processed;
        }
    }

    public class InitingState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + "InitingState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "InitingState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = true;

            switch (msg.what) {
                case MSG_INIT: {
                    // 初始化sdk
                    InitParam param = null;
                    // A null obj, as when init is sent without a param, falls back to a default
                    // InitParam.
                    if (null == msg.obj){
                        param = new InitParam();
                    } else {
                        param = (InitParam) msg.obj;
                    }
                    // The state does not change here. It changes only when the SDK callback posts
                    // MSG_GO_INITTED or MSG_GO_NOT_INIT.
                    initSdk(param);
                    break;
                }
                case MSG_GO_INITTED: {
                    transitionTo(initedState);
                    break;
                }
                case MSG_GO_NOT_INIT: {
                    // After a failed init the machine is not initialised again, and a new init
                    // message is needed to retry. Messages deferred meanwhile meet NotInitState's
                    // defer-everything rule again.
                    transitionTo(notInitState);
                    break;
                }
                default: {
                    // Defers events and lifecycle calls that arrive while the SDK is still
                    // starting.
                    deferMessage(msg);
                    processed = false;
                    break;
                }
            }

            return processed;
        }
    }

    public class InittedState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + "InittedState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "InittedState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = true;

            switch (msg.what){
                case MSG_RESUME: {
                    resumeSdk();
                    break;
                }
                case MSG_PAUSE: {
                    pauseSdk();
                    break;
                }
                case MSG_DESTROY: {
                    // Deferred so that DestroyingState receives the same message after the
                    // transition and calls destroySdk.
                    deferMessage(msg);
                    transitionTo(destroyingState);
                    break;
                }
                case MSG_UPDATE: {
                    InitParam param = null;
                    // A null obj falls back to a default InitParam, as in the init case.
                    if (null == msg.obj){
                        param = new InitParam();
                    } else {
                        param = (InitParam) msg.obj;
                    }
                    updateParam(param);
                    break;
                }
                case MSG_COMMIT_EVENT: {
                    Bundle bundle = msg.getData();
                    String event = bundle.getString(EVENT_KEY);
                    // Reads back the Bundle built by XDataFacade. A missing only-once flag reads
                    // as false.
                    boolean onlyOnce = bundle.getBoolean(ONLY_ONCE_KEY);
                    Bundle userExtras = bundle.getBundle(PARAM_KEY);
                    commitEvent(event, BundleUtils.toMap(userExtras), onlyOnce);
                    break;
                }
                default: {
                    // Unlike the earlier states, nothing is deferred here. A second init or a
                    // stray transition code is simply not processed.
                    processed = false;
                    break;
                }
            }

            return processed;
        }
    }

    public class DestroyingState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + " DestroyingState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "DestroyingState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = true;

            switch (msg.what){
                case MSG_DESTROY:{
                    destroySdk();
                    break;
                }
                case MSG_RESET: {
                    // MSG_RESET is posted by destroySdk, so the return to not initialised happens
                    // only after the SDK has been torn down.
                    transitionTo(notInitState);
                    break;
                }
                default: {
                    // Messages arriving during destroy are not deferred, so resume, update or
                    // event calls made in this window are not forwarded to the SDK.
                    processed = false;
                    break;
                }
            }

            return processed;
        }
    }

    private void initSdk(InitParam param){
        XDataSdk.getInstance().setDebugMode(false);
        LogHelper.d(TAG + " >> onCreate: " + formatInitParam(param));
        // The listener does not change state itself. It posts a message back into the machine, so
        // the transition is made by InitingState while it processes that message.
        XDataSdk.getInstance().onCreate(param, new XDataInitListener() {
            @Override
            public void onSuccess() {
                sendMessage(obtainMessage(MSG_GO_INITTED));
            }

            @Override
            public void onFailed(XDataException e) {
                LogHelper.e(TAG + " >> onCreate failed: " + e.getMessage());
                e.printStackTrace();
                sendMessage(obtainMessage(MSG_GO_NOT_INIT));// go to NotInitState
            }
        });
    }

    private void destroySdk(){
        XDataSdk.getInstance().onDestroy();
        // Clearing the record lets only-once events such as sdk.startup be sent again after the
        // next init.
        onlyOnceEvents.clear();
        sendMessage(obtainMessage(MSG_RESET));// go to NotInitState
        LogHelper.d(TAG + " >> onDestroy finish");
    }

    private void resumeSdk(){
        XDataSdk.getInstance().onResume();
        LogHelper.d(TAG + " >> onResume finish");
    }

    private void pauseSdk(){
        XDataSdk.getInstance().onPause();
        LogHelper.d(TAG + " >> onPause finish");
    }

    private void updateParam(InitParam param){
        LogHelper.d(TAG + " >> updateXDataParam: " + formatInitParam(param));
        // An update failure is only logged, and the machine stays initialised.
        try {
            XDataSdk.getInstance().onUpdate(param);
        } catch (XDataException e) {
            LogHelper.e(TAG + " >> updateXDataParam failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void commitEvent(String event, Map<String, String> param, boolean submitOnlyOnce){
        // 是否检查相同格式事件提交
        if (submitOnlyOnce && onlyOnceEvents.contains(event)){
            LogHelper.w(TAG + " >> commitEvent ignored, is only once msg : " + event);
        } else {
            StringBuilder builder = new StringBuilder();
            // Builds a key=value list only for the log, in the map's iteration order, e.g. roleId
            // 7 and roleLevel 3 give "roleId=7,roleLevel=3,".
            if (null != param){
                Set<String> keys = param.keySet();
                for (String key : keys){
                    builder.append(key).append("=").append(param.get(key)).append(",");
                }
            }
            LogHelper.d(TAG + " >> commitEvent: " + event + ", params: " + builder.toString());
            try {
                XDataSdk.getInstance().commitEvent(event, (Map<String, String>) param);
                // Recorded only after a successful commit, so an only-once event whose commit
                // threw can still be sent later. Every committed name is recorded, whether it was
                // flagged or not.
                onlyOnceEvents.add(event);
            } catch (XDataException e) {
                LogHelper.e(TAG + " >> commitEvent failed: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private String formatInitParam(InitParam param){
        // Returns null for a null param, which the callers' string concatenation then logs as the
        // text null.
        if (null == param)
            return null;

        StringBuilder builder = new StringBuilder();
        builder.append("InitParam> ");
        builder.append("appId:").append(param.appId).append(", ");
        builder.append("channelId:").append(param.channelId).append(", ");
        builder.append("subChannelId:").append(param.subChannelId).append(", ");
        builder.append("si:").append(param.si).append(", ");
        builder.append("sdkVer:").append(param.sdkVer).append(", ");
        builder.append("bizSrc:").append(param.bizSrc).append(", ");
        builder.append("userType:").append(param.userType).append(", ");
        builder.append("accountId:").append(param.accountId).append(", ");
        builder.append("creator:").append(param.creator).append(", ");
        builder.append("gameId:").append(param.gameId).append(", ");
        builder.append("serverId:").append(param.serverId).append(", ");
        builder.append("serverName:").append(param.serverName).append(", ");
        builder.append("roleId:").append(param.roleId).append(", ");
        builder.append("roleName:").append(param.roleName).append(", ");
        builder.append("roleLevel:").append(param.roleLevel);

        return builder.toString();
    }

    /**
     * Registers the four states and makes NotInitState the initial one. start() is called
     * separately, as XDataFacade's constructor does.
     */
    protected XDataStateMachine(String name) {
        super(name);
        addState(notInitState);
        addState(initingState);
        addState(initedState);
        addState(destroyingState);

        setInitialState(notInitState);
    }
}
