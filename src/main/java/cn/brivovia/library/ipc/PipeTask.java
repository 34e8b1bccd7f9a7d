/*
 * Runs one request: it sets this class's loader on the bundle so parcelled values can be read,
 * fetches the named business from the pipe, and hands it the bundle and callback. Unknown names
 * are skipped, and the business's return value is dropped.
 */
package cn.brivovia.library.ipc;

import android.os.Bundle;

class PipeTask implements Runnable {

    final ProcessPipe pipe;
    final Bundle bundle;
    final String businessName;
    final IIPCCallback callback;

    PipeTask(ProcessPipe pipe, Bundle bundle, String businessName, IIPCCallback callback) {
        this.pipe = pipe;
        this.bundle = bundle;
        this.businessName = businessName;
        this.callback = callback;
    }

    @Override
    public void run() {
        bundle.setClassLoader(getClass().getClassLoader());
        IIPCBusiness business = pipe.getBusinessInstance(businessName);
        if (business != null) {
            business.handleBusiness(bundle, callback);
        }
    }
}
