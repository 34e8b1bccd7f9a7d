/*
 * Maps the negative SDK error codes to user-facing messages, so callers can turn a numeric failure
 * into text. The codes live in `Code` and the message strings in `Desc`. A static block fills a
 * map keyed by each code's decimal string before any lookup can run, so `getMessage` works from
 * first use. Several codes share one message: for example, all three missing-config codes resolve
 * to the "cannot get config" text.
 */
package cn.dallevan.error;

import java.util.HashMap;
import java.util.Map;

public class ErrorConstants {
    public static interface Code{
        /**
         * The init failures share the -101xx range, and the only login-check failure sits just
         * after them. `getMessage` therefore has a message for exactly these eight codes.
         */
        int INIT_FAILED_NULL_GAME_ID        = -10101;
        int INT_FAILED_NULL_CHANNEL_ID      = -10102;
        int INIT_FAILED_NULL_CHANNEL_VER    = -10103;
        int INIT_FAILED_LOAD_CHANNEL_APK    = -10104;
        int INIT_FAILED_READ_LOCAL_RSA_KEY  = -10105;
        int INIT_FAILED_UPDATE_SETTING      = -10106;
        int INIT_FAILED_UPDATE_RSA_KEY      = -10107;
        
        int CHECKLOGIN_FAILED               = -10112;
    }
    
    public static interface Desc{
    	String DEFAULT_CAN_NOT_GET_CONFIG = "获取不到配置信息，请重新启动游戏";
    	String DEFAULT_APP_EXCEPTION_RESTART = "程序异常，请重新启动游戏";
    	String DEFAULT_LOGIN_FAILED_LOGIN_AGAIN = "登录失败，请重新登录";
    	String DEFAULT_PAY_FAILED_PAY_AGAIN = "支付失败，请重新支付";
    }
    
    /**
     * 错误码对应描述
     */
    private static Map<String,String> messages = new HashMap<>();

    static {
    	// The key is `String.valueOf(code)`, so -10101 is stored under "-10101". Calling
    	// `putMessage` again for the same code replaces the earlier text.
    	putMessage(Code.INIT_FAILED_NULL_GAME_ID, Desc.DEFAULT_CAN_NOT_GET_CONFIG);
    	putMessage(Code.INT_FAILED_NULL_CHANNEL_ID,Desc.DEFAULT_CAN_NOT_GET_CONFIG);
    	putMessage(Code.INIT_FAILED_NULL_CHANNEL_VER,Desc.DEFAULT_CAN_NOT_GET_CONFIG);
    	putMessage(Code.INIT_FAILED_LOAD_CHANNEL_APK,Desc.DEFAULT_APP_EXCEPTION_RESTART);
    	putMessage(Code.INIT_FAILED_READ_LOCAL_RSA_KEY,Desc.DEFAULT_APP_EXCEPTION_RESTART);
    	putMessage(Code.INIT_FAILED_UPDATE_SETTING,Desc.DEFAULT_APP_EXCEPTION_RESTART);
    	putMessage(Code.INIT_FAILED_UPDATE_RSA_KEY,Desc.DEFAULT_APP_EXCEPTION_RESTART);
    	putMessage(Code.CHECKLOGIN_FAILED,Desc.DEFAULT_LOGIN_FAILED_LOGIN_AGAIN);
    }
    
    /**
     * Unknown codes return "" instead of null. For example, code 5 has no entry, so
     * `ErrorTips.formatErrorMessage(5)` gives "，错误码=5" with an empty description.
     */
    public static String getMessage(int errorCode){
        String errorCodeStr = String.valueOf(errorCode);
        if(messages.containsKey(String.valueOf(errorCode)))
            return messages.get(errorCodeStr);
        return "";
    }
    
    public static void putMessage(int errorCode,String message){
        // A null message is stored as "". This keeps `getMessage` from ever returning null for a
        // code that was registered.
        messages.put(String.valueOf(errorCode), message == null ? "" : message);
    }
    
    static synchronized void reportError(int errorCode, String message) {
        
    }
}
