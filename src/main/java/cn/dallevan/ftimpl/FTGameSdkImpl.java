/*
 * Loads a channel SDK delegate and forwards the game's login, pay, exit, role-data and generic
 * calls to it, with checkReady guarding each call. Init has two phases. init builds the delegate
 * into pendingSdk, and it becomes sdkImpl only through promotePendingSdk. That happens on the
 * init-success event, or from checkReady when the pending adapter already reports success. The
 * static fields sdkImpl, pendingSdk, initing and exiting are shared by the instance methods, the
 * event receiver and the lifecycle forwarder. Activity lifecycle callbacks pass through
 * LifeCycleForwarder, which also drives data reporting and log sending.
 */
package cn.dallevan.ftimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.sdk.crypto.KeyHolder;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.security.KeyRegistry;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.stat.login.LoginStat;
import cn.dallevan.base.stat.pay.PayStat;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.zip.SubChannelReader;
import cn.dallevan.crash.CrashManager;
import cn.dallevan.error.ErrorConstants;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.ftimpl.dialog.PhoneBindDialog;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.h5.H5JsBridge;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.preinit.PreInitChecker;
import cn.dallevan.ftimpl.protocol.host.ConfigHostProvider;
import cn.dallevan.loader.SdkLoader;
import cn.dallevan.log.stat.StatLogger;
import cn.dallevan.permission.PermissionManager;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.utils.AppInfo;
import cn.dallevan.xdata.XDataFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FTGameSdkImpl implements IGameSdk {
    private static final String TAG = "FTGameSdk";

    /**
     * The delegate every business call is forwarded to. It is null until promotion, and it is
     * cleared by the reset event and by onDestroy when the delegate exposes a lifecycle.
     */
    static ISdk sdkImpl = null;
    /**
     * Holds the delegate built by init while its own init is still running. promotePendingSdk
     * moves it into sdkImpl, and the failure and reset paths drop it.
     */
    static ISdk pendingSdk = null;

    /**
     * lifeCycle() always returns this one forwarder, so callbacks reach whichever delegate sdkImpl
     * holds at the moment they fire.
     */
    private static final IActivityLifeCycle lifeCycleListener = new LifeCycleForwarder();
    /**
     * Blocks re-entrant init. It is cleared by promotePendingSdk, onInitFailed, onSdkReset and a
     * failed pre-check.
     */
    static boolean initing = false;
    /**
     * Raised while an exit request is in flight so that repeated exit calls are ignored until the
     * timer task in exit clears it.
     */
    static boolean exiting = false;

    /*-------------------------初始化创建渠道-----------------------------*/

    interface ImplCreator {
        ISdk create(Activity activity);
    }

    /**
     * The default creator wires a fresh FTAdapter to the shared EventPublisher and asks SdkLoader
     * for a delegate bound to the application. init treats a null result as a failed channel load.
     */
    static ImplCreator implCreator = new ImplCreator() {
        @Override
        public ISdk create(Activity activity) {
            FTAdapter newAdapter = new FTAdapter(EventPublisher.instance());
            SdkLoader loader = new SdkLoader();
            ISdk ret = loader.loadSdkDelegate(activity.getApplication(), newAdapter);
            return ret;
        }
    };

    /**
     * Any call made while initing is set returns at once without doing anything. With a delegate
     * already promoted, init is only forwarded to it. Otherwise it requests phone-state permission
     * with request code 104, publishes event 20015 and runs the pre-check. It then creates and
     * initializes the pending delegate. Only a failed pre-check throws; other outcomes reach the
     * caller as published events.
     */
    @Override
    public void init(final Activity activity, final SDKParams params) throws Exception {
        if (initing) {
            return;
        }
        // Set before either branch, so even the forward-to-existing-delegate path leaves initing
        // true until a promotion, init-failure or reset event clears it. Until then checkReady
        // rejects every other call with IllegalAccessException.
        initing = true;
        if (sdkImpl != null) {
            sdkImpl.init(activity, params);
        } else {
            PermissionManager.requestPermissionsWithCode(
                    104,
                    new String[]{Manifest.permission.READ_PHONE_STATE});
            EventPublisher.instance().publish(20015);
            PreInitChecker preInitChecker = new PreInitChecker();
            boolean passCheck = preInitChecker.check(activity.getApplicationContext());
            // On a failed pre-check the error is logged, shown to the user and thrown to the
            // caller; initing is cleared so that a later init runs again.
            if (!passCheck) {
                initing = false;
                LogHelper.e(TAG, "初始化:" + preInitChecker.getError());
                ErrorTips.showErrorText(preInitChecker.getError());
                throw new Exception(preInitChecker.getError());
            }
            // Creating and initializing the delegate both run inside this task. Any Throwable from
            // either one is caught here, so pendingSdk is dropped, initing is reset and event
            // 20002 is published with code 7106 reported, instead of the error escaping to the
            // caller.
            NGRunnable initTask = new NGRunnable(NGRunnableEnum.OTHER) {
                @Override
                public void run() {
                    try {
                        pendingSdk = implCreator.create(activity);
                        // A null delegate means the loader produced nothing. Event 20002 is
                        // published, 7102 is reported, and initing is cleared so a later init can
                        // start over.
                        if (pendingSdk == null) {
                            initing = false;
                            String msg = ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_LOAD_CHANNEL_APK);
                            EventPublisher.instance().publish(20002, msg);
                            InitStat.reportResult(false, 7102, msg);
                        } else {
                            pendingSdk.init(activity, new SDKParams(params));
                        }
                    } catch (Throwable ignore) {
                        initing = false;
                        pendingSdk = null;
                        LogHelper.e(TAG, "初始化:" + ignore.getMessage());
                        EventPublisher.instance().publish(20002, ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_LOAD_CHANNEL_APK));
                        InitStat.reportResult(false, 7106, ignore.getMessage());
                    }
                }
            };
            // When UIHandler.nowOn() is true, the task is handed to AsyncExecutor.postToMain
            // instead of running inline. Otherwise it runs synchronously on the calling thread
            // before init returns.
            if (UIHandler.nowOn()) {
                AsyncExecutor.postToMain(initTask);
            } else {
                initTask.run();
            }
        }
    }

    /**
     * After checkReady, the delegate gets a fresh SDKParams with boolRealNameOpen added. That
     * value is read from the persisted ft_real_name_open string with a default of "false".
     * Boolean.valueOf turns any value other than a case-insensitive "true" into false.
     */
    @Override
    public void login(final Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        LoginStat.startDsLogin();
        SDKParams copyParams = new SDKParams(params);
        copyParams.put("boolRealNameOpen",
                Boolean.valueOf(PersistStore.getOrDefault("ft_real_name_open", "false")));
        sdkImpl.login(activity, copyParams);
    }

    @Override
    public void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        sdkImpl.logout(activity, new SDKParams(params));
    }

    @Override
    public void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        // This check runs after checkReady, so a not-ready SDK raises IllegalAccessException
        // before empty params are noticed.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("params不能为空");
        }
        LogHelper.statSucc(BizStat.FT_LOCAL_PAY);
        sdkImpl.pay(activity, new SDKParams(params));
    }

    /**
     * exit is forwarded only when no exit is already in flight. The exiting flag is raised and a
     * Timer task clears it after 1000 ms. For example, a second call 300 ms after the first does
     * nothing, while one made 1500 ms later reaches the delegate again.
     */
    @Override
    public void exit(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        Timer m_time = new Timer();
        System.out.println("call exit");
        if (!exiting) {
            System.out.println("exit fight");
            exiting = true;
            m_time.schedule(new TimerTask() {
                @Override
                public void run() {
                    exiting = false;
                    System.out.println("1min is lost");
                }
            }, 1000);
            sdkImpl.exit(activity, new SDKParams(params));
        }
    }

    /**
     * The delegate always receives the role data first. Then, unless params is null or isFromPc is
     * true, the role is persisted under ft_role_data and reported to XDataFacade, and
     * opportunityType picks the follow-up. enterGame restarts services and sets role and zone
     * cookies. exitGame stops services and clears those cookies. Any other value stops after
     * persisting.
     */
    @Override
    public void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        sdkImpl.setRoleData(activity, params);

        boolean isFromPc = SDKParams.get(params, "isFromPc", Boolean.valueOf(false)).booleanValue();
        if (params != null && !isFromPc) {
            // The previous role is read before it is overwritten. If one was stored, enterGame
            // tears down the old services first; the very first enterGame skips that step.
            RoleInfo oldRoleInfo = PersistStore.getOrDefault("ft_role_data", null);
            RoleInfo roleInfo = new RoleInfo(params);
            PersistStore.put("ft_role_data", roleInfo);
            XDataFacade.getInstance().reportRoleInfo(params);

            // 设置cookie
            String opportunityType = SDKParams.get(params, "opportunityType", "");
            if ("enterGame".equals(opportunityType)) {
                if (oldRoleInfo != null) {
                    stopServices();
                }
                // 进入游戏，要启动新服务，清理老服务
                startServices(activity);
                // The message scene is set to 1 on init success, 2 on login success, 3 on
                // enterGame and -1 on exitGame.
                MsgFacade.getInstance().setScene(3);
                Map<String, String> cookieMap = new HashMap<>();
                cookieMap.put("ds_role_id", roleInfo.getRoleId());
                cookieMap.put("ds_zone_id", roleInfo.getZoneId());
                CookieHelper.setCookies(cookieMap);
            } else if ("exitGame".equals(opportunityType)) {
                MsgFacade.getInstance().setScene(-1);
                stopServices();
                CookieHelper.clearCookies(new String[]{"ds_role_id", "ds_zone_id"});
            }
        }
    }

    /**
     * Starts message receiving, refreshes the activity model and makes sure skin resources are
     * loaded for the given activity. setRoleData pairs it with stopServices.
     */
    private void startServices(Activity activity) {
        MsgFacade.getInstance().startReceive();
        ActModel.getInstance().refresh();
        SkinResources.ensureSkinLoaded(activity);
    }

    /**
     * Clears the activity model, then destroys the message facade. setRoleData calls it on
     * exitGame and before restarting on a repeat enterGame.
     */
    private void stopServices() {
        ActModel.getInstance().clearInfo();
        MsgFacade.getInstance().destroy();
    }

    /**
     * Every generic call passes checkReady first. SdkCallRouter then either handles it locally or
     * passes it to the delegate.
     */
    @Override
    public void call(String method, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        checkReady(activity);
        SdkCallRouter.route(sdkImpl, method, activity, params);
    }


    @Override
    public IActivityLifeCycle lifeCycle() {
        return lifeCycleListener;
    }

    /**
     * Goes through call with the name showCustomer. An IllegalAccessException from checkReady is
     * only printed, while an unchecked IllegalArgumentException, such as from a null activity,
     * still propagates.
     */
    @Override
    public void showCustomerService(Activity activity, SDKParams params) {
        try {
            call("showCustomer", activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as showCustomerService, routed under the name showUserSurvey.
     */
    @Override
    public void showUserSurvey(Activity activity, SDKParams params) {
        try {
            call("showUserSurvey", activity, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the persisted ft_channel_id when one exists. Otherwise it reads the
     * cn.dallevan.channelId manifest meta-data, converts it from hex to bytes, passes them through
     * ByteUtil.reverseBit and builds a string, caching the result only if it is non-empty. A null
     * context or any Throwable along the way yields an empty string.
     */
    @Override
    public String getChannelId(Context context) {
        String channelId = "";
        try {
            if (context == null) {
                return "";
            }
            channelId = (String) PersistStore.get("ft_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = AppInfo.getMetaData(context, "cn.dallevan.channelId");
                //--解码channelid
                channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(channelId)));
                if (!TextUtils.isEmpty(channelId)) {
                    PersistStore.put("ft_channel_id", channelId);
                }
            }
        } catch (Throwable ignore) {
            channelId = "";
        }
        return channelId;
    }

    /**
     * A null context returns an empty string without logging. Otherwise a success stat is
     * committed on each call and the value comes from SubChannelReader.
     */
    @Override
    public String getSubChannelId(Context context) {
        if (context == null) {
            return "";
        }
        LogHelper.stat(BizStat.GET_SUB_CHANNEL).success().commit();
        String subChannelId = SubChannelReader.getSubChannelId(context);
        return subChannelId;
    }

    /**
     * Returns true only when the app config has a phoneWhitelist element whose string value is
     * exactly "true". A missing config, a missing key, any other value or an Exception during
     * parsing all give false.
     */
    @Override
    public boolean isShowPhone() {
        LogHelper.d(TAG, "isShowPhone");
        boolean isShowPhone = false;
        try {
            JsonObject appConfig = SystemConfig.getInstance().getAppConfig();
            if (appConfig != null) {
                appConfig = GsonUtil.toJsonObject(appConfig.toString());
            }
            if (appConfig != null) {
                LogHelper.d(TAG, appConfig.toString());
                JsonElement element = appConfig.get("phoneWhitelist");
                if (element != null) {
                    String whiteListString = element.getAsString();
                    LogHelper.d(TAG, "isShowPhone:\n" + whiteListString);
                    if (!StringUtil.isEmpty(whiteListString) && "true".equals(whiteListString)) {
                        isShowPhone = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowPhone;
    }

    /**
     * Opens the phone-binding H5 page stored under ft_phone_h5; an empty URL is only logged. An
     * Exception while building or running the dialog is printed and recorded as a
     * PHONE_DIALOG_SHOW failure stat, and nothing is thrown to the caller.
     */
    @Override
    public void showPhonePage(final Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
        LogHelper.d(TAG, "showPhonePage");
        String phoneH5Url = PersistStore.getOrDefault("ft_phone_h5", "");
        LogHelper.d(TAG, "phoneH5Url:\n" + phoneH5Url);
        if (!StringUtil.isEmpty(phoneH5Url)) {
            try {
                PhoneBindDialog dialog = new PhoneBindDialog(phoneH5Url , activity, new Task.Callback() {
                    @Override
                    public void onFailed(Object param) {
                        handleFailure((Integer) param);
                    }

                    @Override
                    public void onSuccess(Object param) {
                        handleSuccess((Integer) param);
                    }

                    public void handleSuccess(Integer successType) {
                    }

                    public void handleFailure(Integer failCode) {

                    }
                });
                if (!dialog.isShowing()) {
                    dialog.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.stat(BizStat.PHONE_DIALOG_SHOW).failure().commit();
            }
        } else {
            LogHelper.d(TAG, "phoneH5Url is null");
        }
    }

    /**
     * Passes events straight to XDataFacade, with no readiness check.
     */
    @Override
    public void commitEvent(String eventId, Map<String, Object> eventParams) {
        XDataFacade.getInstance().commitEvent(eventId, eventParams);
    }

    /**
     * Notify that the page state has changed.
     *
     * @param pageName  the page name.
     * @param pageState the page state; 2 means closed.
     */
    public static void notifyPageStateChanged(String pageName, int pageState) {
        LogHelper.d(TAG, "notifyPageStateChanged, pageName:"
                + pageName + ", pageState:" + pageState);
        SDKParams params = new SDKParams();
        params.put("pageName", pageName);
        params.put("pageState", pageState);
        // The mall pay-success flag is copied into this event and then reset. Each successful mall
        // payment is therefore reported with only the next page-state change.
        params.put("hasPaySuccessInMall", H5JsBridge.paySuccessInMall);
        H5JsBridge.paySuccessInMall = false;
        EventPublisher.instance().publish(SDKEventKey.ON_PAGE_STATE_CHANGED, params);

        // Closing the mail page (state 2) asks MsgFacade to request new messages at once.
        if ("mail".equals(pageName) && pageState == 2) {
            LogHelper.d(TAG, "mailbox page closed, start receive new message immediately!");
            MsgFacade.getInstance().requestImmediately();
        }
    }

    /**
     * Each status is read from PersistStore and is 0 when absent; nothing is fetched remotely.
     */
    @Override
    public RealNameInfo getRealNameInfo(Context context) {
        RealNameInfo info = new RealNameInfo();
        info.realNameStatus = PersistStore.getOrDefault("realNameStatus", 0).intValue();
        info.adultStatus = PersistStore.getOrDefault("adultStatus", 0).intValue();
        info.antiAddictionStatus = PersistStore.getOrDefault("antiAddictionStatus", 0).intValue();
        return info;
    }

    /**
     * generateCustomLog takes content before id, the reverse of this method's parameter order.
     */
    @Override
    public boolean createCustomLogFile(String id, String content) {
        return CrashManager.getInstance().generateCustomLog(content, id);
    }

    /**
     * Uses request code -1, unlike the fixed code 104 that init uses.
     */
    @Override
    public void requestPermissions(PermissionCheckResult checkResult, String... permissions) {
        PermissionManager.requestPermissionsWithResult(-1, checkResult, permissions);
    }

    /**
     * 初始化成功，提权。
     */
    static void promotePendingSdk() {
        initing = false;
        // Promotion never replaces an existing delegate; if sdkImpl is already set, the pending
        // one is discarded. Both checkReady and the init-success event call this. Whichever runs
        // second finds pendingSdk null and only clears initing.
        if (sdkImpl == null && pendingSdk != null) {
            sdkImpl = pendingSdk;
        }
        pendingSdk = null;
    }

    /**
     * Each callback forwards to the delegate's lifeCycle() only when both sdkImpl and its
     * lifecycle are non-null, and catches any Throwable so a channel error doesn't reach the host
     * activity. Some callbacks first drive XDataFacade, StatLogger or RemoteManager whether or not
     * a delegate exists.
     */
    private static class LifeCycleForwarder implements IActivityLifeCycle {
        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onConfigurationChanged(activity, newConfig);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onCreate(Activity activity) {
            try {
                XDataFacade.getInstance().notifyStartup();
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onCreate(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onStart(Activity activity) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onStart(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRestart(Activity activity) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onRestart(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onResume(Activity activity) {
            try {
                XDataFacade.getInstance().onResume();
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onResume(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onPause(Activity activity) {
            try {
                // Pending logs are sent on every pause, before the delegate pauses.
                StatLogger.sendAll();
                XDataFacade.getInstance().onPause();
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onPause(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onStop(Activity activity) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onStop(activity);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            try {
                // Logs are flushed and the data and remote managers are torn down before the
                // delegate's own onDestroy.
                StatLogger.flush();
                XDataFacade.getInstance().onDestroy();
                RemoteManager.getInstance().destroy();
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onDestroy(activity);
                    // After this, calls fail checkReady unless a successfully initialized pending
                    // delegate can be promoted or init runs again.
                    sdkImpl = null;
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onNewIntent(activity, intent);
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onSaveInstanceState(activity, outState);
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    sdkImpl.lifeCycle().onActivityResult(activity, requestCode, resultCode, intent);
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            try {
                if (sdkImpl != null && sdkImpl.lifeCycle() != null) {
                    LogHelper.d(TAG, "fly before call channel onRequestPermissionsResult");
                    sdkImpl.lifeCycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            } catch (Throwable ignore) {
                LogHelper.e(TAG, "channel does not has onRequestPermissionsResult method!");
            }
        }
    }

    private static BaseReceiver eventReceiver = new BaseReceiver() {

        @Subscribe(event = 1)
        private void onInitSuccess() {
            // Promotion comes first, so the delegate is live before data reporting starts. The
            // cookies use the persisted channel and sub-channel ids, which are empty strings when
            // absent.
            promotePendingSdk();
            InitStat.succeed();
            XDataFacade.getInstance().init(xdataInitParam());
            XDataFacade.getInstance().notifyStartupSuccess();
            StatLogger.send(2);
            MsgFacade.getInstance().setScene(1);
            Map<String, String> cookieMap = new HashMap<>();
            cookieMap.put("ds_channel_id", (String) PersistStore.getOrDefault("ft_channel_id", ""));
            cookieMap.put("ds_sub_channel", (String) PersistStore.getOrDefault("ft_sub_channel_id", ""));
            CookieHelper.setCookies(cookieMap);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String logMsg) {
            // Clears initing and drops the pending delegate so a later init starts over. An
            // sdkImpl from an earlier success is kept.
            initing = false;
            pendingSdk = null;
            InitStat.reportResult(false, 7105, logMsg);
            StatLogger.sendAll();
        }

        @Subscribe(event = 8)
        private void onSdkReset() {
            // Drops both delegates, so the next init takes the creation branch and builds a fresh
            // one through implCreator.
            sdkImpl = null;
            pendingSdk = null;
            initing = false;
        }

        @Subscribe(event = 3)
        private void onLoginSuccess() {
            LoginStat.reportDsLoginSuccess();
            StatLogger.sendAll();
            MsgFacade.getInstance().setScene(2);
        }

        @Subscribe(event = 4)
        private void onLoginFailed(String logMsg) {
            LoginStat.reportDsLoginResult(false, 7203, logMsg);
            StatLogger.sendAll();
        }

        @Subscribe(event = 6)
        private void onPaySuccess() {
            PayStat.reportPayStart();
            StatLogger.sendAll();
        }

        @Subscribe(event = 7)
        private void onPayFailed(SDKParams sdkParams) {
            PayStat.reportPayFailed(sdkParams);
            StatLogger.sendAll();
        }
    };

    /*============================工具方法=================================*/

    /**
     * The data SDK starts with this one: it takes the key the backend handed out, posts to the log
     * service's route and tags its events with the game and channel ids init stored.
     */
    static InitParam xdataInitParam() {
        KeyHolder.getInstance().setKey(KeyRegistry.getInstance().getKeyId(), KeyRegistry.getInstance().getKey());
        InitParam param = new InitParam();
        param.context = AppContextHelper.appContext();
        param.apiServer = new ConfigHostProvider().getHost("log.collect.agasdklog");
        Object gameId = PersistStore.get("ft_game_id");
        // A missing ft_game_id leaves gameId null, while missing channel ids become empty strings.
        param.gameId = gameId != null ? gameId.toString() : null;
        param.channelId = (String) PersistStore.getOrDefault("ft_channel_id", "");
        param.subChannelId = (String) PersistStore.getOrDefault("ft_sub_channel_id", "");
        return param;
    }

    /**
     * Checks run in this order. A null activity raises IllegalArgumentException. A null sdkImpl
     * raises IllegalAccessException unless pendingSdk is a BaseChannelAdapter reporting init
     * success; in that case it is promoted here, which covers calls made before the success event.
     * Last, a set initing flag rejects the call. Promotion clears initing, so that path always
     * passes the final check.
     */
    private static void checkReady(Activity activity) throws IllegalAccessException, IllegalArgumentException {
        if (activity == null) {
            LogHelper.d("activity == null,error:Activity参数不能为空.");
            throw new IllegalArgumentException("Activity参数不能为空.");
        }
        if (sdkImpl == null) {
            LogHelper.d("mSDKImpl==null!!!!!!!!!!!!!!!!!!!!");
            if (pendingSdk == null || !(pendingSdk instanceof BaseChannelAdapter)
                    || !((BaseChannelAdapter) pendingSdk).isInitSuccess()) {
                LogHelper.d("mSDKImpl==null,请先调用FTGameSDK.init方法.");
                throw new IllegalAccessException("请先调用FTGameSDK.init方法.");
            }

            LogHelper.d("mSDKImpl==null,但是初始化已经成功");
            promotePendingSdk();
        }

        if (initing) {
            LogHelper.d("mIniting=true,正在执行初始化.");
            throw new IllegalAccessException("正在执行初始化.");
        }
    }

}
