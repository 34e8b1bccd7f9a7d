package cn.dallevan.ftimpl.config;

import android.os.Environment;

import cn.dallevan.base.file.AssetPath;

/**
 * SDK 资源与目录路径；
 */
public class Constants {

    private Constants() {
    }

    /**
     * 携带额外密钥的图片 (assets 内)；
     */
    public static final AssetPath pathRSAEx = new AssetPath("dallevan/ex_key.png");

    /**
     * 游戏更新包下载目录 (外部存储)；
     */
    public static final String exDownloadDir = Environment.getExternalStorageDirectory().getPath() + "/dallevan/download";
}
