package cn.dallevan.base.remote;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.EncryptSpec;
import okhttp3.RequestBody;

/**
 * One request kind per service name (bound with @RemoteRequestKey). RemoteObject makes a new
 * instance for every call, passes the caller's params to init, then asks for the URL, the body and
 * the spec the body was encrypted with.
 */
public abstract class RemoteRequest {

    /**
     * Requests that take no params keep this empty default; params may be null.
     */
    public void init(SDKParams params) {
    }

    /**
     * The full URL to post to for the given service name; null or empty sends nothing.
     */
    public abstract String getURL(String service);

    /**
     * The encrypted body; null sends nothing.
     */
    public abstract RequestBody getBody();

    /**
     * The key and iv the body was encrypted with; the response is decrypted with them.
     */
    public abstract EncryptSpec getEncryptSpec();
}
