package cn.dallevan.ftimpl.protocol;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.zip.SubChannelReader;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ta.utdid2.device.UTDevice;

/**
 * 请求的 "client" 部分：标识发出请求的游戏、渠道、SDK 与设备；
 */
public class ParamBuilder {

    public static JsonObject buildClient() {
        Context context = AppContextHelper.appContext();
        JsonObject client = new JsonObject();
        Object gameId = PersistStore.get("ft_game_id");
        client.addProperty("gameId", gameId != null ? gameId.toString() : null);
        client.addProperty("ch", FTGameSdk.getChannelId(context));
        client.addProperty("subCh", SubChannelReader.getSubChannelId(context));
        client.addProperty("sdkName", FTGameSdk.getSdkName());
        client.addProperty("sdkVer", FTGameSdk.getVersion());
        client.addProperty("utdid", UTDevice.getUtdid(context));
        client.addProperty("os", "android");
        client.addProperty("model", Build.MODEL);
        client.addProperty("fr", "API Level-" + Build.VERSION.SDK_INT);
        client.addProperty("net", NetworkUtil.getNetworkType().getName());
        return client;
    }
}
