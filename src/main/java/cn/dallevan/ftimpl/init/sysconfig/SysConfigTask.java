package cn.dallevan.ftimpl.init.sysconfig;

import com.google.gson.JsonObject;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.file.AssetInput;
import cn.dallevan.base.file.AssetPath;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task2.StreamTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.persist.PersistStore;

import java.io.InputStream;

/**
 * 载入本地系统配置 assets/dallevan/config.json (与 system.config.check 下发的格式相同)，同时记下
 * 游戏 id (meta-data cn.dallevan.gameId) 与游戏版本。没有该文件时保留已有的应用配置；有应用配置即成功
 */
public class SysConfigTask extends StreamTask<JsonObject> {
    private static final String TAG = "SysConfigTask";
    private static final AssetPath LOCAL_CONFIG = new AssetPath("dallevan/config.json");

    public SysConfigTask() {
        super(new AssetInput(AppContextHelper.appContext(), LOCAL_CONFIG), null);
    }

    @Override
    protected JsonObject parseStream(InputStream stream) {
        saveGameInfo();
        JsonObject config = stream != null ? GsonUtil.toJsonObject(StreamUtil.readAndClose(stream)) : null;
        if (config != null) {
            SysConfigCheckResult.applyConfig(config);
        } else {
            LogHelper.w(TAG, "no local system config");
        }
        return SystemConfig.getInstance().getAppConfig();
    }

    private void saveGameInfo() {
        Object gameId = PackageUtil.getMetaValue("cn.dallevan.gameId");
        try {
            if (gameId != null) {
                PersistStore.put("ft_game_id", Integer.valueOf(gameId.toString()));
            }
        } catch (NumberFormatException e) {
            LogHelper.w(TAG, "invalid gameId: " + gameId);
        }
        PersistStore.put("ft_game_ver_code", PackageUtil.getVersionCode());
        PersistStore.put("ft_game_ver_name", PackageUtil.getVersionName());
    }
}
