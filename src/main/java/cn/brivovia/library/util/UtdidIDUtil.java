package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.module.BaseModule;

import com.ut.device.UTDevice;

final class UtdidIDUtil extends AbsIDUtil {
    @Override
    protected synchronized String createId() {
        String id = BaseModule.getInstance().getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UTDevice.getUtdid(BaseModule.getInstance().getContext());
        }
        return id;
    }
}
