package cn.melbenex.sdk.remote;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

/**
 * Runnable wrapper that lets AsyncExecutor run a RemoteObject fetch. The result is delivered
 * through the callback on the executor's thread.
 */
class RemoteCallTask<T extends RemoteResponse> extends NGRunnable {
    final RemoteObject<T> remoteObject;
    final RemoteObject.ResultCallback<T> callback;

    RemoteCallTask(final RemoteObject<T> remoteObject,
                   final NGRunnableEnum hpCalcNet,
                   final NGRunnablePriority mid,
                   final RemoteObject.ResultCallback<T> callback) {
        super(hpCalcNet, mid);
        this.remoteObject = remoteObject;
        this.callback = callback;
    }

    @Override
    public void run() {
        remoteObject.fetch(callback);
    }
}
