package cn.dallevan.base.remote.dns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.config.ConfigObj;

/**
 * App config entry "dnsConfig": {"dnsOpen": true} routes backend calls through RemoteDns. Off
 * when absent.
 */
@ConfigObj("dnsConfig")
public class DnsConfig {

    @Expose
    @SerializedName("dnsOpen")
    private boolean dnsOpen = false;

    public boolean isDnsOpen() {
        return dnsOpen;
    }
}
