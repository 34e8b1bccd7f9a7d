package cn.dallevan.base.httpdns;

/**
 * The HTTPDNS ("hy") and report ("xtq") server hosts, as host[:port]. No servers are known to this
 * build, so both options start without hosts: nothing is sent and every host degrades to the
 * system DNS. openDebugMode copies another option's hosts in.
 */
public class HostOption {

    private String hyHttpHost = "";
    private String hyHttpsHost = "";
    private String xtqHttpHost = "";
    private String xtqHttpsHost = "";
    private boolean debugMode;

    public static HostOption defaultOption() {
        return new HostOption();
    }

    public static HostOption debugOption() {
        HostOption option = new HostOption();
        option.setDebugMode(true);
        return option;
    }

    public String getHyHttpHost() {
        return hyHttpHost;
    }

    public void setHyHttpHost(String hyHttpHost) {
        this.hyHttpHost = hyHttpHost;
    }

    public String getHyHttpsHost() {
        return hyHttpsHost;
    }

    public void setHyHttpsHost(String hyHttpsHost) {
        this.hyHttpsHost = hyHttpsHost;
    }

    public String getXtqHttpHost() {
        return xtqHttpHost;
    }

    public void setXtqHttpHost(String xtqHttpHost) {
        this.xtqHttpHost = xtqHttpHost;
    }

    public String getXtqHttpsHost() {
        return xtqHttpsHost;
    }

    public void setXtqHttpsHost(String xtqHttpsHost) {
        this.xtqHttpsHost = xtqHttpsHost;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
