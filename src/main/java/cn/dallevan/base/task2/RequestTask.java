package cn.dallevan.base.task2;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteResponse;

/**
 * A RemoteTask with params for the request (set before run).
 */
public class RequestTask<T extends RemoteResponse> extends RemoteTask<T> {

    public RequestTask(String service, Class<T> responseClass, Task.Callback<T> callback) {
        super(service, responseClass, callback);
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }
}
