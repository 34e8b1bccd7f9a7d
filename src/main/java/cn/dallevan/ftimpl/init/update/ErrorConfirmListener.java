package cn.dallevan.ftimpl.init.update;

import android.view.View;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

/**
 * 下载失败时按返回键弹出的退出确认中选"返回"：重新显示下载失败对话框
 */
class ErrorConfirmListener implements View.OnClickListener {
    final GameUpdateUiTask task;
    final String stage;

    ErrorConfirmListener(GameUpdateUiTask task, String stage) {
        this.task = task;
        this.stage = stage;
    }

    @Override
    public void onClick(View v) {
        LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).params().put("stage", stage).commit();
        task.errorDialog = task.createErrorDialog();
        if (task.errorDialog != null) {
            task.errorDialog.show();
        }
    }
}
