/*
 * Keeps one process-wide cached network state and classifies the current connection as wifi, 2G,
 * 2G WAP, 3G, 4G or unavailable. The cache is updated either by an explicit refresh with a Context
 * or by the nested broadcast receiver on a connectivity change. Only the receiver path then
 * notifies observers, calling onConnect with the new state or disConnect. The single instance is
 * created lazily through a holder class. The state and observer list are plain fields with no
 * locking.
 */
package cn.brivovia.library.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.brivovia.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态管理器
 *
 */
public class NetworkStateManager {
    private static final NGLog LOG = NGLog.getLogger(NetworkStateManager.class.getName());

    private static final String TAG = "NetworkManager";

    /**
     * Because the state starts as UNAVAILABLE, isConnected is false until the first detection
     * runs.
     */
    private NetworkState state = NetworkState.UNAVAILABLE;

    private List<NetStateChangeObserver> observers = new ArrayList<NetStateChangeObserver>();

    public static NetworkStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NetworkStateManager() {
    }

    // 刷新
    public void refresh(Context context) {
        // Updates the cached state without notifying observers, unlike the broadcast path.
        state = detectNetworkState(context);
    }

    /**
     * 检测当前的网络状态
     *
     * @param context 上下文
     * @return 网络状态
     */
    private static NetworkState detectNetworkState(Context context) {
        NetworkInfo tempinfo = null;
        NetworkState resultStates = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // With no active network, wifi info is used if available, then mobile; otherwise info
            // ends up null.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // The empty branch keeps info as the wifi info when wifi is available.
                if (info != null && info.isAvailable()) {
                } else if (mobile != null && mobile.isAvailable()) {
                    info = mobile;
                } else {
                    info = null;
                }
            }
            tempinfo = info;
            // Only a connected or connecting network gets classified. Otherwise resultStates stays
            // null and becomes UNAVAILABLE below.
            if (info != null && info.isConnectedOrConnecting()) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    resultStates = NetworkState.WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // Subtypes numerically at or below NETWORK_TYPE_CDMA count as 2G. For example,
                    // EDGE (2) lands here, while HSDPA (8) goes to the 3G branch.
                    if (info.getSubtype() <= TelephonyManager.NETWORK_TYPE_CDMA) {
                        if (isWapProxy(info.getExtraInfo())) {
                            resultStates = NetworkState.NET_2G_WAP;
                        } else {
                            resultStates = NetworkState.NET_2G;
                        }
                    } else {
                        resultStates = NetworkState.NET_3G;
                        // The 4G check uses the telephony manager's network type, not info's
                        // subtype; only LTE upgrades the result from 3G.
                        int tmpNetworkType = telManager.getNetworkType();

                        // LTE(13) 视为 4G
                        if (tmpNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            // 4G type
                            resultStates = NetworkState.NET_4G;
                        }
                    }
                } else { // other type
                    // Any connected type that is neither wifi nor mobile is reported as WIFI.
                    resultStates = NetworkState.WIFI;
                }
            }
        } catch (Exception e) {
            LOG.warn(e);
        }
        if (resultStates == null) {
            resultStates = NetworkState.UNAVAILABLE;
        }

        // The returned object is the shared static NetworkState value, so the extra info and
        // operator name set here are seen by every holder of that value.
        if (resultStates == NetworkState.WIFI) {
            resultStates.setExtraInfo("wifi");
        } else {
            // A fallback network that is not connected still leaves tempinfo set, so even
            // UNAVAILABLE can carry its description.
            if (tempinfo != null) {
                resultStates.setExtraInfo(describeNetworkInfo(tempinfo));
            }
        }

        String name = null;
        try {
            // The operator lookup has its own guard, so a failure here still yields a state, with
            // the operator name set to "unknown".
            name = telManager.getNetworkOperatorName();
        } catch (Exception e) {
            LOG.warn(e);
        }

        if (name == null || name.length() == 0) {
            resultStates.setOperatorName("unknown");
        } else {
            resultStates.setOperatorName(name);
        }

        return resultStates;
    }

    public NetworkState getState() {
        return state;
    }

    public void setState(NetworkState state) {
        this.state = state;
    }

    /**
     * 网络链接信息的描述
     *
     * @param info 网络链接信息
     * @return 网络状态描述
     */
    private static String describeNetworkInfo(NetworkInfo info) {
        String apnName = info.getExtraInfo();
        // Prefers the APN name and falls back to the subtype name when the APN name is null.
        return (apnName == null) ? info.getSubtypeName() : apnName;
    }

    private static boolean isWapProxy(String apnName) {
        if (apnName != null) {
            // This is a case-sensitive substring match: "cmwap" matches, while "CMWAP" does not.
            if (apnName.contains("wap")) {
                // 网络连接方式是 用2G卡上网 wap模式
                return true;
            }
        }
        return false;
    }

    /**
     * 网络是否可用
     *
     * @return 网络状态
     */
    public boolean isConnected() {
        return state != NetworkState.UNAVAILABLE;
    }

    /**
     * 通知观察者
     *
     */
    private void notifyObservers() {
        // Each non-null observer gets exactly one callback, chosen by the cached state at the
        // moment of notification.
        for (int i = 0; i < observers.size(); i++) {
            NetStateChangeObserver observer = observers.get(i);
            if (observer != null) {
                if (isConnected()) {
                    observer.onConnect(state);
                } else {
                    observer.disConnect();
                }
            }
        }
    }

    /**
     * 添加网络链接状态观察者
     *
     * @param observer 观察者
     */
    public void addObserver(NetStateChangeObserver observer) {
        if (observers == null) {
            observers = new ArrayList<NetStateChangeObserver>();
        }
        // Duplicates are allowed, and an observer added twice is called twice per notification.
        observers.add(observer);
    }

    /**
     * 移除观察者
     *
     * @param observer 观察者
     */
    public void removeObserver(NetStateChangeObserver observer) {
        if (observers != null) {
            // Removes only the first occurrence of the observer.
            observers.remove(observer);
        }
    }

    /**
     * 网络状态变化广播接收器
     *
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores every broadcast except the connectivity-change action.
            if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LOG.info(TAG, "网络状态变化");
                // The steps run in order: detect, store, log, then notify, so observers read the
                // freshly stored state.
                getInstance().setState(NetworkStateManager.detectNetworkState(context));
                if (getInstance().isConnected()) {
                    LOG.info(TAG, "网络连接成功");
                } else {
                    LOG.warn(TAG, "网络没有连接");
                }
                getInstance().notifyObservers();
            }
        }
    }

    /**
     * The JVM initializes this holder on first use of getInstance, giving lazy, thread-safe
     * creation of the single instance.
     */
    private static class InstanceHolder {
        private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    }
}
