/*
 * Receives binding callbacks for a ForeProcessProxy. On connect it wraps the binder as the shared
 * remote pipe, hands the local pipe to the other side, and marks the proxy connected. On failure
 * it resets the proxy and flags a reconnect. Either way it wakes the ConnectAndSendTask thread
 * blocked on connectLock.
 */
package cn.brivovia.library.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ForeServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ForeProcessProxy.remotePipe = IPipe.Stub.asInterface(service);
        // resetState nulls localPipe, so a fresh ProcessPipe is built after any failure or
        // disconnect.
        if (ForeProcessProxy.localPipe == null) {
            ForeProcessProxy.localPipe = new ProcessPipe();
        }
        try {
            // The background side stores this pipe in its ProcessPipe.mRemote, which
            // BackProcessProxy.send reads to call back into this process.
            ForeProcessProxy.remotePipe.setRemoteStub(ForeProcessProxy.localPipe);

            proxy.connected = true;
            // 1 matches STATE_CONNECTED in ForeProcessProxy.
            proxy.connectionState = 1; // connected

            ForeProcessProxy.logger.debug("ForeProcessProxy# ServiceConnection success");

            if (proxy.connectListener != null) {
                proxy.connectListener.onConnected();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            proxy.resetState();

            // ConnectAndSendTask#run reconnects when this is set
            proxy.reconnectPending = true;
        }

        // Runs after both the success and the failure branch, so the waiting task never stays
        // blocked once this callback fires.
        synchronized (proxy.connectLock) {
            proxy.connectLock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        ForeProcessProxy.logger.debug("ForeProcessProxy# onServiceDisconnected");

        // Only resets state; no reconnect is flagged and no waiter is notified here.
        proxy.resetState();
    }

    final ForeProcessProxy proxy;

    ForeServiceConnection(ForeProcessProxy proxy) {
        super();
        this.proxy = proxy;
    }
}
