package cn.melbenex.sdk.ut.device;

/**
 * Receives the id made by UtdidHelper.encryptUtdidAsync.
 */
public interface DeviceIdCallback {
    void onDeviceId(String deviceId);
}
