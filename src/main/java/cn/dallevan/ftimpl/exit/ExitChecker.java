package cn.dallevan.ftimpl.exit;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 退出确认框配置：开启时退出前先询问用户；
 */
@ConfigObj("exitConfig")
public class ExitChecker {

    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
