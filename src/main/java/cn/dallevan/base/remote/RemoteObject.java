/*
 * Sends one POST to a URL and turns the reply into a RemoteResponse subclass chosen by the caller.
 * create looks up a RemoteRequest for the URL in the shared factory, falls back to the dynamic
 * request, and initialises it with the params. getAsync then runs runRequest on a NetworkTaskPool
 * thread. runRequest builds a new OkHttpClient for each call, records start and failure stats in
 * RemoteStat, and hands the callback a parsed response.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.dns.DnsConfig;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.taskpool.NetworkTaskPool;
import cn.dallevan.base.utils.StringUtil;

import java.io.IOException;
import java.util.List;

public class RemoteObject<T extends RemoteResponse> {

    private static final String TAG = "RemoteObject";

    /**
     * Factory key of the request used when none is registered for the given URL.
     */
    public final static String DYNAMIC_REQUEST = "dynamic.request";

    private String url;
    private RemoteRequest request;
    @SuppressWarnings("unchecked")
    private Class<?> responseClass;

    public RemoteObject(String url, RemoteRequest request, Class<?> ResponseClazz) {

        this.url = url;
        this.request = request;
        this.responseClass = ResponseClazz;
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(String url,
                                                                    Class<?> ResponseClazz) {
        return create(url, ResponseClazz, null);
    }

    /**
     * If the factory throws or returns null for the URL, the request registered under
     * DYNAMIC_REQUEST is used instead. params may be null and is passed to init unchanged.
     */
    public static <T extends RemoteResponse> RemoteObject<T> create(String url,
                                                                    Class<?> ResponseClazz, SDKParams params) {

        RemoteRequest request = null;

        try {
            request = RemoteManager.getInstance().getRequestFactory().getRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request == null) {
            request = RemoteManager.getInstance().getRequestFactory()
                    .getRequest(DYNAMIC_REQUEST);
        }

        request.init(params);

        return new RemoteObject<T>(url, request, ResponseClazz);
    }

    /**
     * Creates responseClass through its no-argument constructor and lets it parse the bytes using
     * the request's EncryptSpec. Any Throwable is swallowed, so the result may be partly parsed,
     * or null if instantiation failed.
     */
    @SuppressWarnings("unchecked")
    protected T parseResponse(byte[] bytesBody, EncryptSpec spec, String requestUrl) {
        RemoteResponse resp = null;
        try {
            resp = (RemoteResponse) responseClass.newInstance();
            resp.parseBody(bytesBody, spec, requestUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return (T) resp;
    }

    @SuppressWarnings("unchecked")
    protected void runRequest(final RemoteObject.GetCallback<T> callback) {

        String url = null;
        RemoteResponse t = null;

        try {
            url = request.getURL(this.url);
            RequestBody rb = request.getBody();
            // Nothing is sent when the URL is empty or the body is null. t then stays null, and
            // the callback gets the null-body parse below.
            if (!StringUtil.isEmpty(url) && rb != null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                DnsConfig dnsConfig = SystemConfig.getInstance().getByAnnotation(DnsConfig.class);
                boolean isDnsOpen = dnsConfig.isDnsOpen();

                LogHelper.d(TAG, "dns >>> isDebugMode:" + RemoteManager.getInstance().isDebugMode() + ", dnsOpen:" + isDnsOpen);
                // The custom resolver is set only outside debug mode and when DnsConfig has DNS
                // open. Otherwise OkHttp resolves names its own default way.
                if (!RemoteManager.getInstance().isDebugMode() && isDnsOpen) {
                    builder.dns(RemoteManager.getInstance().getDnsManager());
                }
                // The stat entry is keyed by the resolved URL, the same key used by the failure
                // calls below.
                RemoteManager.getInstance().getStat().statStart(url, isDnsOpen);
                List<Interceptor> interceptorList = RemoteManager.getInstance().getInterceptors();
                // A null list is treated as empty.
                int size = interceptorList != null ? interceptorList.size() : 0;
                for (int i = 0; i < size; i++) {
                    builder.addNetworkInterceptor(interceptorList.get(i));
                }
                OkHttpClient client = builder.build();

                RemoteLogger.log("RemoteObject >> runHttpRequest, url:" + url);

                Request request = new Request.Builder()
                        .url(url)
                        .post(rb)
                        .header("User-Agent", "FT")
                        .build();

                // execute blocks the calling thread until the reply arrives, which is why getAsync
                // moves the call onto the pool.
                Response response = client.newCall(request).execute();
                ResponseBody body = response.body();

                // Reads the whole reply body into memory before parsing.
                byte[] realBody = body.bytes();

                t = parseResponse(realBody, this.request.getEncryptSpec(), url);

                // close resources
                body.close();
            }
        } catch (IOException ex) {
            LogHelper.w(ex.getMessage());
            ex.printStackTrace();
            // IOException, meaning a network or I/O failure, is recorded as 5001007. Every other
            // Throwable is recorded as 5001008. Both pass -1 as the server sub-code, since no
            // server answer was parsed.
            RemoteManager.getInstance().getStat()
                    .statEndFailure(url, 5001007, ex.getMessage(), -1, "");
        } catch (Throwable ex) {
            LogHelper.w(ex.getMessage());
            ex.printStackTrace();
            RemoteManager.getInstance().getStat()
                    .statEndFailure(url, 5001008, ex.getMessage(), -1, "");
        }

        // After a failure or a skipped send, the response class still parses a null body, so the
        // callback normally receives an object rather than null.
        if (t == null) {
            t = (RemoteResponse) parseResponse(null, this.request.getEncryptSpec(), url);
        }

        callback.done((T) t);
    }

    /**
     * The request and the callback run on a NetworkTaskPool thread, not on the caller's thread.
     */
    @SuppressWarnings("unused")
    public void getAsync(final RemoteObject.GetCallback<T> callback) {
        NetworkTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                runRequest(callback);
            }
        });
    }

    /**
     * done runs on the pool thread that ran the request, and its argument may be null if the
     * response class could not be created.
     */
    public interface GetCallback<T> {
        void done(T response);
    }

    @Override
    public String toString() {
        String ret = "{";
        ret += "RemoteRequest:" + request + ",";
        ret += "ObjClass:" + responseClass.toString();
        ret += "}";
        return ret;
    }
}
