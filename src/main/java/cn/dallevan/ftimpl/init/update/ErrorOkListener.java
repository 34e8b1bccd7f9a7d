package cn.dallevan.ftimpl.init.update;

import android.view.View;

import cn.dallevan.base.download.DownloadManager;

/**
 * 下载失败对话框的"重试"：从头重新下载，并显示下载进度
 */
class ErrorOkListener implements View.OnClickListener {
    final GameUpdateUiTask task;

    ErrorOkListener(GameUpdateUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.errorDialog != null) {
            task.errorDialog.dismiss();
        }
        DownloadManager.getInstance().resetTask(task.downloadTaskId);
        task.progressDialog = task.createDownloadingDialog();
        if (task.progressDialog != null) {
            task.progressDialog.show();
        }
        task.requestWritePermission();
    }
}
