package cn.dallevan.ftimpl.init.sysconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;

/**
 * system.config.check 响应包：data 即服务端下发的应用配置 (route、各功能配置、popupConfigList ...)，
 * 解析成功后替换本地配置
 */
public class SysConfigCheckResult extends cn.dallevan.ftimpl.protocol.BaseResponse {
    @Override
    protected boolean parseData(JsonObject respData) {
        applyConfig(respData);
        return true;
    }

    /**
     * 设为当前应用配置，并取出其中的弹窗配置与 SDK 各处读取的配置项
     */
    static void applyConfig(JsonObject config) {
        SystemConfig.getInstance().setAppConfig(config);
        PopupWindowModel.getInstance().updateFromJson(config);
        JsonElement payType = config.get("payType");
        if (payType != null && payType.isJsonPrimitive()) {
            PersistStore.put("ft_pay_type", payType.getAsInt());
        }
        JsonElement phoneH5 = config.get("phoneH5");
        if (phoneH5 != null && phoneH5.isJsonPrimitive()) {
            PersistStore.put("ft_phone_h5", phoneH5.getAsString());
        }
        JsonElement realNameOpen = config.get("realNameOpen");
        if (realNameOpen != null && realNameOpen.isJsonPrimitive()) {
            PersistStore.put("ft_real_name_open", realNameOpen.getAsString());
        }
    }
}
