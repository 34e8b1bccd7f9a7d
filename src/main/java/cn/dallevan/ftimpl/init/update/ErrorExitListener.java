package cn.dallevan.ftimpl.init.update;

import android.view.View;

import cn.dallevan.ftimpl.exit.ExitHelper;

/**
 * 强制更新下载失败时的"退出游戏"
 */
class ErrorExitListener implements View.OnClickListener {
    final GameUpdateUiTask task;

    ErrorExitListener(GameUpdateUiTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.errorDialog != null) {
            task.errorDialog.dismiss();
        }
        ExitHelper.exit();
    }
}
