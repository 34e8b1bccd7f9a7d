package cn.dallevan.base.task2;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

/**
 * One backend call as a task: run() sends it through RemoteObject; the callback (read when the
 * answer arrives) gets the response on a pool thread, onSuccess if isSuccess says so, else
 * onFailed.
 */
public class RemoteTask<T extends RemoteResponse> extends Task {

    private final String service;
    private final Class<T> responseClass;
    protected SDKParams params;

    public RemoteTask(String service, Class<T> responseClass, Task.Callback<T> callback) {
        super(callback);
        this.service = service;
        this.responseClass = responseClass;
    }

    @Override
    public void run() {
        RemoteObject.<T>create(service, responseClass, params).getAsync(new RemoteTaskCallback(this));
    }

    protected boolean isSuccess(RemoteResponse response) {
        return response != null && response.success();
    }
}
