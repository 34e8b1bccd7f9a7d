package cn.melbenex.sdk.remote;

import cn.melbenex.sdk.crypto.EncryptSpec;

import okhttp3.RequestBody;

/**
 * Builds one request for RemoteObject: its params, URL, encrypted body and the spec to decrypt
 * the answer with.
 */
public interface RemoteRequest {

    void setListener(RequestParams params);

    String buildUrl(String objectName);

    RequestBody getBody();

    EncryptSpec getSpec();
}
