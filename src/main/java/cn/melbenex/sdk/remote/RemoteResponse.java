package cn.melbenex.sdk.remote;

import cn.melbenex.sdk.crypto.EncryptSpec;

/**
 * A decoded backend answer. parse gets the raw response (null when none arrived) and the spec the
 * request was encrypted with.
 */
public interface RemoteResponse {

    void parse(byte[] buf, EncryptSpec encryptSpec);

    boolean isSuccess();

    int getCode();

    String getMessage();

    String describe();
}
