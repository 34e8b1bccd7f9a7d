package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.env.ErrorReporter;

import com.ut.device.UTDevice;

final class UtdidIDUtil extends AbsIDUtil {
    @Override
    protected synchronized String createId() {
        String id = ErrorReporter.getInstance().getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UTDevice.getUtdid(ErrorReporter.getInstance().getContext());
        }
        return id;
    }
}
