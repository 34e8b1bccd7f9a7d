/*
 * Creates normal-priority threads named "ForeProcessProxy" for the proxy's single-thread executor;
 * newThread does not read the stored proxy.
 */
package cn.brivovia.library.ipc;

import java.util.concurrent.ThreadFactory;

class ForeThreadFactory implements ThreadFactory {

    ForeThreadFactory(ForeProcessProxy proxy) {
        super();
        this.proxy = proxy;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setPriority(Thread.NORM_PRIORITY);
        t.setName("ForeProcessProxy");
        return t;
    }

    final ForeProcessProxy proxy;
}
