/*
 * Gson model of one H5 page configuration entry. Only @Expose fields are mapped, and each uses the
 * JSON key named in @SerializedName. The entry holds display count, id, page url, string values,
 * match level, a page-close flag and a popup type. Every field except popupType has a setter, so
 * that value can only be filled in from JSON.
 */
package cn.dallevan.ftimpl.login.h5page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class H5PageConfigItem{
    /**
     * The JSON key is "dispayTimes" exactly as written. Changing it would stop this field from
     * being filled from the payload.
     */
    @Expose
    @SerializedName("dispayTimes")
    private int displayTimes;
    @Expose
    @SerializedName("configId")
    private String configId;
    @Expose
    @SerializedName("configUrl")
    private String configUrl;
    @Expose
    @SerializedName("configValue")
    private Map<String, String> configValueMap;
    @Expose
    @SerializedName("matchLevel")
    private int matchLevel;
    @Expose
    @SerializedName("pageClose")
    private int pageCloseFlag;
    /**
     * Read-only from Java: there is no setter, so only deserialization sets it.
     */
    @Expose
    @SerializedName("type")
    private int popupType;

    /**
     * 显示次数
     */
    public int getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(int mDispayTimes) {
        this.displayTimes = mDispayTimes;
    }


    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String mConfigId) {
        this.configId = mConfigId;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String mConfigUrl) {
        this.configUrl = mConfigUrl;
    }

    public Map<String, String> getConfigValueMap() {
        return configValueMap;
    }

    public void setConfigValueMap(Map<String, String> mConfigValueMap) {
        this.configValueMap = mConfigValueMap;
    }


    /**
     * 页面匹配等级
     */
    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int mMatchLevel) {
        this.matchLevel = mMatchLevel;
    }

    public int getPageCloseFlag() {
        return pageCloseFlag;
    }

    public void setPageCloseFlag(int mPageCloseFlag) {
        this.pageCloseFlag = mPageCloseFlag;
    }



    /**
     * 弹窗类型
     */
    public int getPopupType() {
        return popupType;
    }

    @Override
    public String toString() {
        // The labels carry m-prefixed names that differ from the field names. Log readers should
        // match them by position, not by name.
        return "H5PageConfigItem{" +
                "mDispayTimes=" + displayTimes +
                ", mMatchLevel=" + matchLevel +
                ", mPageCloseFlag=" + pageCloseFlag +
                ", mConfigId='" + configId + '\'' +
                ", mConfigUrl='" + configUrl + '\'' +
                ", mConfigValueMap=" + configValueMap +
                ", mPopupType=" + popupType +
                '}';
    }
}
