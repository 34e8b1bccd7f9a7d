package cn.dallevan.base.httpdns.net.http;

public interface HttpCallback {

    /**
     * A 2xx answer.
     */
    void onSuccess(HttpResponse response);

    /**
     * No answer (status 0) or a non-2xx one.
     */
    void onFailure(HttpResponse response, Throwable e);
}
