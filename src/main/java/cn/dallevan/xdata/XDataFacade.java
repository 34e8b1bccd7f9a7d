/*
 * Gives the game one entry point for analytics. Each public call becomes a message for a single
 * XDataStateMachine, which holds it until the underlying SDK is ready and then forwards it. Calls
 * never reach the SDK directly, so their effect depends on the order the messages are sent and on
 * the machine's current state. A role report first pushes the role as an update and then commits a
 * role event. Startup notices are flagged only-once, so repeats are skipped until the machine is
 * destroyed.
 */
package cn.dallevan.xdata;

import android.os.Bundle;
import android.os.Message;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.utils.BundleUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XDataFacade {
    private static final String TAG = "xdata";
    /**
     * Created eagerly when the class loads, so the state machine is running before any caller can
     * send it a message.
     */
    private static final XDataFacade INSTANCE = new XDataFacade();

    private XDataStateMachine stateMachine = new XDataStateMachine(TAG);

    /**
     * Starting here lets messages sent before init be kept. The machine begins not initialised and
     * defers everything except the init message.
     */
    private XDataFacade() {
        // 状态机初始化
        stateMachine.start();
    }

    public static XDataFacade getInstance() {
        return INSTANCE;
    }

    /**
     * This message is what moves the machine out of its not-initialised state. A null param is
     * replaced by a default InitParam when it is handled.
     */
    public void init(InitParam param){
        stateMachine.sendMessage(XDataStateMachine.MSG_INIT, param);
    }

    public void notifyStartup(){
        // Flagged only-once: after the first successful commit, repeat calls are logged and
        // skipped until destroy clears the record.
        sendEventOnce("sdk.startup");
    }

    public void notifyStartupSuccess(){
        sendEventOnce("sdk.startup.success");
    }

    public void reportRoleInfo(SDKParams sdkParams) {
//获取传递数据
        String opportunityType = sdkParams.get("opportunityType", "");//游戏时机
        String zoneId = sdkParams.get("zoneId", "");//游戏区服id
        String zoneName = sdkParams.get("zoneName", "");//游戏区服名称
        String roleId = sdkParams.get("roleId", "");//游戏角色id
        String roleName = sdkParams.get("roleName", "");//游戏角色名称
        // Deletes every whitespace character, e.g. " Dark Knight\t" becomes "DarkKnight". The
        // cleaned name is used both in the event map and in the update.
        roleName = stripWhitespace(roleName);
        // Defaults to "1" when the caller gives no level. All values stay strings.
        String roleLevel = sdkParams.get("roleLevel", "1");//游戏角色等级，默认等级1
        Map<String, Object> map = new HashMap<>();

        map.put("roleId", roleId);
        map.put("roleName", roleName);
        // The event map uses serverId/serverName keys for what the caller supplies as
        // zoneId/zoneName.
        map.put("serverId", zoneId);
        map.put("serverName", zoneName);
        map.put("roleLevel", roleLevel);

        InitParam xdataUpdateItem = new InitParam();
        xdataUpdateItem.serverId = zoneId;
        xdataUpdateItem.serverName = zoneName;
        xdataUpdateItem.roleId = roleId;
        xdataUpdateItem.roleName = roleName;
        xdataUpdateItem.roleLevel = roleLevel;
        // Account and si come from stored preferences rather than from the caller, and fall back
        // to empty strings when absent.
        xdataUpdateItem.accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        xdataUpdateItem.si = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        // Sent before the event below, so the update is queued ahead of the event that refers to
        // the same role.
        onUpdate(xdataUpdateItem);

        //游戏时机: 创建角色
        if ("createRole".equals(opportunityType)) {
            commitEvent("sdk.role.create", map);

            //游戏时机：游戏内登录/切换区服
        } else if ("enterGame".equals(opportunityType)) {
            commitEvent("sdk.role.online", map);

            //游戏时机：升级，提交角色升级信息
        } else if ("updates".equals(opportunityType)) {
            commitEvent("sdk.role.level.up", map);
        }
    }

    public void onResume(){
        LogHelper.d(TAG + " >> onResume call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_RESUME);
    }

    public void onPause(){
        LogHelper.d(TAG + " >> onPause call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_PAUSE);
    }

    public void onDestroy(){
        LogHelper.d(TAG + " >> onDestroy call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_DESTROY);
    }

    public void onUpdate(InitParam param){
        LogHelper.d(TAG + " >> onUpdate call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_UPDATE, param);
    }

    public void commitEvent(String event, Map<String, Object> param){
        // Regular events are never filtered. A successful commit still records the name, though,
        // which blocks a later only-once send of the same name.
        postEvent(event, param, false);
    }

    private void postEvent(String event, Map<String, Object> param, boolean submitOnlyOnce){
        Bundle payload = buildEventBundle(event, param, submitOnlyOnce);
        // The event travels in the message's data Bundle rather than in obj, and InittedState
        // reads it back with the same keys.
        Message msg = stateMachine.obtainMessage(XDataStateMachine.MSG_COMMIT_EVENT);
        msg.setData(payload);
        stateMachine.sendMessage(msg);
    }

    private void sendEvent(String event) {
        postEvent(event, null, false);
    }

    private void sendEventOnce(String event) {
        postEvent(event, null, true);
    }

    private static String stripWhitespace(String v) {
        if (null != v) {
            // \s* can match empty text, which replaceAll leaves as is, so in effect each run of
            // whitespace is deleted.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(v);
            v = m.replaceAll("");
        } else {
            v = "";
        }

        return v;
    }

    private Bundle buildEventBundle(String event, Map<String, Object> param, boolean submitOnlyOnce){
        if (null == event){
            // Fails on the caller's thread before anything is queued.
            throw new RuntimeException("event key should not be null!");
        }
        Bundle bundle = new Bundle();
        bundle.putString(XDataStateMachine.EVENT_KEY, event);
        bundle.putBoolean(XDataStateMachine.ONLY_ONCE_KEY, submitOnlyOnce);
        // The parameter map becomes a nested Bundle, and the machine turns it back into a string
        // map before committing.
        bundle.putBundle(XDataStateMachine.PARAM_KEY, BundleUtils.toBundle(param));
        return bundle;
    }
}
