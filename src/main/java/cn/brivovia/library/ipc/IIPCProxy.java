package cn.brivovia.library.ipc;

import android.os.Bundle;

/**
 * Sending side of IPC. ForeProcessProxy implements it and reports failures instead of throwing.
 */
public interface IIPCProxy {
    /**
     * Remote call, Bundle parameters are placed in that to achieve IPC communication between processes
     *
     * @param businessClass Business code
     * @param callback      Call back API
     */
    boolean send(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback, Bundle bundle);

    Bundle sendSync(Class<? extends IIPCBusiness> businessClass, Bundle bundle);
}
