/*
 * Passes the IPC proxy's connected event on to IPCManager's connectListener, reading that field
 * when the event fires and skipping it when unset.
 */
package cn.brivovia.library.ipc;

class ConnectForwarder implements IConnectListener {

    final IPCManager manager;

    ConnectForwarder(IPCManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
        IPCManager.LOG.debug("IPC#initForeProcessProxy connected");
        if (manager.connectListener != null) {
            manager.connectListener.onConnected();
        }
    }
}
