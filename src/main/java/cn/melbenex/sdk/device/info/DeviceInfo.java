/*
 * Takes a one-time snapshot of SDK, OS, app and device details, annotated for Gson with short wire
 * names such as "ve" and "si". The hardware details go in the nested "ex" object. The constructor
 * copies each value from `XDataCore`, `EnvironmentInfo`, `AppInfo`, `AccountInfo` and
 * `ChannelInfo`. Because `getInstance` builds the snapshot once and keeps it, `AccountInfo.init`
 * and `ChannelInfo.init` need to run before the first `getInstance` call for their values to
 * appear. Later changes, such as a new session id, are not reflected in it.
 */
package cn.melbenex.sdk.device.info;

import cn.melbenex.sdk.core.XDataCore;
import cn.melbenex.sdk.utils.AppContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * sdk版本
     */
    @Expose
    @SerializedName("ve")
    private String sdkVersion;
    /**
     * 操作系统版本
     */
    @Expose
    @SerializedName("os")
    private String osVersion;
    /**
     * 操作系统框架版本  API Level-级别
     */
    @Expose
    @SerializedName("fr")
    private String frameworkVersion;

    /**
     * 游戏id
     */
    @Expose
    @SerializedName("gameId")
    private String gameId;

    /**
     * 初始化渠道号
     */
    @Expose
    @SerializedName("src")
    private String source;

    /**
     * 所在国家
     */
    @Expose
    @SerializedName("country")
    private String country;

    /**
     * 会话
     */
    @Expose
    @SerializedName("si")
    private String sessionId;

    //拓展
    @Expose
    @SerializedName("ex")
    private DeviceDetail extra;

    /**
     * Every value is captured here and no setter exists, so the object never changes after
     * construction. `frameworkVersion` prefixes the `Build.VERSION.SDK` string; for example, API
     * 21 gives "API Level-21".
     */
    public DeviceInfo() {
        sdkVersion = XDataCore.getVersion();
        osVersion = EnvironmentInfo.getOs();
        frameworkVersion = "API Level-" + android.os.Build.VERSION.SDK;
        gameId = AppInfo.getGameId();
        source = AppInfo.getBizSource();
        country = EnvironmentInfo.getCountry();
        // `AccountInfo.setSessionId` can store null, so this maps null to "" before it is
        // serialized.
        sessionId = AccountInfo.getSessionId() == null ? "" : AccountInfo.getSessionId();
        extra = new DeviceDetail();
    }

    public DeviceDetail getExtra() {
        return extra;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * `getOs` and `getApiLevel` return the same fields as `getOsVersion` and
     * `getFrameworkVersion`.
     */
    public String getOs() {
        return osVersion;
    }

    public String getApiLevel() {
        return frameworkVersion;
    }

    private static DeviceInfo instance;

    /**
     * The first call creates the instance and later calls reuse it, so every caller sees values
     * from the moment of that first call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Serialized as the "ex" object. Its constructor reads each value once, like the outer class.
     */
    public static class DeviceDetail {

        @Expose
        @SerializedName("imei")
        private String imei;

        @Expose
        @SerializedName("imsi")
        private String imsi;

        @Expose
        @SerializedName("model")
        private String model;

        @Expose
        @SerializedName("mf")
        private String manufacturer;

        @Expose
        @SerializedName("net")
        private String network;

        @Expose
        @SerializedName("mobile")
        private String mobile;

        /**
         * 设备的X轴分辨率
         */
        @Expose
        @SerializedName("resX")
        private String resX;

        /**
         * 设备的Y轴分辨率
         */
        @Expose
        @SerializedName("resY")
        private String resY;


        @Expose
        @SerializedName("mac")
        private String mac;

        /**
         * 横竖屏
         */
        @Expose
        @SerializedName("orient")
        private String orientation;

        /**
         * 子渠道
         */
        @Expose
        @SerializedName("subChannelId")
        private String subChannel;

        /**
         * android版本号
         */
        @Expose
        @SerializedName("dpfr")
        private String release;


        /**
         * 设备utdid
         */
        @Expose
        @SerializedName("utdid")
        private String utdid;

        /**
         * app版本信息
         */
        @Expose
        @SerializedName("versionName")
        private String versionName;

        @Expose
        @SerializedName("versionCode")
        private String versionCode;


        /**
         * `subChannel` is copied from `ChannelInfo` at this moment, so a later `ChannelInfo.init`
         * does not reach it. The app version fields are read through the context held by
         * `AppContext`.
         */
        public DeviceDetail() {
            imei = EnvironmentInfo.getDeviceId();
            imsi = EnvironmentInfo.getImsi();
            model = android.os.Build.MODEL;
            manufacturer = android.os.Build.MANUFACTURER;
            network = EnvironmentInfo.getNet();
            // `mobile` is always sent as an empty string.
            mobile = "";
            resX = EnvironmentInfo.getScreenWidth();
            resY = EnvironmentInfo.getScreenHeight();
            mac = EnvironmentInfo.getMac();
            orientation = AppInfo.getOrientation();
            subChannel = ChannelInfo.getSubChannelId();
            release = android.os.Build.VERSION.RELEASE;
            utdid = EnvironmentInfo.getUtdid();
            versionName = AppInfo.loadAppVersion(AppContext.getContext());
            versionCode = AppInfo.loadVersionCode(AppContext.getContext());
        }

        public String getNetwork() {
            return network;
        }


        public String getImei() {
            return imei;
        }

        public String getImsi() {
            return imsi;
        }

        public String getMac() {
            return mac;
        }

        public String getModel() {
            return model;
        }
    }
}
