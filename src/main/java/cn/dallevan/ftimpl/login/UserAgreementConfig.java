package cn.dallevan.ftimpl.login;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 《用户协议》页面配置：开关与页面地址；
 */
@ConfigObj("userAgreement")
public class UserAgreementConfig {

    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    @Expose
    @SerializedName("url")
    private String url;

    public boolean isEnabled() {
        return enabled;
    }

    public String getUrl() {
        return url;
    }
}
