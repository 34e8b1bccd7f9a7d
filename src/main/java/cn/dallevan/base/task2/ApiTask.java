package cn.dallevan.base.task2;

import cn.dallevan.base.remote.RemoteResponse;

/**
 * The same request task under the name its callers use.
 */
public class ApiTask<T extends RemoteResponse> extends RequestTask<T> {

    public ApiTask(String service, Class<T> responseClass, Task.Callback<T> callback) {
        super(service, responseClass, callback);
    }
}
