package cn.dallevan.ut.device;

import cn.melbenex.sdk.ut.device.DeviceIdCallback;

/**
 * Gets the id of UTDevice.getAidAsync; the same callback as the XData SDK's device-id one.
 */
public interface AidCallback extends DeviceIdCallback {
}
