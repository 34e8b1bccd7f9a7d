package cn.brivovia.library.net.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Client params sent with every request: fixed header fields plus free extra values ("ex").
 */
public class AGClientParamsBody {
    private String caller;
    private String os;
    private String ver;
    private String uuid;
    private String ch;
    private String imei;
    private String apiVer;
    private Map<String, String> ex = new HashMap<String, String>();

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    public void setExtraVal(String key, String value) {
        ex.put(key, value);
    }
}
