/*
 * Static helpers that turn app activity into analytics events: each method builds a WaEventBuilder
 * or WaEventBuilderCompat with fixed keys and sends it to a WA category, and most also send a
 * parallel UMeng event through MobclickAgent with MainApp as the context. No state is kept, so the
 * methods can be called in any order. Both back ends get their own key set, and the two are not
 * always the same.
 */
package cn.brivovia.library.stat;

import android.text.TextUtils;

import cn.brivovia.library.assistant.AssistantInfo;
import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaEventBuilderCompat;
import cn.brivovia.library.stat.wa.WaSender;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivityStat {

    /**
     * Sends the result code and duration as strings to the ctBase category, with no UMeng
     * counterpart.
     */
    public static void reportWsgInit(int result, long duration) {

        WaEventBuilder event = WaEventBuilder.createEvent("act_wsg_init");
        event.addParam("init_result", String.valueOf(result));
        event.addParam("init_duration", String.valueOf(duration));
        WaSender.sendEvent("ctBase", event);
    }

    /**
     * The boolean result is sent as the text "true" or "false" by String.valueOf.
     */
    public static void reportWsgConsume(int type, long value, boolean result) {

        WaEventBuilder event = WaEventBuilder.createEvent("act_wsg_consume");
        event.addParam("consume_type", String.valueOf(type));
        event.addParam("consume_value", String.valueOf(value));
        event.addParam("consume_result", String.valueOf(result));
        WaSender.sendEvent("ctBase", event);
    }

    public static void reportBookGame(String gameId, String gameName, String mobile) {
        WaEventBuilder wa = WaEventBuilder.createEvent("ActBaseBookGame");
        wa.addParam("BookGameId", gameId);
        wa.addParam("BookGameName", gameName);
        wa.addParam("BookGameMobile", mobile);
        WaSender.sendEvent("ctBase", wa);

        // The mobile value goes to WA only; the UMeng map carries just the game id and name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("BookGameId", gameId);
        map.put("BookGameName", gameName);

        MobclickAgent.onEvent(MainApp.getInstance(), "ActBaseBookGame", map);
    }

    /**
     * Reports to UMeng only; the gameName argument is sent under the "GameId" key and downTask
     * under "Status".
     */
    public static void reportDownload(String gameName, String downTask) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("GameId", gameName);
        map.put("Status", downTask);
        MobclickAgent.onEvent(MainApp.getInstance(), "ActDownloadGame", map);
    }

    /**
     * Goes through sendSimpleEvent on the "forced" category, tagged with the assistant's current
     * position from AssistantInfo.
     */
    public static void reportWakeup() {
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent("wakeup");

        eb.addParam("pos", AssistantInfo.getInstance().getPosition());

        WaSender.sendSimpleEvent("forced", eb);
    }

    /**
     * 安装结果上报
     * 
     * @param instlType 安装类型
     * @param pkgName 包名
     * @param result 结果
     */
    public  static void reportInstall(int instlType, String pkgName, int result) {
        WaEventBuilder event = WaEventBuilder.createEvent("ActInstallGame");
        event.addParam("Type", String.valueOf(instlType));
        event.addParam("GameId", pkgName);
        event.addParam("Result", String.valueOf(result));
        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        Map map = new HashMap();
        // The UMeng key carries the type number itself, so an install type of 2 is sent as the key
        // "Type2" with the value "2", while WA gets the plain key "Type".
        map.put("Type" + instlType, String.valueOf(instlType));
        map.put("GameId", pkgName);
        map.put("Result", String.valueOf(result));
        MobclickAgent.onEvent(MainApp.getInstance(), "ActInstallGame", map);
    }
    
    

    /**
     * Copies the same nine ShareParameter fields to WA (under ShareEvent=ShareInvoke) and to
     * UMeng's "ShareInvoke" event, reading each field twice.
     */
    public static void reportShareInvoke(ShareParameter param) {
        WaEventBuilder event = WaEventBuilder.createEvent("ActShare");
        event.addParam("ShareEvent", "ShareInvoke");
        event.addParam("title", param.getString("title"));
        event.addParam("content", param.getString("content"));
        event.addParam("shareUrl", param.getString("shareUrl"));
        event.addParam("adWord", param.getString("adWord"));
        event.addParam("adUrl", param.getString("adUrl"));
        event.addParam("iconUrl", param.getString("iconUrl"));
        event.addParam("from", param.getString("from"));
        event.addParam("shareType", param.getString("shareType"));
        event.addParam("platform", param.getString("platform"));
        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", param.getString("title"));
        map.put("content", param.getString("content"));
        map.put("shareUrl", param.getString("shareUrl"));
        map.put("adWord", param.getString("adWord"));
        map.put("adUrl", param.getString("adUrl"));
        map.put("iconUrl", param.getString("iconUrl"));
        map.put("from", param.getString("from"));
        map.put("shareType", param.getString("shareType"));
        map.put("platform", param.getString("platform"));

        MobclickAgent.onEvent(MainApp.getInstance(), "ShareInvoke", map);
    }

    /**
     * 分享事件计数
     */
    public static void reportShareSuccess() {
        WaEventBuilder event = WaEventBuilder.createEvent("ActShare");
        event.addParam("ShareEvent", "ShareSuccess");
        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        MobclickAgent.onEvent(MainApp.getInstance(), "ShareEvent", "ShareSuccess");

    }

    public static void reportShareCancel() {
        WaEventBuilder event = WaEventBuilder.createEvent("ActShare");
        event.addParam("ShareEvent", "ShareCancel");
        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        MobclickAgent.onEvent(MainApp.getInstance(), "ShareEvent", "ShareCancel");
    }

    public static void reportShareFail() {
        WaEventBuilder event = WaEventBuilder.createEvent("ActShare");
        event.addParam("ShareEvent", "ShareFail");
        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        MobclickAgent.onEvent(MainApp.getInstance(), "ShareEvent", "ShareFail");
    }

    /**
     * Sends ShareType and ShareEvent plus any extra pairs from param to WA, and two separate label
     * events to UMeng, one per value.
     */
    public static void reportShareType(String shareType, String shareEvent, Map<String, String> param) {

        WaEventBuilder event = WaEventBuilder.createEvent("ActShare");

        event.addParam("ShareType", shareType);
        event.addParam("ShareEvent", shareEvent);

        // A null or empty map adds nothing, and the event is still sent with the two fixed keys.
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                event.addParam(entry.getKey(), entry.getValue());
            }
        }

        WaSender.sendEvent("ctBase", event);

        // UMeng部分
        MobclickAgent.onEvent(MainApp.getInstance(), "ShareType", shareType);
        MobclickAgent.onEvent(MainApp.getInstance(), "ShareEvent", shareEvent);
    }

    /**
     * 上报ActAddStat
     * 
     * @param action
     * @param a1
     * @param a2
     * @param a3
     */
    public static void reportAddStat(String action, String a1, String a2, String a3) {

        // Nothing is sent when action is null or empty; a1 to a3 are each added only when
        // non-empty, so an action with no extras is sent with the single "action" param.
        if (!TextUtils.isEmpty(action)) {
            WaEventBuilder eb = WaEventBuilder.createEvent("ActAddStat");
            eb.addParam("action", action);
            if (!TextUtils.isEmpty(a1)) {
                eb.addParam("a1", a1);
            }
            if (!TextUtils.isEmpty(a2)) {
                eb.addParam("a2", a2);
            }
            if (!TextUtils.isEmpty(a3)) {
                eb.addParam("a3", a3);
            }
            WaSender.sendEvent("ctBase", eb);
        }
    }
}
