/*
 * Gathers device, SIM, locale and app-version facts into a string map once, when the class is
 * first used. Each getSystemStatus call builds a fresh snapshot of runtime state such as network,
 * memory, storage, and stored channel and role data. Both read the application context from
 * AppContextHelper, so it has to be set before this class is first touched. Failures are logged as
 * warnings rather than thrown.
 */
package cn.dallevan.device.info;

import android.os.Build;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ut.device.UTDevice;
import cn.dallevan.utils.AppInfo;
import cn.dallevan.utils.CountryCodes;
import cn.dallevan.utils.MemoryUtils;
import cn.dallevan.utils.SimUtil;
import cn.dallevan.utils.StorageUtils;
import cn.dallevan.utils.TelephonyHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Filled by the static block and returned directly by getDeviceInfo, so every caller sees, and
     * can modify, this same instance.
     */
    private static final Map<String, String> deviceInfo = new HashMap<>(30);

    static {

        // A single try covers every put, so one throwing call leaves the keys after it unset while
        // those before it stay; HashMap accepts null values from helpers that return null.
        try {
            deviceInfo.put("os", "Android");
            deviceInfo.put("osver", Build.VERSION.RELEASE);
            deviceInfo.put("api", Build.VERSION.SDK_INT + "");
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("product", Build.PRODUCT);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("display", Build.DISPLAY);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("abi", Build.CPU_ABI);
            deviceInfo.put("abi2", Build.CPU_ABI2);
            deviceInfo.put("imei", DeviceUtil.getIMEI());
            deviceInfo.put("imsi", DeviceUtil.getIMSI());
            deviceInfo.put("mac", DeviceUtil.getMACAddress(AppContextHelper.appContext()));
            deviceInfo.put("screen", cn.dallevan.utils.DeviceInfo.getScreenResolution(AppContextHelper.appContext()));
            deviceInfo.put("dpi", cn.dallevan.utils.DeviceInfo.getDensity(AppContextHelper.appContext()) + "");
            deviceInfo.put("opengl", cn.dallevan.utils.DeviceInfo.getGlEsVersion(AppContextHelper.appContext()) + "");
            deviceInfo.put("targetSdkVersion", String.valueOf(cn.dallevan.utils.DeviceInfo.getTargetSdkVersion(AppContextHelper.appContext())));
            deviceInfo.put("utdid", UTDevice.getUtdid(AppContextHelper.appContext()));
            deviceInfo.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            deviceInfo.put("language", Locale.getDefault().getDisplayLanguage());
            String simOperator = TelephonyHelper.getSimOperator2(AppContextHelper.appContext());
            deviceInfo.put("simoper", simOperator);
            // The first three digits of the SIM operator code are parsed as an int and looked up
            // in MCC_COUNTRIES, e.g. "12345" gives 123; a shorter or empty code falls back to the
            // country of the locale in the resources' configuration.
            if (simOperator.length() >= 3) {
                deviceInfo.put("country", CountryCodes.MCC_COUNTRIES.get(Integer.valueOf(simOperator.substring(0, 3)).intValue()));
            } else {
                Locale locale = AppContextHelper.appContext().getResources().getConfiguration().locale;
                deviceInfo.put("country", locale.getCountry());
            }
            deviceInfo.put("phone", SimUtil.getPhoneNumber(AppContextHelper.appContext()));
            deviceInfo.put("iccid", SimUtil.getIccid(AppContextHelper.appContext()));
            deviceInfo.put("versionName", AppInfo.getVersionName());
            deviceInfo.put("versionCode", Integer.toString(AppInfo.getVersionCode()));
            // Stored as the text of the boolean pref, which is "false" when unset.
            deviceInfo.put("ismockchannel", String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false)));
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }

    }

    /**
     * 获取设备基本信息.
     */
    public final static Map<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取系统、游戏状态.
     */
    public final static Map<String, String> getSystemStatus() {
        // Built anew on each call, so values reflect the moment of the call; as in the static
        // block, an exception stops the filling and the entries gathered so far are returned.
        Map<String, String> systemStatus = new HashMap<>(20);
        try {
            systemStatus.put("time", String.valueOf(System.currentTimeMillis()));
            systemStatus.put("net", NetworkUtil.getNetworkType().getName());
            // cpu_rate is always reported as the fixed string "0".
            systemStatus.put("cpu_rate", "0");
            systemStatus.put("ram_free", MemoryUtils.getAvailableMemory(AppContextHelper.appContext()));
            systemStatus.put("inmem", StorageUtils.formatSize(StorageUtils.getInternalFreeSpace(AppContextHelper.appContext())));
            systemStatus.put("sdcard", StorageUtils.isExternalStorageAvailable() + "");
            systemStatus.put("exmem", StorageUtils.formatSize(StorageUtils.getExternalFilesFreeSpace(AppContextHelper.appContext())));
            systemStatus.put("si", Prefs.RESERVERD.get("cn.dallevan.pref.si", ""));
            systemStatus.put("accountId", Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
            systemStatus.put("subchannelid", PersistStore.getOrDefault("ft_sub_channel_id", "").toString());
            // An unset game id defaults to the integer 0, so the map gets "0"; the unset string
            // keys around it give empty strings.
            systemStatus.put("gameid", PersistStore.getOrDefault("ft_game_id", 0).toString());
            systemStatus.put("channelid", String.valueOf(PersistStore.getOrDefault("ft_channel_id", "")));
            systemStatus.put("ftVerName", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
            systemStatus.put("gameVerName", PersistStore.getOrDefault("ft_game_ver_name", ""));
            systemStatus.put("channelVerName", PersistStore.getOrDefault("ft_channel_ver", ""));
            // Role and server ids come from the stored role record and stay null in the map when
            // none has been saved.
            RoleInfo roleInfo = PersistStore.getOrDefault("ft_role_data", null);
            String roleId = null;
            String serverId = null;
            if (roleInfo != null) {
                serverId = roleInfo.getZoneId();
                roleId = roleInfo.getRoleId();
            }
            systemStatus.put("roleId", roleId);
            systemStatus.put("serverId", serverId);
        } catch (Exception e) {
            LogHelper.w(e.getMessage());
        }
        return systemStatus;
    }

}
