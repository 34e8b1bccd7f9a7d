package cn.dallevan.base.httpdns.net.http;

import android.content.Context;

import cn.dallevan.base.httpdns.net.util.NetworkUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous POSTs: execute returns at once with the response object the answer is written into,
 * and the callback runs on the client's thread. Offline, the callback fails without sending.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "httpdns-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(Context context, String url, String param, HttpCallback callback) {
        return execute(context, url, param, "UTF-8", null, callback);
    }

    public HttpResponse execute(Context context, String url, String param, Map<String, String> headers, HttpCallback callback) {
        return execute(context, url, param, "UTF-8", headers, callback);
    }

    public HttpResponse execute(Context context, String url, String body, String charset, HttpCallback callback) {
        return execute(context, url, body, charset, null, callback);
    }

    public HttpResponse execute(final Context context, final String url, final String body, final String charset,
                                final Map<String, String> headers, final HttpCallback callback) {
        final HttpResponse response = new HttpResponse();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        throw new IOException("No network.");
                    }
                    RequestFactory.getInstance().create().post(url, body, charset, headers, response);
                } catch (Throwable t) {
                    error = t;
                }
                if (callback == null) {
                    return;
                }
                if (error == null && response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response, error != null ? error : new IOException("HTTP " + response.getStatusCode()));
                }
            }
        });
        return response;
    }
}
