/*
 * Receives ACCS binding callbacks and logs each result; app and user bind codes also go to
 * AgooStat. After an app bind, the device info from AppInfo is handed to the ACCS client held by
 * MainApp. Service lookups use a static map that no code in this class fills, so every appKey
 * resolves to an empty string.
 */
package com.alibaba.game.assistant.accs;

import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.stat.AgooStat;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class AccsAppReceiver implements IAppReceiver {

    private static final String TAG = "AccsReceiver";

    /**
     * Double-brace initialization with an empty block, so the map starts with no entries.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        {
        }
    };

    @Override
    public void onBindApp(int errorCode) {
        Log.e(TAG, "ACCS onBindApp code " + errorCode);
        AgooStat.reportRegisterCode(errorCode);
        // This runs after every bind result, success or not, and the client may be null, so it is
        // checked first.
        com.taobao.accs.a_2 client = MainApp.getAccsClient();
        if (client != null) {
            client.b(AppInfo.getDeviceInfo(MainApp.getInstance()));
        }
    }

    @Override
    public void onBindUser(String userId, int errorCode) {
        Log.e(TAG, "ACCS onBindUser userId " + userId + " code " + errorCode);
        AgooStat.reportBindCode(errorCode);
    }

    @Override
    public void onUnbindApp(int errorCode) {
        Log.e(TAG, "ACCS onUnbindApp code " + errorCode);
    }

    @Override
    public void onUnbindUser(int errorCode) {
        Log.e(TAG, "ACCS onUnbindUser code " + errorCode);
    }

    @Override
    public void onSendData(String dataId, int errorCode) {

    }

    @Override
    public void onData(String serviceId, String dataId, byte[] data) {

    }

    @Override
    public String getService(String appKey) {
        String service = SERVICES.get(appKey);
        service = TextUtils.isEmpty(service) ? "" : service;
        return service;
    }

    @Override
    public Map<String, String> getAllServices() {
        return SERVICES;
    }
}
