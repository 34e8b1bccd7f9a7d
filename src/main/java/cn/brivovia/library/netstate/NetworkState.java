package cn.brivovia.library.netstate;

/**
 * The kind of network the device is on. Each kind is one shared value whose extra info (the access
 * point or "wifi") and operator name are refreshed by NetworkStateManager on each detection.
 */
public class NetworkState {

    public static final NetworkState WIFI = new NetworkState("wifi");
    public static final NetworkState NET_2G = new NetworkState("2g");
    public static final NetworkState NET_2G_WAP = new NetworkState("2g_wap");
    public static final NetworkState NET_3G = new NetworkState("3g");
    public static final NetworkState NET_4G = new NetworkState("4g");
    public static final NetworkState UNAVAILABLE = new NetworkState("unavailable");

    private final String typeName;
    private volatile String extraInfo;
    private volatile String operatorName;

    private NetworkState(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The access point (or "wifi") of the last detection; the type name before any.
     */
    public String getName() {
        return extraInfo != null ? extraInfo : typeName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
