/*
 * Reacts to network changes for UCSdkManager. On a connect with a non-null state while the manager
 * is not logged in, it posts a TryLoginRunnable to the manager's main-thread handler. Disconnects
 * are only logged, and onConnect returns true in both connect cases.
 */
package com.alibaba.game.assistant.ucgamesdk;

import cn.brivovia.library.netstate.NetStateChangeObserver;
import cn.brivovia.library.netstate.NetworkState;

class NetChangeObserver implements NetStateChangeObserver {
    final UCSdkManager manager;

    NetChangeObserver(UCSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onConnect(NetworkState networkState) {
        UCSdkManager.LOG.debug("UCSdkManager#onConnect");
        if (null != networkState && !manager.isLoggedIn()) {
            manager.handler.post(new TryLoginRunnable(this));
        }
        return true;
    }

    @Override
    public void disConnect() {
        UCSdkManager.LOG.debug("UCSdkManager#disConnect");
    }

}
