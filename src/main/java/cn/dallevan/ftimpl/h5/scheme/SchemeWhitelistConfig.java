package cn.dallevan.ftimpl.h5.scheme;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 允许从WebView拉起的三方App scheme 前缀列表
 */
@ConfigObj("schemeWhitelist")
public class SchemeWhitelistConfig {

    @Expose
    @SerializedName("schemeWhitelist")
    List<String> schemes;
}
