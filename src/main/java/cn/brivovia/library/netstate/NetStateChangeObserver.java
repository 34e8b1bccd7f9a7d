/*
 * Contract the network state manager uses to tell listeners that the connection came up, with its
 * classified state, or went away.
 */
package cn.brivovia.library.netstate;

/**
 * 网络链接状态的观察者接口
 *
 */
public interface NetStateChangeObserver {
    public boolean onConnect(NetworkState state);

    void disConnect();
}
