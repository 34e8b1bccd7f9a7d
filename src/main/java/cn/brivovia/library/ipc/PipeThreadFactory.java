/*
 * Creates a new thread for each runnable, each at normal priority and all sharing the name
 * "ProcessPipe", so these threads cannot be told apart by name.
 */
package cn.brivovia.library.ipc;

import java.util.concurrent.ThreadFactory;

class PipeThreadFactory implements ThreadFactory {

    final ProcessPipe pipe;

    PipeThreadFactory(ProcessPipe pipe) {
        this.pipe = pipe;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setName("ProcessPipe");
        return thread;
    }
}
