package cn.dallevan.base.task2;

import cn.dallevan.base.remote.RemoteResponse;

/**
 * The same request task under the name its callers use.
 */
public class ApiRequestTask<T extends RemoteResponse> extends RequestTask<T> {

    public ApiRequestTask(String service, Class<T> responseClass, Task.Callback<T> callback) {
        super(service, responseClass, callback);
    }
}
