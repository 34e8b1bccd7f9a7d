package cn.melbenex.sdk.export;

/**
 * Result of IXDataSdk.onCreate.
 */
public interface XDataInitListener {

    void onSuccess();

    void onFailed(XDataException e);
}
