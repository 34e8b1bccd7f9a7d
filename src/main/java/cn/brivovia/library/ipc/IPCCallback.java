package cn.brivovia.library.ipc;

import android.os.Bundle;

/**
 * Callback stub for asynchronous IPC results whose onCallback throws no RemoteException.
 */
public abstract class IPCCallback extends IIPCCallback.Stub {

    @Override
    public abstract void onCallback(Bundle bundle);
}
