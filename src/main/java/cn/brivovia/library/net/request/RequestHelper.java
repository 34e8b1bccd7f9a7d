/*
 * Builds request identifiers and client-parameter bodies for outgoing requests. generateRequestId
 * packs the current millisecond time with ten random low bits. buildClientParams fills an
 * AGClientParamsBody with app, device and network details, and reads the network type from the
 * NetworkStateManager singleton's cached state. A refresh or a connectivity broadcast must
 * therefore have run for that value to be current. Any exception during building yields null
 * instead of a partial body.
 */
package cn.brivovia.library.net.request;

import android.content.Context;

import cn.brivovia.library.net.model.AGClientParamsBody;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.DeviceUtils;

import com.alibaba.game.assistant.AppInfo;

import java.util.Random;

/**
 * 请求的辅助类
 *
 */
public class RequestHelper {

    private static final NGLog LOG = NGLog.getLogger(RequestHelper.class.getName());

    public static AGClientParamsBody cachedParams = null;

    /**
     * 生成请求ID
     *
     * @return 请求ID
     */
    public final static long generateRequestId() {
        // Shifting the time left by 10 clears ten low bits, which the random value masked to
        // 0..1023 then fills. For example, time 1000 gives 1024000 plus 0..1023, so two ids made
        // in the same millisecond differ only if their random parts differ.
        return (System.currentTimeMillis() << 10)
                | (new Random().nextInt(1024) & 0x3FF);
    }

    /**
     * 生成客户参数
     *
     * @param context 上下文
     * @return 客户端参数，出错时为 null
     */
    public static synchronized AGClientParamsBody buildClientParams(Context context) {
        // The method is synchronized on the class, so concurrent callers build their bodies one at
        // a time.
        AGClientParamsBody clientParams = null;
        try {
            clientParams = new AGClientParamsBody();

            // Header
            clientParams.setCaller("zs");
            clientParams.setOs(DeviceUtils.getPlatform());
            clientParams.setVer(AppInfo.getVersionName(context));
            clientParams.setUuid(AppInfo.getDeviceInfo(context));
            clientParams.setCh(AppInfo.getChannelId(context));
            clientParams.setImei(DeviceUtils.getDeviceId(context));
            clientParams.setApiVer("1.0");

            clientParams.setExtraVal("build", AppInfo.getBuildTime(context));
            clientParams.setExtraVal("versionCode", String.valueOf(AppInfo.getVersionCode(context)));
            clientParams.setExtraVal("width", String.valueOf(DeviceUtils.getScreenWidth(context)));
            clientParams.setExtraVal("height", String.valueOf(DeviceUtils.getScreenHeight(context)));
            clientParams.setExtraVal("brand", DeviceUtils.getBrand());
            clientParams.setExtraVal("model", DeviceUtils.getDeviceModel());
            clientParams.setExtraVal("appName", AppInfo.getPackageName(context));
            clientParams.setExtraVal("appFlag", AppInfo.getServerAppFlag(context));

            clientParams.setExtraVal("mac", DeviceUtils.getMacAddress(context));
            clientParams.setExtraVal("imsi", DeviceUtils.getSubscriberId(context));
            clientParams.setExtraVal("apiLevel", String.valueOf(DeviceUtils.getSdkVersion()));
            clientParams.setExtraVal("defaultChFlag", "1");
            clientParams.setCh(AppInfo.getChannelId(context));

            // The entry comes from the singleton's cached state, not from a fresh detection, so
            // before any detection it reflects the UNAVAILABLE default.
            clientParams.setExtraVal("network", NetworkStateManager.getInstance().getState().getTypeName());
        } catch (Exception e) {
            // On any failure the error is logged and null is returned, so callers must handle
            // null.
            LOG.error(e);
            clientParams = null;
        }

        return clientParams;
    }
}
