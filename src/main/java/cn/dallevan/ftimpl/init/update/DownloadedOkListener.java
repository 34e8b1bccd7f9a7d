package cn.dallevan.ftimpl.init.update;

import android.view.View;

import cn.dallevan.base.file.AssetPath;

/**
 * 下载完成对话框的"安装"：检查安装权限后打开安装包
 */
class DownloadedOkListener implements View.OnClickListener {
    final GameUpdateUiTask task;
    final AssetPath downloadFile;

    DownloadedOkListener(GameUpdateUiTask task, AssetPath downloadFile) {
        this.task = task;
        this.downloadFile = downloadFile;
    }

    @Override
    public void onClick(View v) {
        task.checkInstallPermission(downloadFile.toString());
    }
}
