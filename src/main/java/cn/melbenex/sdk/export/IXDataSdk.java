package cn.melbenex.sdk.export;

import java.util.Map;

/**
 * The calls the host makes on the SDK, in lifecycle order.
 */
public interface IXDataSdk {

    void setDebugMode(boolean debug);

    void onCreate(InitParam param, XDataInitListener listener);

    void onResume();

    void onPause();

    void onDestroy();

    void onUpdate(InitParam param) throws XDataException;

    void commitEvent(String event, Map<String, String> params) throws XDataException;
}
