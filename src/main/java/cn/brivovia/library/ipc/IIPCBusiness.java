package cn.brivovia.library.ipc;

import android.os.Bundle;

/**
 * IPC business
 **/
public interface IIPCBusiness {

    /**
     * Handle the business
     *
     * @param bundle   Parameters
     * @param callback Optional callback. Null for synchronous calls.
     * @return Returns parameter
     */
    public Bundle handleBusiness(Bundle bundle, IIPCCallback callback);

    /**
     * Get the business instance
     */
    public IIPCBusiness getBusiness();
}
