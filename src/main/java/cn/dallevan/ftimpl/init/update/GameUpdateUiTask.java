/*
 * Runs the in-game update flow as a window task. execute reads the update parameters, deletes a
 * package left over from an earlier install, creates one download task and opens either the
 * install dialog or the update-found dialog. The download listener then drives the rest: progress
 * text, the pause and resume buttons, and the error or downloaded dialogs, after which install
 * permissions are checked and the system installer is launched. The task id, the dialogs and the
 * progress views live in fields shared by the dialog builders, the key handlers and the listener.
 * Every dialog's back key stops the download and offers a per-stage continue or quit choice. Paths
 * that end without an update report onFailed(null) to the stored callback.
 */
package cn.dallevan.ftimpl.init.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallevan.app.FileProvider;
import cn.dallevan.base.download.DownloadManager;
import cn.dallevan.base.file.AssetPath;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AppUtil;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.uc.downloadlib.UCDownloadManager;
import cn.uc.downloadlib.parameter.ITaskStateEvent;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.ftimpl.exit.ExitHelper;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.log.stat.StatLogger;
import cn.dallevan.permission.PermissionManager;

import java.io.File;

/**
 * Each dialog here is non-cancelable, so users leave it only through its buttons or the back-key
 * handler that QuitKeyListener installs.
 */
public class GameUpdateUiTask extends WindowTask {
    private static final String TAG = "GameUpdateUITask";

    /**
     * This key and the stage values below are attached to quit and continue stats, so one event
     * name can be split by the dialog it came from.
     */
    private static final String STAGE_KEY = "stage";
    private static final String STAGE_UPDATE_FOUND = "1";
    private static final String STAGE_DOWNLOADING = "2";
    private static final String STAGE_DOWNLOADED = "3";
    private static final String STAGE_ERROR = "4";

    /**
     * Set in execute and read by isForceUpdate, so the dialog builders must only run after execute
     * has loaded it.
     */
    UpdateParams updateParams;

    private GameUpdateParamsProvider paramsProvider = null;
    /**
     * Raw-typed copy of the callback passed to execute; every cancel, failure and skip path calls
     * onFailed(null) on it.
     */
    Task.Callback callback = null;

    /**
     * Holds the most recent update-found dialog, the one dismissUpdateDialog closes;
     * showUpdateDialog replaces it on every call.
     */
    private Dialog updateDialog = null;
    /**
     * The progress bar, the text view and both buttons are rebound by each createDownloadingDialog
     * call, so download events update whichever downloading dialog was built last.
     */
    ProgressBar progressBar = null;
    TextView progressText;
    /**
     * Created in execute and recreated in onComplete when the file is missing; pause, resume, back
     * key and error handling all act on this id.
     */
    long downloadTaskId;
    Button pauseButton;
    Button resumeButton;

    public GameUpdateUiTask(Activity activity, GameUpdateParamsProvider paramsProvider, Task.Callback<Void> callback) {
        super(activity, callback);
        this.paramsProvider = paramsProvider;
    }

    private void logDownload(String text) {
        LogHelper.d("download", text);
    }

    @Override
    protected void execute(final Task.Callback callback) {
        this.callback = callback;

        // With no parameters there is nothing to show, so the flow ends at once through onFailed.
        updateParams = paramsProvider.getUpdateParams();
        if (updateParams == null) {
            this.callback.onFailed(null);
            return;
        }

        // The task parameters carry taskStateListener, so every download event for this update
        // reaches the listener below.
        TaskParam taskParam = updateParams.createTaskParam(this.taskStateListener);
        File apkFile = new File(updateParams.getDownloadFile().toString());
        LogHelper.d(TAG, "mUpdateParams:" + updateParams.toString());

        // 是否是第一次使用本包： 全新安装，覆盖安装
        if (AppUtil.isFirstStartNewInstall() || AppUtil.isFirstStartAfterOverWrite()) {
            LogHelper.d(TAG, "首次启动或覆盖安装");
            // Only on the first start after a fresh or overwrite install is a package already on
            // disk deleted, so a file from an earlier build is neither offered for install nor
            // resumed.
            if (apkFile.exists() && apkFile.isFile()) {
                LogHelper.d(TAG, "删除已安装游戏更新包");
                FileUtil.deleteIfExist(apkFile.getAbsolutePath());
            }
        }
        AppUtil.saveUpLastTime();

        // With no update needed or an empty URL, the flow ends before any download task is
        // created.
        if (!updateParams.isNeedUpdate() || StringUtil.isEmpty(updateParams.getUpdateUrl())) {
            this.callback.onFailed(null);
            return;
        }

        // A full update is logged as success of the update-type stat and any other as failure; the
        // same flag makes the update forced through isForceUpdate.
        if (updateParams.isFullUpdate()) {
            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
        } else {
            LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
        }

        // The task is created before the dialog is chosen, so pause, resume and back-key handling
        // in every branch below have a valid id.
        downloadTaskId = DownloadManager.getInstance()
                                         .createTask(taskParam, updateParams.getHttpsUpdateUrl());
        LogHelper.d(TAG, "apkFile.length():" + apkFile.length());
        // Only an exact size match counts as a finished package: with an expected size of
        // 50000000, a 50000000-byte file opens the install dialog, while 30000000 or 0 bytes falls
        // to the else branch.
        if (apkFile.exists() && apkFile.isFile() && //包存在且大小正确，提示安装界面
                apkFile.length() == updateParams.getBigFileSize()) {
            LogHelper.d(TAG, "提示安装界面");
            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);  //判断条件满足
            Dialog downloadedDialog = createDownloadedDialog(updateParams.getDownloadFile());
            if (downloadedDialog == null) {
                LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);  //判断条件不满足
            } else {
                downloadedDialog.show();
                LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);  //完成下载界面展示
            }
        } else {
            LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);  //判断条件不满足
            // This check only chooses which stat is logged; both the partial-file and the no-file
            // case open the same update-found dialog.
            if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) { //包存在且大小大于0，断点续传
                LogHelper.d(TAG, "断点续传");
                LogHelper.statSucc(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);  //是否断点续传：true
            } else {
                LogHelper.d(TAG, "初次下载");
                LogHelper.statFail(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);  //是否断点续传：false
            }
            showUpdateDialog();
        }
    }

    /**
     * Exceptions from dismiss are caught and logged, so closing a dialog whose window is gone
     * doesn't end the flow.
     */
    protected void dismissUpdateDialog() {
        try {
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        } catch (final Exception exception) {
            LogHelper.w(TAG, "清除UI失败" + exception.getMessage());
        }
    }

    /**
     * Builds the update-found dialog from named layout, style and id resources. Any exception is
     * printed and whatever was built is returned, which is null if the Dialog constructor was not
     * reached. showUpdateDialog treats null as failure.
     */
    private Dialog createUpdateFoundDialog(boolean force) {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog updateFoundDialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_update_found");
            updateFoundDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            updateFoundDialog.setCancelable(false);
            updateFoundDialog.setCanceledOnTouchOutside(false);
            FrameLayout flysdkUpdateFoundDialog = (FrameLayout) inflater.inflate(layoutId, null);
            updateFoundDialog.setContentView(flysdkUpdateFoundDialog);

            Button okBtn = (Button) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_update_dialog_ok_btn"));
            // The OK handler is a separate listener class that receives this task and the
            // activity.
            okBtn.setOnClickListener(new UpdateFoundOkListener(this, activity));
            TextView desView = (TextView) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_update_msg"));
            desView.setText(updateParams.getDesc());
            Button cancelBtn = (Button) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_update_dialog_cancel_btn"));
            // A forced update hides the cancel button, so the update can't be skipped from here.
            if (force) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                // Choosing "later" reports failure before closing the dialog, so the caller learns
                // the update was declined.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_LATER_CLICK);  //稍后更新点击
                        callback.onFailed(null);
                        dismissUpdateDialog();
                    }
                });
            }

            // For a non-forced update no key handler is set, and because the dialog is
            // non-cancelable the back key has no effect on it.
            if (isForceUpdate()) {
                // "1" matches STAGE_UPDATE_FOUND. Continue rebuilds this dialog, and confirm exits
                // the game.
                QuitKeyListener quitKeyListener = new QuitKeyListener("1", createContinueListener("1"), createExitConfirmListener("1"));
                quitKeyListener.setKeys("flysdk_download_cancel_dialog_msg_exit_confirm",
                        "flysdk_download_cancel_dialog_back_str",
                        "flysdk_download_cancel_dialog_exit_game_str");
                updateFoundDialog.setOnKeyListener(quitKeyListener);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return updateFoundDialog;
    }

    /**
     * The continue action after a back press in the update-found stage rebuilds and shows a fresh
     * update-found dialog through showUpdateDialog.
     */
    private View.OnClickListener createContinueListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).params().put(STAGE_KEY, stage).commit();
                showUpdateDialog();
            }
        };
    }

    /**
     * A null dialog means building failed, so the flow reports failure instead of leaving the user
     * with no dialog.
     */
    final void showUpdateDialog() {
        updateDialog = createUpdateFoundDialog(isForceUpdate());
        if (updateDialog == null) {
            LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            callback.onFailed(null);
        } else {
            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            updateDialog.show();
        }
    }
    /**
     * The continue action in the downloading stage. The back key stopped the task, so this
     * rebuilds the downloading dialog, stores it as progressDialog and restarts the download
     * through requestWritePermission. The restart is attempted even if the dialog could not be
     * built.
     */
    private View.OnClickListener createProgressListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).params().put(STAGE_KEY, stage).commit();
                Dialog dialog = createDownloadingDialog();
                if (dialog != null) {
                    progressDialog = dialog;
                    LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);  //下载过程进度展示:true
                    dialog.show();
                } else {
                    LogHelper.statFail(BizStat.DOWNLOADING_SHOW_PROGRESS);  //下载过程进度展示:false
                }
                requestWritePermission();
            }
        };
    }

    /**
     * The quit action on forced updates: it logs the confirm stat with its stage and exits the
     * game through ExitHelper.
     */
    private View.OnClickListener createExitConfirmListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).params().put(STAGE_KEY, stage).commit();
                ExitHelper.exit();
            }
        };
    }

    /**
     * The quit action on non-forced updates logs the same confirm stat as exiting does, but only
     * reports failure so the game can go on without updating.
     */
    private View.OnClickListener createCancelListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).params().put(STAGE_KEY, stage).commit();
                callback.onFailed(null);
            }
        };
    }


    /**
     * Builds the progress dialog and rebinds the shared button, text and bar fields to its views.
     * On any exception it prints the error and returns null, the untouched local, rather than the
     * half-built dialog.
     */
    final Dialog createDownloadingDialog() {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_update_downloading");
            Dialog downloadingDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            downloadingDialog.setCancelable(false);
            downloadingDialog.setCanceledOnTouchOutside(false);
            FrameLayout flysdkUpdateFoundDialog = (FrameLayout) inflater.inflate(layoutId, null);
            downloadingDialog.setContentView(flysdkUpdateFoundDialog);

            pauseButton = (Button) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_downloading_dialog_ok_btn"));
            // Pause only stops the task and leaves the buttons alone; they are swapped in
            // switchToPausedState, which onPause calls.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOADING_PAUSE_CLICK);  //下载过程-暂停点击
                    DownloadManager.getInstance().stopTask(downloadTaskId);
                }
            });

            resumeButton = (Button) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_downloading_dialog_resume_btn"));
            // Resume goes through the write-permission request, so a revoked storage permission is
            // asked for again before startTask runs.
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOADING_CONTINUE_CLICK); //下载过程-继续点击
                    requestWritePermission();
                }
            });

            progressText = (TextView) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_downloading_msg"));
            progressBar = (ProgressBar) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_downloading_progress_bar"));
            progressBar.setProgress(0);
            // In the downloading stage, continue reopens the progress dialog and restarts the
            // task. Quit exits the game when the update is forced and otherwise reports failure.
            QuitKeyListener quitKeyListener = new QuitKeyListener(STAGE_DOWNLOADING, createProgressListener(STAGE_DOWNLOADING),
                    (isForceUpdate() ? createExitConfirmListener(STAGE_DOWNLOADING) : createCancelListener(STAGE_DOWNLOADING)));
            quitKeyListener.setKeys("flysdk_download_cancel_dialog_msg_downloading",
                    "flysdk_download_cancel_dialog_ok_btn_str",
                    "flysdk_download_cancel_dialog_cancel_btn_str");
            downloadingDialog.setOnKeyListener(quitKeyListener);

            return downloadingDialog;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * The continue action in the downloaded stage builds and shows a new install dialog for the
     * same file; when building fails, nothing is shown and nothing is logged.
     */
    private View.OnClickListener createDownloadedContinueListener(final AssetPath downloadFile,
                                                                  final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).params().put(STAGE_KEY, stage).commit();
                Dialog downloadedDialog = createDownloadedDialog(downloadFile);
                if (downloadedDialog != null) {
                    downloadedDialog.show();
                }
            }
        };
    }

    /**
     * Assigned only in onComplete; the local of the same name inside createDownloadedDialog
     * shadows it, so the builder leaves this field unchanged.
     */
    Dialog downloadedDialog = null;
    /**
     * Builds the install prompt. The OK button gets the package path, and the back key can reopen
     * this dialog or quit. Exceptions are printed, and the dialog built so far, or null, is
     * returned.
     */
    private Dialog createDownloadedDialog(final AssetPath downloadFile) {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog downloadedDialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_update_downloaded");
            downloadedDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            downloadedDialog.setCancelable(false);
            downloadedDialog.setCanceledOnTouchOutside(false);
            FrameLayout flysdkUpdateFoundDialog = (FrameLayout) inflater.inflate(layoutId, null);
            downloadedDialog.setContentView(flysdkUpdateFoundDialog);

            Button okBtn = (Button) flysdkUpdateFoundDialog.findViewById(RHelper.getId("flysdk_downloaded_dialog_ok_btn"));
            okBtn.setOnClickListener(new DownloadedOkListener(this, downloadFile));

            QuitKeyListener quitKeyListener = new QuitKeyListener(STAGE_DOWNLOADED, createDownloadedContinueListener(downloadFile,
                                                                                                                     STAGE_DOWNLOADED), (isForceUpdate() ? createExitConfirmListener(STAGE_DOWNLOADED) : createCancelListener(STAGE_DOWNLOADED)));
            quitKeyListener.setKeys("flysdk_download_cancel_dialog_msg_downloaded_str",
                    "flysdk_download_cancel_dialog_back_str",
                    isForceUpdate() ? "flysdk_download_cancel_dialog_exit_game_str"
                            : "flysdk_download_cancel_dialog_cancel_btn_str");
            downloadedDialog.setOnKeyListener(quitKeyListener);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return downloadedDialog;
    }

    /**
     * Forced mode is the full-update flag, so the cancel-or-exit choice in every dialog follows
     * isFullUpdate.
     */
    private boolean isForceUpdate() {
        return updateParams.isFullUpdate();
    }

    /**
     * The continue action for the error stage's back key is ErrorConfirmListener, given this task
     * and the stage value.
     */
    private View.OnClickListener createErrorListener(final String stage) {
        return new ErrorConfirmListener(this, stage);
    }

    /**
     * When target SDK and device are both API 26 or above, installing needs the unknown-sources
     * grant. If canRequestPackageInstalls is false, the grant is requested, and a denial opens
     * this app's unknown-sources settings page. Nothing here retries the install after the user
     * returns from settings. Example: target 28 on an API 25 device takes the direct branch, and
     * target 25 on any device does too.
     */
    final void checkInstallPermission(final String apkPath) { //需要提示用户前往设置界面允许来自此来源
        if (DeviceUtil.getTargetSdkVersion() >= 26) { //targetSdk 8.0及以上
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下可以直接安装
                requestStorageAndInstall(apkPath);
            } else {
                Context context = AppContextHelper.appContext();
                if (context.getPackageManager().canRequestPackageInstalls()) {
                    requestStorageAndInstall(apkPath);
                } else {
                    PermissionManager.requestPermissionsWithResult(103, new PermissionCheckResult() {
                        @Override
                        public void onAllPermissionGranted() {
                            requestStorageAndInstall(apkPath);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + AppContextHelper.appContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContextHelper.appContext().startActivity(intent);
                        }
                    }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }
            }
        } else {
            requestStorageAndInstall(apkPath);
        }
    }

    /**
     * On grant, this opens the system installer on the file with the APK MIME type. From API 24 on
     * it passes a FileProvider content URI whose authority is the package name plus
     * ".fileprovider", which must match the provider declared for the app; earlier versions use a
     * plain file URI. NEW_TASK is needed because the app context, not an activity, starts it, and
     * the read-URI flag lets the installer open the content URI.
     */
    final void requestStorageAndInstall(final String apkPath) {
        PermissionManager.requestPermissionsWithResult(103, new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(apkPath);
                Uri data;
                Context context = AppContextHelper.appContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //适配安卓7.0
                    data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                            file);
                } else {
                    data = Uri.fromFile(new File(apkPath));
                }
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AppContextHelper.appContext().startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                PermissionManager.showSettingsDialog(getActivity(),"请在系统设置中开启应用的存储空间权限");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Posted through UIHandler because it is reached from download callbacks and permission
     * results as well as clicks; it shows resume and hides pause.
     */
    final void switchToPausedState() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The download starts only after write access is granted. A false return from startTask means
     * it did not start, so the UI falls back to the paused buttons, as it also does when
     * permission is denied.
     */
    final void requestWritePermission() {
        PermissionManager.requestPermissionsWithResult(102, new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                if (!DownloadManager.getInstance().startTask(downloadTaskId)) {
                    switchToPausedState();
                }
            }

            @Override
            public void onPermissionDenied() {
                switchToPausedState();
                PermissionManager.showSettingsDialog(getActivity(),"请在系统设置中开启应用的存储空间权限");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The back-key handler shared by all dialogs. It stops the download and replaces the current
     * dialog with a confirmation whose continue and quit actions depend on the stage.
     */
    private class QuitKeyListener implements DialogInterface.OnKeyListener {

        private String stage;
        private String msgKey;
        private String backKey;
        private String exitKey;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public QuitKeyListener(String stage, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
            this.stage = stage;
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
        }

        /**
         * The string resource names for the message, the continue button and the quit button; they
         * must be set before the back key is pressed, or CancelDialog receives nulls.
         */
        public void setKeys(String msgKey, String backKey, String exitKey) {
            this.msgKey = msgKey;
            this.backKey = backKey;
            this.exitKey = exitKey;
        }

        @Override
        public boolean onKey(DialogInterface dialog,
                             int keyCode,
                             KeyEvent event) {
            // Only the down event of the back key is handled and consumed. The up event and other
            // keys return false and are left to the dialog, which is non-cancelable.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The task is stopped in every stage; only the downloading stage's continue
                    // action restarts it.
                    DownloadManager.getInstance().stopTask(downloadTaskId);
                    Dialog cancelDialog = new CancelDialog(getActivity())
                            .setContinueListener(positiveListener)
                            .setCancelListener(negativeListener)
                            .setMessage(msgKey)
                            .setContinueText(backKey)
                            .setCancelText(exitKey)
                            .getDialog();
                    // The current dialog is dismissed only if the confirmation was built, so a
                    // failed build leaves the user on the dialog they had.
                    if (cancelDialog != null) {
                        dialog.dismiss();
                        LogHelper.stat(BizStat.DOWNLOAD_QUIT_SHOW).params().put(STAGE_KEY, stage).commit();
                        cancelDialog.show();
                    }
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Built as a field at construction and passed into the task parameters in execute and again
     * when onComplete recreates the task.
     */
    ITaskStateEvent taskStateListener = new ITaskStateEvent() {
        @Override
        public void onRetry(int times, int seconds) {
            LogHelper.d(TAG, "【onRetry】\ntimes:" + times + "\nseconds:" + seconds);
        }

        @Override
        public void onReceiveFileLength(long downloadedLength, long fileLength) {
            // 实时显示下载进度
            if (fileLength != 0) {
                LogHelper.d(TAG, "【onReceiveFileLength】" + "\ndownloadedBytes:" + downloadedLength + "\nfileLength:" + fileLength);
                // The multiplication is done in long and integer division truncates: 25000000 of
                // 100000000 bytes gives 25, and 999 of 1000 gives 99. A file length of 0 skips the
                // update and so avoids division by zero.
                final int progressNow = (int) (100 * downloadedLength / fileLength);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(progressNow);
                        }
                        if (progressText != null) {
                            try {
                                // Any failure to load the message resource is printed, and the
                                // percentage text is left unchanged for that event.
                                String progressMsg = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                                progressText.setText(progressMsg + "(" + progressNow + "%)");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onProgressUpdate(long downloadedLength, long fileLength, long speed) {
            // 实时显示下载进度
            if (fileLength != 0) {
                // The same percentage rule as onReceiveFileLength, computed in long and truncated:
                // 1 of 3 bytes shows 33.
                final int progress = (int) (100 * downloadedLength / fileLength);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        if (progressText != null) {
                            try {
                                String progressMsg = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                                progressText.setText(progressMsg + "(" + progress + "%)");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPrepare() {
            // 通知开始下载
            LogHelper.d(TAG, "【onPrepare】");

            // When a download starts, pause is shown and resume hidden, undoing
            // switchToPausedState; the swap is posted so it runs through UIHandler.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    resumeButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onPause() {
            // 通知停止下载
            LogHelper.d(TAG, "【doPause】");

            // The button swap is shared with the permission paths through switchToPausedState.
            switchToPausedState();
        }

        @Override
        public void onError(long taskId, Throwable e, int errorCode) {
            // 失败时回调
            LogHelper.d(TAG, "【onError】\nhttpCode:" + errorCode + "\nerrmessage:" + e.getMessage());
            // The decision uses the error code read into TaskInfo by the download library, not the
            // errorCode argument, which is only logged.
            TaskInfo taskInfo = new TaskInfo();
            UCDownloadManager.getInstance().getTaskInfo(downloadTaskId, taskInfo);
            DownloadManager.getInstance().queryTaskStat(downloadTaskId);
            LogHelper.d(TAG, "ERRORCODE:" + taskInfo.mErrorCode);
            // Error code 309 resets and restarts the same task with no dialog; any other code
            // replaces the progress dialog with the error dialog.
            if (taskInfo.mErrorCode == 309) {
                DownloadManager.getInstance().resetTask(downloadTaskId);
                DownloadManager.getInstance().startTask(downloadTaskId);
            } else {

                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        errorDialog = createErrorDialog();
                        errorDialog.show();
                        LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);  //更新失败界面展示
                    }
                });
            }
        }

        @Override
        public void onComplete(long downloadedSize, long fileSize, long downloadTime) {
            LogHelper.d(TAG, "【onComplete】");

            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_COMPLETE);  //下载成功完成
            final AssetPath downloadFile = updateParams.getDownloadFile();
            DownloadManager.getInstance().queryTaskStat(downloadTaskId);
            DownloadManager.getInstance().releaseTask(downloadTaskId);
            File apkFile = new File(downloadFile.toString());
            if (!apkFile.exists()) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new task gets fresh parameters with the same listener, replacing the
                        // id released above so later retries and pauses act on a live task.
                        downloadTaskId = DownloadManager.getInstance().createTask(updateParams.createTaskParam(taskStateListener), updateParams.getHttpsUpdateUrl());
                        progressDialog.dismiss();

                        errorDialog = createErrorDialog();
                        if (errorDialog != null) {
                            LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);  //更新失败界面展示
                            errorDialog.show();
                        } else {
                            LogHelper.statFail(BizStat.DOWNLOAD_FAIL_SHOW);  //更新失败界面展示
                        }
                        StatLogger.sendAll();  //统计日志上传
                    }
                });

            } else {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        downloadedDialog = createDownloadedDialog(downloadFile);
                        if (downloadedDialog != null) {
                            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);  //完成下载界面展示
                            downloadedDialog.show();
                        } else {
                            LogHelper.statFail(BizStat.DOWNLOAD_SUCCESS_SHOW);  //完成下载界面展示
                        }

                        checkInstallPermission(downloadFile.toString());
                        StatLogger.sendAll();  //统计日志上传
                    }
                });
            }
        }
    };

    /**
     * progressDialog is set only when createProgressListener rebuilds the downloading dialog;
     * errorDialog is set by onError and onComplete.
     */
    Dialog progressDialog = null;
    Dialog errorDialog = null;

    /**
     * Builds the failure dialog. OK goes to ErrorOkListener. On a non-forced update the cancel
     * button is relabelled to enter the game and uses ErrorEnterGameListener; on a forced one it
     * uses ErrorExitListener. Exceptions are printed, and the dialog built so far, or null, is
     * returned.
     */
    final Dialog createErrorDialog() {
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog errorDialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_download_error");
            errorDialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            FrameLayout flysdkUpdateErrorDialog = (FrameLayout) inflater.inflate(layoutId, null);
            errorDialog.setContentView(flysdkUpdateErrorDialog);

            Button okBtn = (Button) flysdkUpdateErrorDialog.findViewById(RHelper.getId("flysdk_download_error_dialog_ok_btn"));
            okBtn.setOnClickListener(new ErrorOkListener(this));

            Button cancelBtn = (Button) flysdkUpdateErrorDialog.findViewById(RHelper.getId("flysdk_download_error_dialog_cancel_btn"));
            if (!isForceUpdate()) {
                cancelBtn.setText(activity.getString(RHelper.getString("flysdk_download_error_dialog_enter_game_btn_str")));
                cancelBtn.setOnClickListener(new ErrorEnterGameListener(this));
            } else {
                cancelBtn.setOnClickListener(new ErrorExitListener(this));
            }

            // In the error stage, continue goes to ErrorConfirmListener, and quit exits or reports
            // failure depending on forced mode.
            QuitKeyListener quitKeyListener = new QuitKeyListener(STAGE_ERROR, this.createErrorListener(STAGE_ERROR), (isForceUpdate()
                    ? createExitConfirmListener(STAGE_ERROR) : createCancelListener(STAGE_ERROR)));
            quitKeyListener.setKeys("flysdk_download_cancel_dialog_msg_exit_confirm",
                    "flysdk_download_cancel_dialog_back_str",
                    isForceUpdate() ? "flysdk_download_cancel_dialog_exit_game_str"
                            : "flysdk_download_cancel_dialog_cancel_btn_str");
            errorDialog.setOnKeyListener(quitKeyListener);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return errorDialog;
    }

}
