package cn.melbenex.sdk.task;

import cn.melbenex.sdk.remote.RemoteObject;
import cn.melbenex.sdk.remote.RemoteResponse;
import cn.melbenex.sdk.remote.RequestParams;

/**
 * One backend call: run() sends it on the network pool through RemoteObject; the callback gets
 * the response on that pool thread, onSuccess when isSuccess says so, else onFailed (the response
 * may then be null).
 */
public class RemoteTask<T extends RemoteResponse> {

    public interface Callback<T> {
        void onSuccess(T response);

        void onFailed(T response);
    }

    private final String service;
    private final Class<T> responseClass;
    private final Callback<T> callback;
    private RequestParams params;

    public RemoteTask(String service, Class<T> responseClass, Callback<T> callback) {
        this.service = service;
        this.responseClass = responseClass;
        this.callback = callback;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void run() {
        RemoteObject.<T>create(service, responseClass, params).fetchAsync(new RemoteObject.ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                if (result != null && result.isSuccess()) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(result);
                }
            }
        });
    }
}
