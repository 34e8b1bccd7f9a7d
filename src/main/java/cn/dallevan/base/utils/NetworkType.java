package cn.dallevan.base.utils;

/**
 * A connection type: the platform's code (-2 for wifi) and a name such as "wifi" or "4g".
 */
public class NetworkType {

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
