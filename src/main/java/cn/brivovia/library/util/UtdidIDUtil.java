package cn.brivovia.library.util;

import cn.brivovia.library.module.BaseModule;

import com.ut.device.UTDevice;

/**
 * The device id from the UTDID SDK (the module's getDeviceId itself reads IdManager).
 */
final class UtdidIDUtil extends AbsIDUtil {
    @Override
    protected synchronized String createId() {
        return UTDevice.getUtdid(BaseModule.getInstance().getContext());
    }
}
