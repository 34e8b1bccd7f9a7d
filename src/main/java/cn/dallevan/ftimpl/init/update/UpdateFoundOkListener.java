package cn.dallevan.ftimpl.init.update;

import android.app.Activity;
import android.view.View;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;

/**
 * 发现更新对话框的"立即更新"：关闭该对话框，显示下载进度并开始下载
 */
class UpdateFoundOkListener implements View.OnClickListener {
    final GameUpdateUiTask task;
    final Activity activity;

    UpdateFoundOkListener(GameUpdateUiTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        task.dismissUpdateDialog();
        if (activity.isFinishing()) {
            return;
        }
        task.progressDialog = task.createDownloadingDialog();
        if (task.progressDialog != null) {
            LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);  //下载过程进度展示:true
            task.progressDialog.show();
        } else {
            LogHelper.statFail(BizStat.DOWNLOADING_SHOW_PROGRESS);  //下载过程进度展示:false
        }
        task.requestWritePermission();
    }
}
