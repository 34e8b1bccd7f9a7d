/*
 * Reports push-channel lifecycle steps (register, bind, receive, click, error, ACCS init) to WA.
 * Simple steps build a WaEventBuilderCompat, get tagged with ev_ct="agoo_client" and go through
 * reportCorePv to "corepv". Result steps build a WaEventBuilder and go through reportEvent, which
 * sends it as a body event on "ctAgoo" wrapped in a new AgooWaItem. EventName and ParamKey hold
 * the event names and param keys shared by all these methods.
 */
package cn.brivovia.library.stat;

import com.wa.base.wa.IWaItem;

import cn.brivovia.library.stat.wa.WaEventBuilder;
import cn.brivovia.library.stat.wa.WaEventBuilderCompat;
import cn.brivovia.library.stat.wa.WaSender;

/**
 * 渠道接收统计模块，对应WA中的ctAgoo事件
 *
 */
public final class AgooStat {
    
    /**
     * eventInAgoo：渠道事件，附加 ev_ct="agoo_client" 后上报到 ctAgoo
     * 
     * @param event 渠道事件信息
     */
    public static void reportAgooEvent(WaEventBuilderCompat event) {
        
        // The caller's builder is changed in place before it is sent.
        event.addParam("ev_ct", EventName.agooClient);
        
        WaSender.sendSimpleEvent("ctAgoo", event);
    }
    
    /**
     * 采集关键业务节点，上报到 corepv:
     *      register:  发起注册请求
     *      bind:  发起绑定请求
     *      receive：在通道接收到消息
     *      agooReceive:在agoo通道接收到消息
     *      agooClick: 点击消息
     *      agooError: Agoo发生错误
     * @param event
     */
    public static void reportCorePv(WaEventBuilderCompat event) {
        
        event.addParam("ev_ct", EventName.agooClient);
        
        WaSender.sendSimpleEvent("corepv", event);
    }
    
    
    private AgooStat() {
        
    }
    
    public static void reportRegisterCode(int regCode) {
        
        // An HTTP-style success of 200 is reported as "0", and any other code is sent as its own
        // text, so 404 becomes "404".
        String regVal = regCode == 200 ? "0" : String.valueOf(regCode);
        
        // No device id is known on this path, so an empty string is passed through.
        reportRegisterResult("", regVal);
    }
    
    public static void reportBindCode(int bindCode) {
        
        String code = bindCode == 200 ? "0" : String.valueOf(bindCode);
        
        // Code-based bind results are always reported with retry "0".
        reportBindResult(false, code);
    }
    
    
    /**
     * Sent directly with sendEvent on ctAgoo, not through reportEvent, so no AgooWaItem wraps it.
     */
    public static void reportAccsInit(long duration) {
    	WaEventBuilder eb = WaEventBuilder.createEvent(EventName.actAccsInit);
    	eb.addParam(ParamKey.keyDuration, String.valueOf(duration));
    	
    	WaSender.sendEvent("ctAgoo", eb);
    }
    
    /**
     * 发起注册请求
     */
    public static void reportRegister() {
    	
    	WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.register);
        
        reportCorePv(eb);
    }
    
    /**
     * 注册结果采集
     * @param deviceId
     * @param resultCode
     */
    public static void reportRegisterResult(String deviceId, String resultCode) {
    	
    	WaEventBuilder eb = WaEventBuilder.createEvent(EventName.registerResult);
    	
    	// Codes longer than 20 characters are cut to their first 19: a 25-character code is sent
    	// as 19 characters, while one of exactly 20 passes unchanged; null is passed on as is.
    	if (null != resultCode && resultCode.length() > 20) {
    		resultCode = resultCode.substring(0, 19);
    	}
    	
    	eb.addParam(ParamKey.keyErrorCode, resultCode);
    	eb.addParam(ParamKey.keyDeviceId, deviceId);
    	
    	reportEvent(eb);
    }
    
    public static void reportBind(boolean isRetry) {
        
    	WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.bind);
        
        eb.addParam(ParamKey.keyRetry, isRetry ? "1" : "0");
        
        reportCorePv(eb);
    }
    
    public static void reportBindResult(boolean isRetry, String bindResult) {
        
    	WaEventBuilder eb = WaEventBuilder.createEvent(EventName.bindResult);
    	
    	// Same cut as the register result: over 20 characters keeps the first 19.
    	if (null != bindResult && bindResult.length() > 20) {
    		bindResult = bindResult.substring(0, 19);
    	}
    	
    	eb.addParam(ParamKey.keyErrorCode, bindResult);
        
        eb.addParam(ParamKey.keyRetry, isRetry ? "1" : "0");
        
        reportEvent(eb);
    }
    
    public static void reportReceive(String msgType, String dataType, String source, String taskId, String msgId) {
        
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.receive);
        
        eb.addParam(ParamKey.keyType, msgType);
        eb.addParam(ParamKey.keyDataType, dataType);
        eb.addParam(ParamKey.keySource, source);
        eb.addParam(ParamKey.keyTaskId, taskId);
        eb.addParam(ParamKey.keyMsgId, msgId);
        
        AgooStat.reportCorePv(eb);
    }
    
    public static void reportAgooReceive(String source, String taskId, String msgId) {
        
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.agooReceive);
        
        eb.addParam(ParamKey.keySource, source);
        eb.addParam(ParamKey.keyTaskId, taskId);
        eb.addParam(ParamKey.keyMsgId, msgId);
        
        AgooStat.reportCorePv(eb);
    }
    
    public static void reportAgooClick(String notificationId, String taskId, String msgId) {
        
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.agooClick);
        
        // The task id is sent under "target_id" and the message id under "type_id", not under the
        // keys used by the receive events.
        eb.addParam(ParamKey.keyNotificationId, notificationId);
        eb.addParam(ParamKey.keyTargetId, taskId);
        eb.addParam(ParamKey.keyTypeId, msgId);
        
        AgooStat.reportCorePv(eb);
    }

    public static void reportAgooError(String errorCode, String errorMessage) {
        
        WaEventBuilderCompat eb = WaEventBuilderCompat.createEvent(EventName.agooError);
        
        eb.addParam(ParamKey.keyErrorCode, errorCode);
        eb.addParam(ParamKey.keyErrorMsg, errorMessage);
        
        AgooStat.reportCorePv(eb);
    }

    public final class EventName {
    	
    	public static final String agooClient = "agoo_client";
    	
    	public static final String register = "register";
    	public static final String registerResult = "register_result";
    	public static final String bind = "bind";
    	public static final String bindResult = "bind_result";
    	public static final String receive = "receive";
    	public static final String agooReceive = "agoo_receive";
    	public static final String agooClick = "agoo_click";
    	public static final String showNotify = "show_notify";
    	public static final String agooError = "agoo_er";
    	
    	public static final String actAccsInit = "act_accs_init";
    }
	
    public final class ParamKey {
    	
    	public static final String keyType = "type";
    	public static final String keyDataType = "data_type";
    	
    	public static final String keySource = "source";
    	
    	public static final String keyTaskId = "task_id";
    	public static final String keyMsgId = "msg_id";
    	public static final String keyNotificationId = "notification_id";
    	
    	public static final String keyTargetId = "target_id";
    	public static final String keyTypeId = "type_id";
    	
    	public static final String keyErrorCode = "error_code";
    	public static final String keyErrorMsg = "error_msg";
    	
    	public static final String keyRetry = "retry";
    	public static final String keyDeviceId = "device_id";
    	public static final String keyDuration = "duration";
    }
    
    	/**
    	 * 上报
    	 * @param eb
    	 */
    public static void reportEvent(WaEventBuilder eb, String...  mays) {
        
        WaSender.sendBodyEvent("ctAgoo", createWaItem(), eb, mays);
    }
    
    private static IWaItem createWaItem() {
    	
    	return new AgooWaItem();
    }
}
