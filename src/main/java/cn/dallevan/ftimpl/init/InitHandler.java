/*
 * Runs SDK initialization as one SequentialTask and reports the result to the BizHandler listener.
 * The steps run in this order: local RSA key, system config, version save, splash loader, security
 * key request, remote config check, popup window, update check and update UI. The step callbacks
 * share state with the handler: failures write initError, and the final success callback reroutes
 * to failure when initError is set. The update check stores updateParams, and the update UI gets
 * this handler as its GameUpdateParamsProvider. With delayInitLoading, showing the splash after
 * success waits for an event on a static receiver.
 */
package cn.dallevan.ftimpl.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task2.LoadingTask;
import cn.dallevan.base.task2.RequestTask;
import cn.dallevan.base.task2.SequentialTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.task2.WindowTask;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.error.ErrorConstants;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.assets.AssetFile;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.checkupdate.CheckUpdateResult;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowUiTask;
import cn.dallevan.ftimpl.init.key.KeyPayloadParser;
import cn.dallevan.ftimpl.init.key.SecurityKeyParser;
import cn.dallevan.ftimpl.init.splash.SplashTask;
import cn.dallevan.ftimpl.init.sysconfig.SysConfigCheckResult;
import cn.dallevan.ftimpl.init.sysconfig.SysConfigTask;
import cn.dallevan.ftimpl.init.task.EmptyTask;
import cn.dallevan.ftimpl.init.task.ExtraRsaTask;
import cn.dallevan.ftimpl.init.task.VersionSaveTask;
import cn.dallevan.ftimpl.init.update.GameUpdateUiTask;
import cn.dallevan.log.stat.StatLogger;

import java.io.InputStream;

public class InitHandler extends BizHandler implements GameUpdateParamsProvider {
    /**
     * Shared by all handlers. startInitCallback releases the previous receiver, and release clears
     * this field.
     */
    private static InitEventReceiver instance;
    static final String LOG_TAG = InitHandler.class.getSimpleName();
    /**
     * True when the reserved pref cn.dallevan.pref.si is empty; it gates the ACTIVATE stat.
     */
    boolean firstLaunch;
    /**
     * Read from the params on each execute. It defers the success splash and gates the game-check
     * fallback.
     */
    boolean delayInitLoading;
    /**
     * Null until res.game.check succeeds with a non-null result.
     */
    UpdateParams updateParams;
    /**
     * Rebuilt by each buildInitTask call and shared with the update callbacks, which may show or
     * run it before the final callback does.
     */
    SplashTask resourceLoader;

    /**
     * Each failing step overwrites this field, so the last recorded message wins.
     */
    String initError = null;

    /**
     * 调用 system.getSecurityKey 接口获取 security key
     */
    private Task.Callback securityKeyCallback = new Task.NoOpCallback() {
        @Override
        public void onSuccess(Object params) {
            onSecurityKeySuccess((SecurityKeyParser)params);
        }
        @Override
        public void onFailed(Object params) {
            onSecurityKeyFailed((SecurityKeyParser)params);
        }
        // A payload that fails to apply is handled the same way as a failed request.
        private void onSecurityKeySuccess(SecurityKeyParser parser) {
            try {
                new KeyPayloadParser().applyPayload(parser.getSecurityKey());
            } catch (Exception e) {
                e.printStackTrace();
                onSecurityKeyFailed(parser);
            }
        }

        // Calls the parent's onFailed first. It then records a fail reason, using composeMsg when
        // a parser exists and a fixed note otherwise.
        private void onSecurityKeyFailed(SecurityKeyParser parser) {
            super.onFailed(parser);
            InitStat.addFailReason("encryptKey#onFailed:" +
                    (parser != null ? parser.composeMsg() : "obj is null!"));
            initError = ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_UPDATE_RSA_KEY);
        }
    };

    /**
     * system.config.check
     */
    private Task.Callback sysConfigCallback = new Task.NoOpCallback() {
        @Override
        public void onSuccess(Object params) {
            onSysConfigSuccess((SysConfigCheckResult)params);
        }
        @Override
        public void onFailed(Object params) {
            onSysConfigFailed((SysConfigCheckResult)params);
        }
        // Sets the flag to true when the remote config check succeeds; nothing here clears it.
        private void onSysConfigSuccess(SysConfigCheckResult result) {
            PersistStore.put("ft_remote_sysconfig_succ", true);
        }

        // Follows the security-key pattern: a fail reason, then initError set to the settings
        // error.
        private void onSysConfigFailed(SysConfigCheckResult result) {
            super.onFailed(result);
            InitStat.addFailReason("sysconf#onFailed:" +
                    (result != null ? result.composeMsg() : "obj is null!"));
            initError = ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_UPDATE_SETTING);
        }
    };

    private Task.Callback<CheckUpdateResult> checkUpdateCallback = new Task.NoOpCallback<CheckUpdateResult>() {
        @Override
        public void onSuccess(CheckUpdateResult params) {
            onCheckUpdateSuccess(params);
        }

        // Only a required update shows the splash early. A null result leaves updateParams
        // unchanged.
        private void onCheckUpdateSuccess(CheckUpdateResult r) {
            if (r != null) {
                updateParams = r.getUpdateParams();
                if (updateParams.isUpdateRequired()) {
                    resourceLoader.showSplash();
                }
            }
        }
    };

    /**
     * Only failures are handled here; success falls to the default.
     */
    private Task.Callback gameCheckCallback = new Task.NoOpCallback() {
        @Override
        public void onFailed(Object params) {
            onGameResReady((Void)params); //忽略错误
        }

        // Runs the splash loader only when loading was deferred and the stored check says an
        // update is required.
        private void onGameResReady(Void v) {
            if (delayInitLoading && updateParams != null && updateParams.isUpdateRequired()) {
                resourceLoader.run();
            }
        }
    };

    public InitHandler(IEventPublisher sticky, Listener listener) {
        super(sticky, listener);
    }

    /**
     * Returns null until checkUpdateCallback stores a result.
     */
    @Override
    public UpdateParams getUpdateParams() {
        return updateParams;
    }

    /**
     * Builds a fresh chain on each call and replaces resourceLoader, which the update callbacks
     * use.
     */
    SequentialTask buildInitTask(Activity activity, SDKParams params) {
        SequentialTask.Builder builder = new SequentialTask.Builder();

        // A failed local RSA load only records initError.
        ExtraRsaTask extraRsa = new ExtraRsaTask(new Task.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean params) {
                onRsaLoaded(params);
            }

            @Override
            public void onFailed(Boolean params) {
                onRsaFailed(params);
            }

            public void onRsaLoaded(Boolean success) {
                LogHelper.d(LOG_TAG, String.format("加载本地RSA公钥成功, msg = %s  ", success));
            }

            public void onRsaFailed(Boolean success) {
                initError = ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_READ_LOCAL_RSA_KEY);
            }
        });
        SysConfigTask sysConfigTask = new SysConfigTask();
        VersionSaveTask versionSaveTask = new VersionSaveTask();
        resourceLoader = new SplashTask(activity, params);
        RequestTask<SecurityKeyParser> securityKeyRequest = new RequestTask(
                "system.getSecurityKey", SecurityKeyParser.class, securityKeyCallback);

        RequestTask<SysConfigCheckResult> sysConfigCheckRequest = new RequestTask(
                "system.config.check", SysConfigCheckResult.class, sysConfigCallback);

        EmptyTask preCheckUpdate = new EmptyTask();

        // The popup gets its URL and its show decision from popupDataSupplier. Any dismissal logs
        // the backspace stat, whatever dismissType and webState are.
        WindowTask popupWindowTask = PopupWindowBuilder
                .build(activity, popupDataSupplier, new PopupWebViewCallback(),
                        new PopupWindowBuilder.OnDismissListener() {
                            @Override
                            public void onDismiss(int dismissType, int webState) {
                                LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_BACKSPACE)
                                        .success()
                                        .commit();
                            }
                        });

        RequestTask checkUpdate = new RequestTask("res.game.check", CheckUpdateResult.class, checkUpdateCallback);

        // Takes this handler as its GameUpdateParamsProvider and sends failures to
        // gameCheckCallback.
        GameUpdateUiTask updateTask = new GameUpdateUiTask(activity, this, gameCheckCallback);

        // stopWhenFailed follows the RSA, security key and config check steps. Messages recorded
        // in initError still decide the outcome through the final callback, even when the chain
        // completes.
        return builder
                .append(extraRsa)
                .stopWhenFailed()
                .append(sysConfigTask)
                .append(versionSaveTask)
                .append(resourceLoader)
                .append(securityKeyRequest)
                .stopWhenFailed()
                .append(sysConfigCheckRequest)
                .stopWhenFailed()
                .append(preCheckUpdate)
                .append(popupWindowTask)
                .append(checkUpdate)
                .append(updateTask)
                .setCallback(createInitCallback(activity, resourceLoader, params))
                .build();
    }

    /**
     * Final callback of the chain. It writes reason or ex into the shared SDKParams before passing
     * them to the listener.
     */
    private Task.Callback<Void> createInitCallback(final Context context, final LoadingTask loadingTask, final SDKParams p) {
        return new Task.Callback<Void>() {
            @Override
            public void onSuccess(Void params) {
                onInitSuccess(params);
            }

            @Override
            public void onFailed(Void params) {
                onInitFailed(params);
            }

            public void onInitFailed(Void v) {
                LogHelper.i("InitHandler", "init failed");
                String reason = null;
                // The reason is taken from initError first, then from the argument's text, then
                // from a generic message.
                if (!StringUtil.isEmpty(initError)) {
                    reason = initError;
                } else if (v != null) {
                    reason = v.toString();
                } else {
                    reason = "未知初始化过程中出错";
                }

                // ACTIVATE is logged only on first launch, with the argument as reason when there
                // is one.
                if (firstLaunch) {
                    if (v != null) {
                        LogHelper.stat(BizStat.ACTIVATE)
                                .extra("reason", v.toString())
                                .fail()
                                .commit();
                    } else {
                        LogHelper.statFail(BizStat.ACTIVATE);
                    }
                }

                p.put("reason", reason);
                // The splash is shown on failure too, before the listener is told.
                loadingTask.showSplash();

                listener.onFailed(p);
            }

            public void onInitSuccess(Void v) {
                // A recorded initError turns a finished chain into a failure.
                if (!StringUtil.isEmpty(initError)) {
                    onInitFailed(v);
                    return;
                }
                LogHelper.i("InitHandler", "init success");
                if (firstLaunch) {
                    LogHelper.statSucc(BizStat.ACTIVATE);
                }

                // The app config is parsed again from its string form and stripped of route before
                // being passed as ex. A null config or a failed parse leaves ex unset.
                JsonObject app = SystemConfig.getInstance().getAppConfig();
                if (app != null) {
                    JsonObject appClone = GsonUtil.toJsonObject(app.toString());
                    if (appClone != null) {
                        appClone.remove("route"); // 精简
                        p.put("ex", appClone.toString());
                    }
                }

                StatLogger.updateConfig();

                // Splash handling happens before the listener's onSuccess.
                startInitCallback(loadingTask);

                listener.onSuccess(p);
            }
        };
    }

    /**
     * With delayInitLoading, any previous receiver is released and a new one waits to show the
     * splash. Otherwise the splash is shown at once.
     */
    private void startInitCallback(LoadingTask loadingTask) {
        if (delayInitLoading) {
            if (null != instance) {
                instance.release();
            }
            instance = new InitEventReceiver(loadingTask);
        } else {
            loadingTask.showSplash();
        }
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        delayInitLoading = params.get("delayInitLoading", false);
        // The pref is read before the chain runs, so the ACTIVATE check uses the value from before
        // this launch.
        firstLaunch = StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null));
        SequentialTask initTask = buildInitTask(activity, params);
        // Cleared after the chain is built and before it runs, so a message left by an earlier run
        // cannot fail this one.
        initError = null;
        initTask.run();
    }

    private JsonObject loadPublicKey(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(AssetFile.PUBLIC_KEY.toString());
            if (null != inputStream) {
                return GsonUtil.toJsonObject(CryptoProvider.getInstance().decrypt(StreamUtil.readAndClose(inputStream)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps popup page events to stats. A loaded page counts one showing and logs success; a
     * timeout or load error logs its own failure plus a failed show.
     */
    private class PopupWebViewCallback implements NativeWebViewClient.WebViewStateCallback {

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinish(WebView view, String url) {

        }

        @Override
        public void onPageLoadSuccess(WebView view, String url) {
            PopupWindowModel.getInstance().recordShowTimes();
            LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).success().commit();
        }

        @Override
        public void onTimeout(String url) {
            LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_TIMEOUT).fail().commit();
            LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).fail().commit();
        }

        @Override
        public void onLoadError(String url, int errCode, String errMsg) {
            LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_ERROR).extra("code", String.valueOf(errCode)).extra("reason", errMsg).fail().commit();
            LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).fail().commit();
        }

        @Override
        public void onH5CloseSelf(String url) {
            LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_JS).success().commit();
        }
    }

    /**
     * Waits for event 20001 or 20002 to show the deferred splash, or for 20015 to stop waiting.
     * Either way it detaches and clears the static instance.
     */
    private static class InitEventReceiver extends BaseReceiver {

        private LoadingTask loadingTask;

        public InitEventReceiver(LoadingTask loadingTask) {
            this.loadingTask = loadingTask;
        }

        @Subscribe(event = {20001, 20002})
        private void onChannelInitFinished() {
            LogHelper.d(LOG_TAG, "Recv channel init finished.");
            loadingTask.showSplash();
            // The task reference is dropped before detaching, so this receiver no longer holds it.
            loadingTask = null;
            release();
        }

        @Subscribe(event = 20015)
        private void onDestroyEvent() {
            LogHelper.d(LOG_TAG, "Destroy event receiver.");
            release();
        }

        /**
         * Detaches from events and clears the shared field, so the next delayed success creates a
         * new receiver.
         */
        private void release() {
            detach();
            instance = null;
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this field is set before
     * buildInitTask reads it, even though it is declared last.
     */
    private PopupWindowUiTask.PopupDataSupplier popupDataSupplier = new PopupWindowUiTask.PopupDataSupplier() {
        @Override
        public String getUrl() {
            return PopupWindowModel.getInstance().buildPopupUrl();
        }

        @Override
        public boolean needPopup() {
            return PopupWindowModel.getInstance().shouldShowPopup();
        }
    };
}
