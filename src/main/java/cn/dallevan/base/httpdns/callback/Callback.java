package cn.dallevan.base.httpdns.callback;

public interface Callback<T> {

    void onSuccess(T response);

    void onFailure(T response, Throwable t);
}
