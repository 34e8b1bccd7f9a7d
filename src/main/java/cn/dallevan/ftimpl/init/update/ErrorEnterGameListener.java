package cn.dallevan.ftimpl.init.update;

import android.view.View;

import cn.dallevan.base.download.DownloadManager;

/**
 * 非强制更新下载失败时的"进入游戏"：放弃本次更新，初始化继续
 */
class ErrorEnterGameListener implements View.OnClickListener {
    final GameUpdateUiTask task;

    ErrorEnterGameListener(GameUpdateUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.errorDialog != null) {
            task.errorDialog.dismiss();
        }
        DownloadManager.getInstance().releaseTask(task.downloadTaskId);
        task.callback.onFailed(null);
    }
}
