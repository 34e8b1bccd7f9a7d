// Stand-in for the Taobao ACCS push SDK (outside code): the app's receiver of bind results and
// data.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {

    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String serviceId, String dataId, byte[] data);

    String getService(String appKey);

    Map<String, String> getAllServices();
}
