package cn.dallevan.base.utils;

/**
 * Receives the outcome of an asynchronous request.
 */
public interface AsyncCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
