/*
 * Drives the game SDK for one host activity. onActivityCreate must run first, since it stores the
 * activity, creates the main-thread handler, starts initialisation and registers a network
 * observer. Progress is tracked in state from UNINIT to INIT to LOGIN, and the handlers in
 * eventReceiver move it. Those handlers also write or clear login cookies on the home page host
 * and post JS events for the web side. Network reconnects and tryLogin retry whichever step is
 * missing, and exit reports its outcome through a FinishCallback.
 */
package com.alibaba.game.assistant.ucgamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dallevan.base.event.Subscribe;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.SDKEventReceiver;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.brivovia.library.eventbus.EventBusProxy;
import cn.brivovia.library.netstate.NetStateChangeObserver;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.stat.DallevanStat;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.library.util.UrlUtil;
import cn.brivovia.uikit.webview.bridge.JsCallback;
import cn.brivovia.uikit.webview.bridge.JsEvent;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 针对UC SDK的管理类
 */
public class UCSdkManager {

    final static NGLog LOG = NGLog.getLogger(UCSdkManager.class.getName());

    /**
     * DCL单例
     */
    private static volatile UCSdkManager instance = null;

    /**
     * 启动Intent中的data，为空时取extra "data"
     */
    private String dataString;

    /**
     * 渠道ID
     */
    private int appId;
    /**
     * 渠道给9gaem分配的CPID
     */
    private int channelId;
    /**
     * 渠道给9game分配的子渠道ServerId
     */
    private int packageId;

    /**
     * Null until onActivityCreate runs; every SDK call, the no-network dialog and the exit intents
     * use it.
     */
    Activity activity;

    /**
     * Main-looper handler created in onActivityCreate, so posted login retries run on the UI
     * thread.
     */
    Handler handler;

    /**
     * Assigned only inside the eventReceiver handlers; tryLogin reads it to choose between init
     * and login.
     */
    SdkState state = SdkState.UNINIT;

    String userId;

    /**
     * Null until the first login success, and reset to the empty string along with userId on
     * logout.
     */
    String loginToken;

    /**
     * Most handlers here update state, report the outcome to DallevanStat and post a JsEvent
     * notification through EventBusProxy for the web side.
     */
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            LOG.debug("UCSdkManager#onInitSucc");
            state = SdkState.INIT;
            DallevanStat.reportInitResult(0, "");

            EventBusProxy.getInstance().post(JsEvent.obtain("initSdkEvent", new JsCallback.CallbackData(true)).obtainNotification());
            // Login starts right after a successful init, posted to the handler rather than run
            // inside the callback.
            handler.post(new LoginRunnable(UCSdkManager.this));
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            state = SdkState.UNINIT;
            DallevanStat.reportInitResult(-1, msg);
            LOG.debug("UCSdkManager#onInitFailed: " + msg);
            EventBusProxy.getInstance().post(JsEvent.obtain("initSdkEvent", new JsCallback.CallbackData(false)).obtainNotification());
        }

        @Subscribe(event = 3)
        private void onLoginSucc(cn.dallevan.base.param.SDKParams params) {
            LOG.debug("UCSdkManager#onLoginSucc");
            state = SdkState.LOGIN;
            // A missing token becomes the empty string, so isLoggedIn stays false even in LOGIN
            // state; a missing userId also becomes empty.
            loginToken = params.get("token", "");
            userId = params.get("userId", "");
            DallevanStat.reportLoginResult(0, params.get("token", ""), "");

            // 将俩参数下给WebView端
            Map<String, String> queitBabies = new HashMap<String, String>();
            queitBabies.put("login_accounId_dssdk_pre_pack", userId);
            queitBabies.put("login_token_dssdk_pre_pack", loginToken);
            String url = AppInfo.getHomeUrl(MainApp.getInstance());
            String host = UrlUtil.getHost(url, true);
            // Cookies are written only when the home URL yields a non-empty host; otherwise the
            // WebView receives no login values.
            if (!TextUtils.isEmpty(host)) {
                com.alibaba.game.assistant.cookie.CookieHelper.getInstance().setCookies(host, queitBabies);
            }

            JsEvent jsEvent = new JsEvent();
            jsEvent.name = "event_uc_login";
            jsEvent.data = "login_succ";

            // The web side receives the token itself as the callback data.
            EventBusProxy.getInstance().post(JsEvent.obtain("loginEvent", new JsCallback.CallbackData(loginToken)).obtainNotification());
        }

        @Subscribe(event = 4)
        private void onLoginFailed(String msg) {
            LOG.debug("UCSdkManager#onLoginFailed");
            // Failure falls back to INIT, not UNINIT, so a later tryLogin retries login without
            // re-initialising.
            state = SdkState.INIT;
            DallevanStat.reportLoginResult(-1, "", msg);
            // Clears the same two cookie keys that a login success writes.
            List<String> keys = new ArrayList<String>();
            keys.add("login_accounId_dssdk_pre_pack");
            keys.add("login_token_dssdk_pre_pack");
            String url = AppInfo.getHomeUrl(MainApp.getInstance());
            String host = UrlUtil.getHost(url, true);
            if (!TextUtils.isEmpty(host)) {
                com.alibaba.game.assistant.cookie.CookieHelper.getInstance().clearCookies(host, keys);
            }

            JsEvent jsEvent = new JsEvent();
            jsEvent.name = "event_uc_login";
            jsEvent.data = "login_fail";
            EventBusProxy.getInstance().post(JsEvent.obtain("loginEvent", new JsCallback.CallbackData(false, msg, null)).obtainNotification());
        }

        @Subscribe(event = 5)
        private void onLogout() {
            LOG.debug("UCSdkManager#onLogoutSucc");
            // The user fields are emptied and the state set to INIT before a fresh login is
            // started below.
            state = SdkState.INIT;
            userId = "";
            loginToken = "";
            EventBusProxy.getInstance().post(JsEvent.obtain("loginOutEvent", new JsCallback.CallbackData(true)).obtainNotification());

            // Asks for a new login at once; the cookie clean-up below runs only after this call
            // returns.
            ucSdkLogin();
            List<String> keys = new ArrayList<String>();
            keys.add("login_accounId_dssdk_pre_pack");
            keys.add("login_token_dssdk_pre_pack");
            String url = AppInfo.getHomeUrl(MainApp.getInstance());
            String host = UrlUtil.getHost(url, true);
            if (!TextUtils.isEmpty(host)) {
                com.alibaba.game.assistant.cookie.CookieHelper.getInstance().clearCookies(host, keys);
            }
        }

        @Subscribe(event = 8)
        private void onExitConfirmed() {
            LOG.debug("UCSdkManager#onExitConfirmed");
            DallevanStat.reportExit(0);

            // Setting UNINIT and removing the network observer keeps later reconnects from
            // restarting init.
            state = SdkState.UNINIT;
            NetworkStateManager.getInstance().removeObserver(netObserver);
            EventBusProxy.getInstance().post(JsEvent.obtain("exitEvent", new JsCallback.CallbackData(true, "", null)).obtainNotification());
            activity.finish();

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            // setFlags replaces any existing flags with CLEAR_TOP alone before the home screen is
            // started.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            // Holds whatever the last exit call stored, and is null if exit was never called.
            if (finishCallback != null) {
                finishCallback.onSuccess();
            }
        }

        @Subscribe(event = 9)
        private void onExitCanceled() {
            // Cancellation is reported with code -2, while a confirmed exit reports 0.
            DallevanStat.reportExit(-2);
            LOG.debug("UCSdkManager#onExitCanceled: ");
            EventBusProxy.getInstance().post(JsEvent.obtain("exitEvent", new JsCallback.CallbackData(false, "", null)).obtainNotification());
            if (finishCallback != null) {
                finishCallback.onCancel();
            }
        }

    };

    private NetStateChangeObserver netObserver = new NetChangeObserver(this);

    FinishCallback finishCallback = null;

    private UCSdkManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each constructing one.
     */
    public static UCSdkManager getInstance() {
        if (null == instance) {
            synchronized (UCSdkManager.class) {
                if (null == instance) {
                    instance = new UCSdkManager();
                }
            }
        }
        return instance;
    }

    public void onActivityCreate(Activity activity) {
        LOG.debug("UCSdkManager#onCreate");
        // A null activity throws IllegalArgumentException before any field is changed.
        if (null == activity) {
            throw new IllegalArgumentException("activity is null");
        }
        Intent intent = activity.getIntent();
        dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            dataString = intent.getStringExtra("data");
        }

        this.appId = AppInfo.getChannelGameId(activity);
        this.channelId = AppInfo.getChannelCpId(activity);
        this.packageId = AppInfo.getChannelServerId(activity);

        // activity and handler must be set before checkNetworkAndInit, which uses the activity and
        // may later lead to handler posts.
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());

        checkNetworkAndInit();
        // Removing before adding means a repeated call does not stack a second registration of the
        // same observer.
        NetworkStateManager.getInstance().removeObserver(netObserver);
        NetworkStateManager.getInstance().addObserver(netObserver);

        // The fixed pre-pack marker cookies are written on every call, whatever the network or
        // login state.
        storeLoginKeys();

    }

    /**
     * 将预打包的登录参数写入首页域名的cookie
     */
    private void storeLoginKeys() {
        Map<String, String> queitBabies = new HashMap<String, String>();
        queitBabies.put("login_token_biz_dssdk_pre_pack", "DSSDK_PRE_PACK");
        queitBabies.put("login_token_from_which_channel_dssdk_pre_pack", "9GAME");
        String url = AppInfo.getHomeUrl(MainApp.getInstance());
        String host = UrlUtil.getHost(url, true);
        if (!TextUtils.isEmpty(host)) {
            com.alibaba.game.assistant.cookie.CookieHelper.getInstance().setCookies(host, queitBabies);
        }
    }

    /**
     * Needs both LOGIN state and a non-empty token; for example, state LOGIN with token "" gives
     * false.
     */
    public boolean isLoggedIn() {
        return state == SdkState.LOGIN && !TextUtils.isEmpty(loginToken);
    }

    /**
     * Picks the missing step from state: UNINIT re-checks the network and initialises, INIT starts
     * login, and LOGIN does nothing.
     */
    public void tryLogin() {
        LOG.debug("UCSdkManager#tryLogin");
        if (state == SdkState.UNINIT) {
            checkNetworkAndInit();
        } else if (state == SdkState.INIT) {
            ucSdkLogin();
        }
    }

    public void logout() {
        LOG.debug("UCSdkManager#logout");
        // Does nothing unless logged in; state is changed not here but by the event handler that
        // empties the user fields.
        if (isLoggedIn()) {
            ucSdkLogout();
        }
    }

    public void openWindow(String url) {
        LOG.debug("UCSdkManager#openWindow");
        if (isLoggedIn()) {
            showUserSurvey(url);
        }
    }

    public void openUcGameSdkWindow(String url) {
        LOG.debug("UCSdkManager#openUcGameSdkWindow");
        // Sends an openSDKView action with the given url to UCGameSdk only when logged in; any
        // Throwable, including errors, is logged and swallowed.
        if (isLoggedIn()) {
            try {
                SDKParams params = new SDKParams();
                params.put("action", "openSDKView");
                // 设置要打开页面的url
                params.put("url", url);
                UCGameSdk.defaultSdk().execute(activity, params);
            } catch (Throwable e) {
                LOG.error(e);
            }
        }
    }

    private void checkNetworkAndInit() {
        // With no network, it shows a dialog whose single button opens system settings; state
        // stays UNINIT, so a later reconnect reaches tryLogin and comes back here.
        if (!APNUtil.isNetworkAvailable(activity)) {
            new AlertDialog.Builder(activity).setMessage("网络未连接,请设置网络")
                    .setIconAttribute(android.R.attr.alertDialogIcon).setNegativeButton("设置", new SettingsClickListener(this)
                    ).show();
        } else {
            ucSdkInit();
        }
    }

    /**
     * State is not set here but by the init result handlers; an exception is logged and leaves
     * UNINIT, so tryLogin can retry.
     */
    private void ucSdkInit() {
        LOG.debug("UCSdkManager#ucSdkInit");
        try {
            DallevanStat.reportInit();
            FTGameSdk.init(activity, null);
            // the UC game SDK shell, which openUcGameSdkWindow's execute needs initialised
            UCGameSdk.defaultSdk().initSdk(activity, null);
        } catch (Exception e) {
            LOG.error(e);
        }
    }


    /**
     * Package-private, reached from LoginRunnable, tryLogin and the logout handler; it reports the
     * attempt before calling the SDK, and the result arrives through eventReceiver.
     */
    final void ucSdkLogin() {
        LOG.debug("UCSdkManager#ucSdkLogin");
        try {
            DallevanStat.reportLogin();
            FTGameSdk.login(activity, null);
        } catch (IllegalAccessException e) {
            LOG.error(e);
        } catch (IllegalArgumentException e) {
            LOG.error(e);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    private void ucSdkLogout() {
        LOG.debug("UCSdkManager#ucSdkLogout");
        try {
            FTGameSdk.logout(activity, null);
        } catch (IllegalAccessException e) {
            LOG.error(e);
        } catch (IllegalArgumentException e) {
            LOG.error(e);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * A failure here is passed to finishCallback.onError, so an exit caller gets a result even
     * when the SDK call throws.
     */
    private void ucSdkExit() {
        LOG.debug("UCSdkManager#ucSdkExit");
        try {
            FTGameSdk.exit(activity, null);
        } catch (Exception e) {
            LOG.error(e);
            if (finishCallback != null) {
                finishCallback.onError(e);
            }
        }
    }


    private void showUserSurvey(String url) {
        LOG.debug("UCSdkManager#ucSdkLogout");
        try {
            cn.dallevan.base.param.SDKParams params = new cn.dallevan.base.param.SDKParams();
            FTGameSdk.showUserSurvey(activity, params);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * Null before the first login success and empty after a logout.
     */
    public String getLoginToken() {
        return loginToken;
    }

    public String getUserId() {
        return userId;
    }

    public void exit(FinishCallback finishCallback) {
        // Stored before the SDK call, because both the failure path in ucSdkExit and the later
        // confirm or cancel handlers read it.
        this.finishCallback = finishCallback;
        ucSdkExit();
    }

    /**
     * UNINIT before a successful init or after a confirmed exit, INIT after init, a failed login
     * or a logout, and LOGIN after a login success.
     */
    enum SdkState {
        UNINIT, INIT, LOGIN
    }

    /**
     * Outcome of exit: onSuccess after a confirmed exit has finished the activity, onCancel when
     * the exit is cancelled, and onError when the SDK exit call throws.
     */
    public interface FinishCallback {
        public void onSuccess();

        public void onError(Throwable e);

        public void onCancel();
    }

}
