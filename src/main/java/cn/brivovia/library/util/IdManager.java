/*
 * Static front for a single UtdidIDUtil that passes id reads and callback requests straight to it.
 */
package cn.brivovia.library.util;

public class IdManager {
    /**
     * Created at class load, so every caller shares its cached id.
     */
    private static AbsIDUtil instance = new UtdidIDUtil();

    /**
     * 用于获取当前设备唯一标识
     */
    public static String getId() {
        return instance.getId();
    }

    /**
     * 请求获取当前设备唯一标识，需要注意的是，请求的回调可能不在主线程中
     *
     * @param callback callback为null时，忽略请求
     * @param timeoutSeconds 小于0，则永不超时
     */
    public static void requestId(AbsIDUtil.GetIDCallback callback, int timeoutSeconds) {
        IdManager.instance.requestId(callback, timeoutSeconds);
    }
}
