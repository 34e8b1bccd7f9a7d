/*
 * Message settings bound under the "msgConfig" key, with defaults for the red dot switch, the poll
 * period, two business ids and dot-number display that apply when the config does not set them.
 */
package cn.dallevan.ftimpl.message.model.pull;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * # Description:消息配置信息
 */
@ConfigObj("msgConfig")
public class MsgConfig {

    /**
     * Null, so both business id fields stay null unless the config supplies them.
     */
    public static final String DEFAULT_ID = null;

    /**
     * 游戏红点功能开关，默认关闭
     */
    @Expose
    @SerializedName("reddotOpen")
    boolean reddotOpen = false;


    /**
     * 查询间隔
     */
    @Expose
    @SerializedName("checkPeriod")
    int checkPeriod = 60;

    @Expose
    @SerializedName("mallBizId")
    String mallBizId = DEFAULT_ID;

    public boolean getReddotOpen() {
        return reddotOpen;
    }

    /**
     * The period is in seconds: MsgPuller multiplies it by 1000, so the default 60 gives a 60000
     * ms poll interval.
     */
    public int getCheckPeriod() {
        return checkPeriod;
    }

    public String getMallBizId() {
        return mallBizId;
    }

    /**
     * Defaults to null like mallBizId when the key is absent.
     */
    @Expose
    @SerializedName("mailBoxBizId")
    String mailBoxBizId = DEFAULT_ID;

    @Expose
    @SerializedName("displayDotNum")
    boolean displayDotNum = false;

    public String getMailBoxBizId() {
        return mailBoxBizId;
    }

    public boolean getDisplayDotNum() {
        return displayDotNum;
    }

}
