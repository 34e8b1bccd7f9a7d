/*
 * Builds the URL, encrypted body and EncryptSpec for one request. buildUrl first calls getBody,
 * which serializes getClient into a RemoteRequestPayload once and caches both the body and its
 * spec. Later getBody calls return that cached body and getSpec returns that spec, so getSpec is
 * only set after buildUrl or getBody has run.
 */
package cn.melbenex.sdk.remote;

import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.crypto.CompressMode;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.EnvelopeCipher;
import cn.melbenex.sdk.g.route.RouteResolver;
import cn.melbenex.sdk.g.route.RemoteRouteResolver;
import cn.melbenex.sdk.core.XDataCore;
import cn.melbenex.sdk.url.ServerUrl;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * 请求构造抽象，使用时请继承 {@link RemoteRequestBuilder}
 * 并调用 {@link RemoteObjectRegistry#register} 方法进行注册
 * 再调用 {@link RemoteObject#create} 方法创建 {@link RemoteObject} 的实例
 */
public class RemoteRequestBuilder implements RemoteRequest {

    private static Logger logger = Logger.getLogger(RemoteRequestBuilder.class.getName());
    private static EnvelopeCipher cipher = new EnvelopeCipher();
    private static String sdkVersion = "1.0";
    private static RouteResolver urlResolver = new RemoteRouteResolver();
    /**
     * Never cleared here, so repeated fetches through one builder send the same encrypted body and
     * reuse its spec; a null body from a failed encryption is rebuilt on the next call.
     */
    private RequestBody cachedBody;
    private EncryptSpec spec;
    private RequestParams params;

    @Override
    public void setListener(RequestParams params) {
        this.params = params;
    }

    @Override
    public final String buildUrl(String objectName) {
        String result = null;
        cachedBody = getBody();
        // 子类可以通过实现 resolveBaseUrl 方法，返回不同的服务器地址
        String baseUrl = resolveBaseUrl(objectName);
        // An empty resolved base falls back to the default server URL.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ServerUrl.getUrl();
        }
        // An unparsable base leaves the result null, which makes fetch skip the call. Otherwise
        // objectName is appended as a path segment followed by four query parameters; for example,
        // base path /api and name cfg give /api/cfg?ver=1.0&df=…&cver=…&os=android.
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url != null) {
            HttpUrl.Builder builder = url.newBuilder();
            builder.addPathSegment(objectName)
                    .addQueryParameter("ver", sdkVersion)
                    .addQueryParameter("df", CompressMode.RA.toString())
                    .addQueryParameter("cver", XDataCore.getVersion())
                    .addQueryParameter("os", "android");
            result = builder.build().toString();
            logger.debug("Url:" + result, new Object[0]);
        }
        return result;
    }

    /**
     * The returned object is serialized as the payload's "data": the request params when given,
     * else this builder; subclasses may return another object.
     */
    protected Object getClient() {
        return params != null ? params : this;
    }

    @Override
    public final RequestBody getBody() {
        RequestBody result;
        if (cachedBody == null) {
            RemoteRequestPayload requestPayload = new RemoteRequestPayload().setData(getClient());
            spec = requestPayload.getSpec();
            result = requestPayload.toRequestBody(cipher);
            spec = requestPayload.getSpec();
        } else {
            result = cachedBody;
        }
        return result;
    }

    @Override
    public EncryptSpec getSpec() {
        return spec;
    }

    /**
     * 解析服务器地址
     */
    protected String resolveBaseUrl(String objectName) {
        // Subclasses may override this to pick another server; the default asks the shared route
        // resolver.
        return urlResolver.resolve(objectName);
    }
}
