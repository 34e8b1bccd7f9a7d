package cn.dallevan.base.httpdns.net;

/**
 * Error codes reported to the HTTPDNS server (/v1/r) and logged.
 */
public enum ErrorCode {
    /** unreadable resolve answer */
    HDNS_101("101"),
    /** resolve request failed */
    HDNS_102("102"),
    /** server info could not be saved */
    HDNS_103("103"),
    /** phone/network info could not be read */
    HDNS_303("303"),
    /** refresh after a network change failed */
    HDNS_401("401");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
