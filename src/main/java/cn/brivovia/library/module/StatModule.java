package cn.brivovia.library.module;

import java.util.Map;

/**
 * The stat settings of the host app: WA ids and server URLs, timeouts, tokens and switches.
 */
public abstract class StatModule extends BaseModule {

    private static StatModule instance;

    public static void setInstance(StatModule module) {
        instance = module;
    }

    public static StatModule getInstance() {
        return instance;
    }

    public abstract String getAppId();

    public abstract String getServerUrl();

    public abstract String getBackupServerUrl();

    public abstract String getSecondaryServerUrl();

    public abstract String getChannel();

    public abstract String getServerAppFlag();

    public abstract String getUserToken();

    public abstract void setAccountId(String token);

    public abstract int getConnectTimeout();

    public abstract int getReadTimeout();

    public abstract long getLastSyncTime();

    public abstract void setLastSyncTime(long timestamp);

    public abstract String getSessionId();

    public abstract String getDeviceToken();

    public abstract String getUserAgent();

    public abstract boolean reportStats(Map<String, String> stats);

    public abstract String getExtraInfo();

    public abstract void setExtraInfo(String info);

    public abstract int getErrorCode();

    public abstract boolean isSecurityEnabled();

    public abstract boolean shouldReport();

    public abstract String getConfigJson();

    public abstract void setConfigJson(String configJson);

    public abstract String getNetworkType();

    public abstract boolean isWifiNetwork();

    public abstract String getUninstallStatUrl();

    public abstract String getPushServiceName();
}
