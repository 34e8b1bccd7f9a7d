/*
 * Runs one remote call end to end. create looks up a request builder by object name. fetch builds
 * the URL, which also encrypts and caches the body, POSTs it with OkHttp, and decodes the reply
 * into a new instance of the result class using the request's EncryptSpec. fetch blocks and calls
 * the callback on its own thread; fetchAsync queues it on AsyncExecutor as a network task.
 */
package cn.melbenex.sdk.remote;

import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.melbenex.sdk.crypto.EncryptSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * 远程对象基础封装
 * RemoteObject.create 创建对象，交由 OkHttp3 进行网络数据的获取
 * 解析数据并转化为可操作的本地数据
 */
public class RemoteObject<T extends RemoteResponse> {
    private static final String tag = "RemoteObject";
    private String objectName;
    private RemoteRequest requester;
    private Class<?> objectClass;
    private static final Logger logger = Logger.getLogger(RemoteObject.class.getName());

    /**
     * @param objectName 远程对象名字
     * @param requester 远程对象的请求创建
     * @param clazz 远程对象结果类
     */
    public RemoteObject(String objectName, RemoteRequest requester, Class<?> clazz) {
        this.objectName = objectName;
        this.requester = requester;
        this.objectClass = clazz;
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(String objectName, Class<?> clazz) {
        return create(objectName, clazz, null);
    }

    /**
     * @param objectName 远程对象名
     * @param responseClazz class of the result ,must be subclasses of RemoteResponse.class
     * @param  listener params of result
     * @param <T> subclasses of RemoteResponse
     */
    public static <T extends RemoteResponse> RemoteObject<T> create(String objectName, Class<?> responseClazz, RequestParams listener) {
        RemoteRequest requester = RemoteObjectRegistry.getInstance().create(objectName);
        if (requester == null) {
            // Unknown names reach here because the registry returns null for them, so register
            // must run before create.
            throw new IllegalArgumentException("Unknow Object name:" + objectName + ",Call RemoteRequestFactory.init method before create RemoteObject.");
        }
        // A null params makes the builder serialize itself as the request data.
        requester.setListener(listener);
        return new RemoteObject<T>(objectName, requester, responseClazz);
    }

    protected T decode(byte[] resp, EncryptSpec spec) {
        T result = null;
        try {
            // The class needs an accessible no-arg constructor and must implement T. If
            // instantiation fails, the error is reported and null is returned; once created, the
            // instance is returned whatever parse does.
            result = (T) objectClass.newInstance();
            result.parse(resp, spec);
        } catch (Throwable e) {
            logger.reportError(e);
        }
        return result;
    }

    protected void fetch(final ResultCallback<T> callback) {
        T out = null;
        try {
            // buildUrl must come first: it builds and caches the encrypted body and the spec that
            // getBody and getSpec then return.
            String url = requester.buildUrl(objectName);
            RequestBody requestBody = requester.getBody();
            // An empty URL or a null body skips the network call, so out stays null.
            if (!TextUtils.isEmpty(url) && requestBody != null) {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder().url(url)
                        .post(requestBody)
                        .header("User-Agent", "AGA");
                Response response = client.newCall(builder.build()).execute();
                ResponseBody body = response.body();
                byte[] resp = body.bytes();
                out = decode(resp, requester.getSpec());
                body.close();
            }
        } catch (IOException e) {
            logger.warn(e.getMessage(), new Object[0]);
        }catch (Throwable e) {
            logger.warn(e.getMessage(), new Object[0]);
        }
        if (out == null) {
            // Decoding null yields a response with code -1, so the callback gets a non-null
            // failure result unless instantiation itself fails.
            out = decode(null, requester.getSpec());
        }
        callback.onResult(out);
    }

    public void fetchAsync(final ResultCallback<T> resultCallback) {
        AsyncExecutor.execute(new RemoteCallTask
                (this, NGRunnableEnum.NETWORK, NGRunnablePriority.NORMAL, resultCallback));
    }

    @Override
    public String toString() {
        String result = "{";
        result += "RemoteRequest:" + requester + ",";
        result += "ObjClass:" + objectClass.toString();
        result += "}";
        return result;
    }

    public static interface ResultCallback<T> {
        void onResult(T result);
    }
}
