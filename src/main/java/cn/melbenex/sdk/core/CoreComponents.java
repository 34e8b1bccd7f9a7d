package cn.melbenex.sdk.core;

import cn.melbenex.sdk.device.info.AccountInfo;
import cn.melbenex.sdk.device.info.AppInfo;
import cn.melbenex.sdk.device.info.ChannelInfo;
import cn.melbenex.sdk.device.info.EnvironmentInfo;
import cn.melbenex.sdk.device.info.ServerRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of the core an EventRecord reads its info blocks from. Each block is built from the
 * info holders SdkInitializer fills, at the moment it is asked for.
 */
public class CoreComponents {

    private static final CoreComponents INSTANCE = new CoreComponents();

    private final TaskQueue taskQueue = new TaskQueue();
    private final EventRecorder eventRecorder = new EventRecorder();
    private final Scheduler scheduler = new Scheduler();
    private final EnvironmentInfo deviceInfo = new EnvironmentInfo();

    public static CoreComponents getInstance() {
        return INSTANCE;
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public EventRecorder getEventRecorder() {
        return eventRecorder;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public EnvironmentInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static class TaskQueue {

        /**
         * Game info (gmInfo): the app's package details plus the current server and role.
         */
        public String getGameInfo() {
            JSONObject json = new AppInfo().toJson();
            try {
                json.put(ServerRoleInfo.SERVER_ID_KEY, ServerRoleInfo.getServerId());
                json.put(ServerRoleInfo.SERVER_NAME_KEY, ServerRoleInfo.getServerName());
                json.put(ServerRoleInfo.ROLE_ID_KEY, ServerRoleInfo.getRoleId());
                json.put(ServerRoleInfo.ROLE_NAME_KEY, ServerRoleInfo.getRoleName());
                json.put(ServerRoleInfo.ROLE_LEVEL_KEY, ServerRoleInfo.getRoleLevel());
            } catch (JSONException ignored) {
            }
            return json.toString();
        }
    }

    public static class EventRecorder {

        /**
         * Channel info (chInfo).
         */
        public String getChannelInfo() {
            return new ChannelInfo().toJson().toString();
        }
    }

    public static class Scheduler {

        /**
         * Account info (accInfo) for events that carry none of their own.
         */
        public JSONObject getAccountInfo() {
            return new AccountInfo().toJson();
        }
    }
}
