package cn.brivovia.uikit.browser;

/**
 * Result of an action that runs elsewhere (e.g. on a worker thread).
 */
public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, Throwable throwable);
}
