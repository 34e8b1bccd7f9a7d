package cn.melbenex.sdk.utils;

/**
 * Kind of the active network as NetworkUtils reports it. Each kind is one shared instance whose
 * names the last NetworkUtils.getNetworkType call sets; getName gives the network's name.
 */
public class NetworkType {

    public static final NetworkType WIFI = new NetworkType("wifi");
    public static final NetworkType NET_2G = new NetworkType("2g");
    public static final NetworkType NET_2G_WAP = new NetworkType("2g_wap");
    public static final NetworkType NET_3G = new NetworkType("3g");
    public static final NetworkType UNAVAILABLE = new NetworkType("unavailable");

    private volatile String networkName;
    private volatile String operatorName;

    private NetworkType(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getName() {
        return networkName;
    }
}
