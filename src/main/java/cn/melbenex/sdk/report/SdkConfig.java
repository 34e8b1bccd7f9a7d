/*
 * Holds the remote reporting configuration as a process-wide singleton whose fields also map to
 * JSON names through @Expose. The constructor restores values from PrefsUtil.xdataStore under
 * cn.melbenex.xdatasdk.pref keys, and each setter updates the field and writes it back under the
 * same key, so values persist across runs. The getters for heart and upload time replace null or
 * negative values with defaults. The blacklist, forbidden-key and not-core-event checks each work
 * on a backtick-separated list.
 */
package cn.melbenex.sdk.report;

import android.text.TextUtils;

import cn.melbenex.sdk.utils.prefs.PrefsUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 远程上报配置
 */
public class SdkConfig {

    /**
     * Fallbacks used by the constructor, and by getHeartTime and getUploadTime when the value is
     * null or negative.
     */
    public static final int DEFAULT_HEART_TIME = 120000;
    public static final int DEFAULT_UPLOAD_TIME = 30000;

    //丢弃策略
    public static final String NOT_CORE_EVENT = "NOT_CORE_EVENT";

    public static final int DEFAULT_UPLOAD_INTERVAL = 30000;
    public static final int DEFAULT_HEART_INTERVAL = 120000;
    public static final int DEFAULT_MIN_INTERVAL = 1000;

    public static final int DEFAULT_STORE_SIZE = 10000;

    /**
     * Created eagerly when the class loads, so the constructor's preference reads run at that
     * moment; the constructor is also public, so separate instances can exist.
     */
    private static SdkConfig INSTANCE = new SdkConfig();
    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Cached split of forbiddenKeys read by isForbiddenKey; it stays null if the constructor
     * throws before reaching the split.
     */
    private String[] forbiddenKeyList = null;
    @Expose
    @SerializedName("debuggable")
    private Integer debuggable = 0;//默认为 0
    @Expose
    @SerializedName("forbiddenKeys")
    private String forbiddenKeys = ""; //各个禁止key以`分开
    @Expose
    @SerializedName("notCoreEvents")
    private String notCoreEvents = "";
    @Expose
    @SerializedName("discardStrategy")
    private String discardStrategy = ""; //丢弃策略
    @Expose
    @SerializedName("heartTime")
    private Integer heartTime;
    @Expose
    @SerializedName("uploadTime")
    private Integer uploadTime;
    @Expose
    @SerializedName("retryCount")
    private Integer retryCount;
    @Expose
    @SerializedName("maxUpload")
    private Integer maxUpload;
    @Expose
    @SerializedName("maxStoreSize")
    private Integer maxStoreSize;
    @Expose
    @SerializedName("expire")
    private Integer expire;
    @Expose
    @SerializedName("blackList")
    private String blackList;

    /**
     * Only the fields below are restored from preferences. debuggable starts at its field
     * default. discardStrategy is read lazily in isNotCoreStrategy.
     */
    public SdkConfig() {
        // Each read passes a default; for example an empty store yields heartTime 120000,
        // retryCount 3, maxUpload 50, maxStoreSize 50, expire 7 and an empty blackList.
        try {
            heartTime = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.heartTime", DEFAULT_HEART_TIME);
            uploadTime = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.uploadTime", DEFAULT_UPLOAD_TIME);
            retryCount = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.retryCount", 3);
            maxUpload = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.maxUpload", 50);
            maxStoreSize = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.maxStoreSize", 50);
            expire = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.expire", 7);
            blackList = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.blackList", "");
            forbiddenKeys = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.ForbiddenKeys", "");
            if (forbiddenKeys != null) {
                forbiddenKeyList = forbiddenKeys.split("`");
            }
            notCoreEvents = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.notCoreEvents", "");
        } catch (Throwable e) {
            // On any Throwable these fallbacks differ from the store defaults. maxStoreSize
            // becomes 10000 rather than 50, and blackList becomes "sdk", which makes isBlackListed
            // true for every event name starting with "sdk". forbiddenKeys and notCoreEvents keep
            // whatever was assigned before the throw.
            heartTime = DEFAULT_HEART_TIME;
            uploadTime = DEFAULT_UPLOAD_TIME;
            retryCount = 3;
            maxUpload = 50;
            maxStoreSize = 10000;
            expire = 7;
            blackList = "sdk";
        }
    }

    public Integer getDebuggable() {
        return debuggable;
    }

    /**
     * 获取上报时间，无效时返回默认值
     */
    public Integer getHeartTime() {
        // Only null or negative values fall back: -1 gives 120000, while 0 is returned as is.
        return heartTime != null && heartTime.intValue() >= 0 ? heartTime : Integer.valueOf(DEFAULT_HEART_TIME);
    }

    public void setHeartTime(Integer heartTime) {
        this.heartTime = heartTime;
        // The argument is unboxed after the field is assigned, so a null argument throws
        // NullPointerException with the field already null.
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.heartTime", heartTime.intValue());
    }

    /**
     * 获取上传时间，无效时返回默认值
     */
    public Integer getUploadTime() {
        // Same rule as getHeartTime, with 30000 as the fallback.
        return uploadTime != null && uploadTime.intValue() >= 0 ? uploadTime : Integer.valueOf(DEFAULT_UPLOAD_TIME);
    }

    public void setUploadTime(Integer uploadTime) {
        this.uploadTime = uploadTime;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.uploadTime", uploadTime.intValue());
    }

    /**
     * Returned as stored, with no range check, like the getters below.
     */
    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.retryCount", retryCount.intValue());
    }

    /**
     * 返回最大上传大小
     *
     * @return 最大上传大小
     */
    public Integer getMaxUpload() {
        return maxUpload;
    }

    public void setMaxUpload(Integer maxUpload) {
        this.maxUpload = maxUpload;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.maxUpload", maxUpload.intValue());
    }

    public Integer getMaxStoreSize() {
        return maxStoreSize;
    }

    public void setMaxStoreSize(Integer maxStoreSize) {
        this.maxStoreSize = maxStoreSize;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.maxStoreSize", maxStoreSize.intValue());
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.expire", expire.intValue());
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.blackList", blackList);
    }

    /**
     * 过滤`分割
     */
    public boolean isBlackListed(String eventName) {
        // Prefix match against each backtick-separated entry; for example "sdk`pay" matches
        // "sdk.create" and "pay.ok" but not "game.sdk". An empty entry, as in "a``b", matches
        // every name because startsWith("") is true.
        if (TextUtils.isEmpty(blackList) || TextUtils.isEmpty(eventName)) {
            return false;
        }
        String[] split = blackList.split("`");
        for (String name : split) {
            if (eventName.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    public String getDiscardStrategy() {
        return discardStrategy;
    }

    public void setDiscardStrategy(String discardStrategy) {
        this.discardStrategy = discardStrategy;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.discardStrategy", discardStrategy);
    }

    public boolean isNotCoreStrategy() {
        // Prefers the in-memory value and reads the stored one only when the field is empty, which
        // it is after construction since the constructor leaves it as "".
        String strategy = discardStrategy;
        if (TextUtils.isEmpty(strategy)) {
            strategy = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.discardStrategy", "");
        }

        return !TextUtils.isEmpty(strategy) && NOT_CORE_EVENT.equals(strategy);
    }

    public String getForbiddenKeys() {
        return forbiddenKeys;
    }

    public void setForbiddenKeys(String forbiddenKeys) {
        this.forbiddenKeys = forbiddenKeys;
        // The split array is cached here and when the stored value is restored. A null argument throws.
        forbiddenKeyList = this.forbiddenKeys.split("`");

        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.ForbiddenKeys", this.forbiddenKeys);
    }

    /**
     * 默认不屏蔽
     *
     * @param key 判断是否在屏蔽列表
     */
    public boolean isForbiddenKey(String key) {
        // Exact, case-insensitive match against the cached list; for example a list from
        // "imei`Mac" matches "MAC" but not "mac_addr".
        if (TextUtils.isEmpty(key) || forbiddenKeyList == null || forbiddenKeyList.length < 1) {
            return false;
        }
        for (int i = 0; i < forbiddenKeyList.length; i++) {
            if (key.equalsIgnoreCase(forbiddenKeyList[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非核心事件策略组合
     */
    public boolean isNotCoreEvent(String event) {
        // Case-insensitive whole-name match against the `-separated list. An empty event never matches.
        if (!isNotCoreStrategy() || TextUtils.isEmpty(notCoreEvents) || TextUtils.isEmpty(event)) {
            return false;
        }
        for (String name : notCoreEvents.split("`")) {
            if (event.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String getNotCoreEvents() {
        return notCoreEvents;
    }

    public void setNotCoreEvents(String notCoreEvents) {
        // notCoreEvents is split again on every isNotCoreEvent call, so unlike setForbiddenKeys
        // there is no cached list to refresh here.
        this.notCoreEvents = notCoreEvents;
        PrefsUtil.xdataStore.put("cn.melbenex.xdatasdk.pref.notCoreEvents", notCoreEvents);
    }
}
