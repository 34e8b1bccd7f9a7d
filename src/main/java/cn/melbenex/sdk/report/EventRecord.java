/*
 * Builds one event record for upload, serialised with Gson through the @Expose and @SerializedName
 * fields. create stamps the current time and game id, then fills envInfo with a run id, cached
 * game and channel info, account info and device info. Reserved keys are removed from the caller's
 * map and moved into those sections, and whatever keys remain become the params object. The order
 * of removals therefore decides which values land where, and create changes the map the caller
 * passed in.
 */
package cn.melbenex.sdk.report;

import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.core.CoreComponents;
import cn.melbenex.sdk.device.info.AppInfo;
import cn.melbenex.sdk.device.info.EnvironmentInfo;
import cn.melbenex.sdk.utils.JsonUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件数据
 */

public class EventRecord {
    private static Logger logger = Logger.getLogger(EventRecord.class.getName());
    /*
    "ts": "1234567890",      // 时间戳
    "appId" : "111111",       // 游戏Id
    "event" : "sdk.create",   // 事件名
    "params" : { ... },       // 事件参数
    "envInfo" : { ... },       // 环境信息
    */
    @Expose
    @SerializedName("ts")
    private long timestamp;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("event")
    private String event;
    @Expose
    @SerializedName("params")
    private JsonObject params;
    @Expose
    @SerializedName("apitoken")
    private String apiToken;
    @Expose
    @SerializedName("envInfo")
    private EnvInfo envInfo;

    private static class EnvInfo {
        @Expose
        @SerializedName("devInfo")
        private JsonObject devInfo;
        @Expose
        @SerializedName("accInfo")
        private JsonObject accInfo;
        @Expose
        @SerializedName("gmInfo")
        private JsonObject gmInfo; //游戏信息
        @Expose
        @SerializedName("chInfo")
        private JsonObject chInfo; //渠道信息
        @Expose
        @SerializedName("runId")
        private String runId;
    }

    /**
     * 使用参数创建事件数据
     *
     * @param event        事件
     * @param eventParams  事件参数
     * @return 事件记录
     */
    public static EventRecord create(String event, Map<String, String> eventParams) {
        assert event != null;
        assert eventParams != null;

        EventRecord eventRecord = new EventRecord();

        // The current time is only a default; a non-empty "time" entry further down replaces it.
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.appId = AppInfo.getGameId();
        eventRecord.event = event;

        eventRecord.envInfo = new EnvInfo();

        // create sets apiToken to an empty string, and nothing in this class fills it from the
        // params.
        eventRecord.apiToken = "";

        // runId defaults to the environment UUID and is overridden below by a non-empty "runid"
        // entry.
        eventRecord.envInfo.runId = EnvironmentInfo.getUuid();
        String cache = CoreComponents.getInstance().getTaskQueue().getGameInfo();
        JsonObject gmInfo = JsonUtils.parseJsonObject(cache);
        eventRecord.envInfo.gmInfo = gmInfo;
        cache = CoreComponents.getInstance().getEventRecorder().getChannelInfo();
        JsonObject chInfo = JsonUtils.parseJsonObject(cache);
        eventRecord.envInfo.chInfo = chInfo;

        //----------------来自Scheduler--------------
        JSONObject accInfo = new JSONObject();
        // Account fields are moved out of eventParams only when accountId is present; otherwise
        // personId, creator, ucid and userType stay in the map and end up in params.
        String accountId = eventParams.remove("accountId");
        if (accountId != null) {
            try {
                accInfo.put("accountId", accountId);
                accInfo.put("personId", eventParams.remove("personId"));
                accInfo.put("creator", eventParams.remove("creator"));
                accInfo.put("ucid", eventParams.remove("ucid"));
                accInfo.put("userType", eventParams.remove("userType"));
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        // An accountId in the map always makes accInfo non-empty, so the scheduler fallback
        // applies only to events starting with "sdk.role" that carry no accountId; any other event
        // without one gets an empty accInfo object.
        if (accInfo.length() == 0 && event.startsWith("sdk.role")) {
            accInfo = CoreComponents.getInstance().getScheduler().getAccountInfo();
        }
        JsonObject accountInfo = JsonUtils.parseJsonObject(accInfo);
        eventRecord.envInfo.accInfo = accountInfo;
        //----------------来自Scheduler--------------

        String time = eventParams.remove("time");
        if (!TextUtils.isEmpty(time)) {
            // A non-numeric value makes Long.parseLong throw out of create; for example
            // "1545000000000" replaces the timestamp.
            eventRecord.timestamp = Long.parseLong(time);
        }
        String temp = eventParams.remove("runid");
        if (!TextUtils.isEmpty(temp)) {
            eventRecord.envInfo.runId = temp;
        }

        // Each of net, ip, latitude, longitude and uuid is removed from the map and, when
        // non-empty, written over the matching key of this device JSON.
        JSONObject deviceInfo = CoreComponents.getInstance().getDeviceInfo().toJson();
        String netType = eventParams.remove("net");
        if (!TextUtils.isEmpty(netType)) {
            try {
                deviceInfo.put("net", netType);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        String ip = eventParams.remove("ip");
        if (!TextUtils.isEmpty(ip)) {
            try {
                deviceInfo.put("ip", ip);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        String latitude = eventParams.remove("latitude");
        if (!TextUtils.isEmpty(latitude)) {
            try {
                deviceInfo.put("latitude", latitude);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        String longitude = eventParams.remove("longitude");
        if (!TextUtils.isEmpty(longitude)) {
            try {
                deviceInfo.put("longitude", longitude);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        String uuid = eventParams.remove("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            try {
                deviceInfo.put("uuid", uuid);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        eventRecord.params = JsonUtils.parseJsonObject(new GsonBuilder().enableComplexMapKeySerialization().create().toJson(eventParams));

        JsonObject devInfo = JsonUtils.parseJsonObject(deviceInfo);
        eventRecord.envInfo.devInfo = devInfo;


        return eventRecord;
    }

}
