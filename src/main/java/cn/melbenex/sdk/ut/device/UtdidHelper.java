package cn.melbenex.sdk.ut.device;

import android.content.Context;

/**
 * 获取设备的移动标识
 */
public class UtdidHelper {

    /**
     * 生成utdid
     *
     * @param aContext 上下文
     */
    public static String getUtdid(Context aContext) {
        return cn.melbenex.sdk.ta.utdid2.d.a.a(aContext);
    }

    /**
     * 加密utdid
     *
     * @param aSessionIdKey 单次应用session id属性key
     * @param aSessionId    单次应用session id属性value
     * @param aContext      上下文
     * @return 编码后的数据
     */
    public static String encryptUtdid(String aSessionIdKey, String aSessionId, Context aContext) {
        // The device id is looked up again through getUtdid on every call and passed along with
        // the session key and value.
        return cn.melbenex.sdk.ta.utdid2.a.a.a(aContext).a(aSessionIdKey, aSessionId, UtdidHelper.getUtdid(aContext));
    }

    /**
     * 异步加密utdid
     *
     * @param aSessionIdKey 单次应用session id属性key
     * @param aSessionId    单次应用session id属性value
     * @param aContext      上下文
     * @param callback      回调
     */
    public static void encryptUtdidAsync(String aSessionIdKey, String aSessionId, Context aContext,
                                         DeviceIdCallback callback) {
        // Takes the same inputs as encryptUtdid. Nothing is returned here; the callback is handed
        // on together with a freshly looked-up device id.
        cn.melbenex.sdk.ta.utdid2.a.a.a(aContext).a(aSessionIdKey, aSessionId, UtdidHelper.getUtdid(aContext), callback);
    }

}
