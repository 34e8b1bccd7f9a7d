/*
 * Supplies the statistics module's configuration. The app id, server addresses and flags come from
 * string resources, the channel from AppInfo, network state from APNUtil and the security switch
 * from the login listener. initialize only loads logger levels; most other members return fixed
 * values or do nothing, such as a null user token, zero sync time, error code -1 and a stats
 * report that returns false.
 */
package cn.brivovia.library.assistant;

import cn.brivovia.library.module.StatModule;
import cn.brivovia.library.security.LoginStatusListener;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.APNUtil;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.notification.NotificationsPushService;

import java.util.Map;

public class NetworkConfig extends StatModule {

    @Override
    public boolean initialize() {
        //配置Logger
        boolean bLoad = NGLog.loadLevelsFromFile(context.getFilesDir()
                                                         + "/NGLog.conf");
        if (!bLoad) {
            bLoad = NGLog.loadLevelsFromFile("/sdcard/NGLog.conf");
        }

        // True is returned even when neither file loads.
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public final String getAppId() {
        String id = context.getString(R.string.wa_id);
        return id;
    }

    @Override
    public final String getServerUrl() {
        // The three server URLs read resources through MainApp's instance rather than the
        // inherited context used by getAppId.
        String serverUrl = MainApp.getInstance().getString(R.string.wa_server_url);
        return serverUrl;
    }

    @Override
    public final String getBackupServerUrl() {
        String serverUrl = MainApp.getInstance().getString(R.string.wa_server_url1);
        return serverUrl;
    }

    @Override
    public final String getSecondaryServerUrl() {
        String serverUrl = MainApp.getInstance().getString(R.string.wa_server_url2);
        return serverUrl;
    }

    @Override
    public final String getChannel() {
        return AppInfo.getChannelId(context);
    }

    @Override
    public final String getServerAppFlag() {
        return context.getString(R.string.server_app_flag);
    }

    @Override
    public final String getUserToken() {
        return null;
    }

    @Override
    public final void setAccountId(String token) {
    }

    @Override
    public final int getConnectTimeout() {
        return 30000;
    }

    @Override
    public final int getReadTimeout() {
        return 120000;
    }

    @Override
    public final long getLastSyncTime() {
        return 0;
    }

    @Override
    public final void setLastSyncTime(long timestamp) {
    }

    @Override
    public final String getSessionId() {
        return "";
    }

    @Override
    public final String getDeviceToken() {
        return "";
    }

    @Override
    public final String getUserAgent() {
        return "";
    }

    @Override
    public final boolean reportStats(Map<String, String> stats) {
        return false;
    }

    @Override
    public final String getExtraInfo() {
        return "";
    }

    @Override
    public final void setExtraInfo(String info) {
    }

    @Override
    public final int getErrorCode() {
        return -1;
    }

    @Override
    public boolean isSecurityEnabled() {
        // Follows the login listener's isAllowed flag at the moment of each call.
        return LoginStatusListener.getInstance().isAllowed();
    }

    @Override
    public boolean shouldReport() {
        return true;
    }

    @Override
    public String getConfigJson() {
        // A fixed JSON object with isWaOn set to "1"; setConfigJson discards its argument, so this
        // value does not change.
        return "{\"isWaOn\" : \"1\"}";
    }

    @Override
    public void setConfigJson(String configJson) {

    }

    @Override
    public String getNetworkType() {
        // Both network checks call APNUtil.getNetworkState on each call; nothing is stored in this
        // class.
        return APNUtil.getNetworkState(context).getTypeName();
    }

    @Override
    public boolean isWifiNetwork() {
        return APNUtil.getNetworkState(context) == APNUtil.NetworkState.WIFI;
    }

    @Override
    public String getUninstallStatUrl() {
        return context.getResources().getString(R.string.uninstall_stat_url);
    }

    @Override
    public String getPushServiceName() {
        // The name comes from the class literal, so it follows any rename of
        // NotificationsPushService.
        return NotificationsPushService.class.getName();
    }
}
