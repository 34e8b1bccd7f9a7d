/*
 * Polls the "msg.check" endpoint on a fixed interval and forwards each successful batch to the
 * listener given to startListenForNewMsg. Starting sends one request with scene 201, then arms a
 * chain of delayed tasks on AsyncExecutor, each of which sends a scene 0 request and re-arms
 * itself. The stopped flag, the generation counter and pendingTask end that chain. Unregistering
 * sets stopped and cancels the pending task, and a restart bumps generation so tasks from an older
 * chain do not re-arm. Responses pass through innerListener, which drops them once the listener is
 * cleared.
 */
package cn.dallevan.ftimpl.message.model.pull;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.task2.RequestTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.model.MsgFetcher;
import cn.dallevan.ftimpl.message.model.ServerMsg;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class MsgPuller implements MsgFetcher.IMsgFetcher {

    private static final String TAG = "msg#MsgPuller";

    private static final int SCENE_PULL = 0;
    private static final int SCENE_START = 201;

    //单位时长，毫秒
    private long intervalMillis = 1 * 60 * 1000;

    MsgFetcher.OnMsgReceiveListener msgListener;

    @Override
    public void startListenForNewMsg(MsgFetcher.OnMsgReceiveListener listener) {
        LogHelper.d(TAG, "startListenForNewMsg");
        this.msgListener = listener;
        // The multiplication is done in int before widening, and the default of 60 seconds gives
        // 60000 ms.
        intervalMillis = MsgFacade.getInstance().getMsgConfig().getCheckPeriod() * 1000;
        requestNewMsg(SCENE_START);
        // Bumped before scheduling, so the new chain captures the new value and any task still
        // pending from an earlier chain fails its generation check.
        generation++;
        scheduleNext();
        stopped = false;
    }

    @Override
    public void unRegisterForNewMsg(MsgFetcher.OnMsgReceiveListener listener) {
        stopped = true;
        this.msgListener = null;
        // Cancel does not interrupt, so a task already running still sends its request but sees
        // stopped and does not re-arm.
        cancelSchedule();
    }

    @Override
    public void requestImmediatelyForNewMsg() {
        requestNewMsg(SCENE_PULL);
    }

    private ScheduledFuture pendingTask = null;

    private void cancelSchedule() {
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
    }

    boolean stopped = false;
    private volatile int generation = 0;
    final void scheduleNext() {
        // Captured for each task, so re-arming only while it equals generation keeps a single live
        // chain per start.
        final int gen = generation;
        pendingTask = AsyncExecutor.schedule(intervalMillis, new Runnable() {
            @Override
            public void run() {
                // The request goes out before the stop check, so a task that fires after
                // unregistering still sends one request. innerListener then drops its result.
                requestNewMsg(SCENE_PULL);
                LogHelper.d(TAG, "schedulePullForNewMsg schedule for next pulling? " + (msgListener != null));
                if (!stopped && gen == generation) {
                    scheduleNext();
                }
            }
        });
    }


    final void requestNewMsg(final int scene) {
        LogHelper.d(TAG, "requestForNewMsg msg.check");
        final RequestTask<PullResponse> requestTask = new RequestTask<PullResponse>("msg.check",
                PullResponse.class, new Task.Callback<PullResponse>() {
            @Override
            public void onFailed(PullResponse response) {
                handleFailure(response);
            }

            @Override
            public void onSuccess(PullResponse response) {
                handleSuccess(response);
            }

            public void handleSuccess(PullResponse response) {
                MsgFacade.getInstance().setServerTime(response.data.serverTime);
                List<ServerMsg> list = response.data.msgs;
                // msgs may be absent. A null list is still forwarded, and its size is logged as 0.
                final int size = list != null ? list.size() : 0;
                LogHelper.d(TAG, "response new msg success:" + size);
                innerListener.onReceiveNewMsg(list);
            }

            public void handleFailure(PullResponse response) {
                int code = response.stateCode();
                LogHelper.w(TAG, "response new msg failed:" + response.message() + ", code:" + code);
            }
        });
        String roleId = null;
        String serverId = null;
        String token = PersistStore.getOrDefault("ft_token", null);

        // Without stored role data, serverId and roleId are sent as null.
        RoleInfo roleInfo = PersistStore.getOrDefault("ft_role_data", null);
        if (roleInfo != null) {
            serverId = roleInfo.getZoneId();
            roleId = roleInfo.getRoleId();
        }

        SDKParams params = new SDKParams();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("scene", scene);
        requestTask.setParams(params);
        LogHelper.d(TAG, "send request serverId:" + serverId + ", roleId:" + roleId);
        requestTask.run();
    }

    /**
     * This indirection lets unRegisterForNewMsg null out msgListener, so late responses are
     * ignored rather than delivered.
     */
    MsgFetcher.OnMsgReceiveListener innerListener = new MsgFetcher.OnMsgReceiveListener() {
        @Override
        public void onReceiveNewMsg(List<ServerMsg> msgs) {
            if (msgListener != null) {
                msgListener.onReceiveNewMsg(msgs);
            }
        }
    };
}
