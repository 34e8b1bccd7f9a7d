package cn.dallevan.ftimpl.config;

import cn.dallevan.base.file.AssetPath;

/**
 * SDK 配置项；
 */
public class FtConfig {

    private FtConfig() {
    }

    /**
     * 加密保存的游戏服支付回调地址 (assets 内)；
     */
    public static final AssetPath CALLBACK_URL_ASSET = new AssetPath("dallevan/callback_url");
}
