/*
 * Singleton front end that loads an SDK plugin in the background and forwards game calls to it.
 * initSdk checks the activity and adds fixed loader settings to the caller's parameters. When the
 * state is IDLE, it starts a thread that gets an ISdk from GameSdkLoader and calls its init. The
 * inner receiver's events 201 and 202 then set the state to INIT_SUCC or back to IDLE and
 * republish the outcome as events 1 or 2. The call methods (login, pay, submitRoleData, logout,
 * exit, execute) all require a non-null activity and INIT_SUCC, then pass a parameter copy tagged
 * with a function name to ISdk.execute.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.RequestListener;
import cn.tornevia.sdk.shell.even.BaseReceiver;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.GameSdkLoader;
import cn.uc.gamesdk.log.InitTracker;
import cn.uc.gamesdk.log.LogCollector;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.ui.LoadingOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {
	private static final String VERSION = "8.0.2.1";

	static final String TAG = UCGameSdk.class.getSimpleName();

	private static final int EVENT_PREFIX = 100;

	/**
	 * Reset on every initSdk call; the same value goes into the parameters as initStartTime and to
	 * InitTracker.onInitStart, so both see one start time.
	 */
	private static Long startTime = Long.valueOf(System.currentTimeMillis());

	/**
	 * Holder idiom: the instance is built on the first defaultSdk call, and class initialization
	 * guarantees it is built once.
	 */
	private static class SdkHolder {
		static final UCGameSdk INSTANCE = new UCGameSdk();
	}

	public static final UCGameSdk defaultSdk() {
		return SdkHolder.INSTANCE;
	}

	/**
	 * Set by the loader thread and cleared by a failed init; checkInit needs it non-null.
	 */
	ISdk sdk = null;
	/**
	 * Moves IDLE to INIT_ING in initSdk, then to INIT_SUCC or back to IDLE through the receiver
	 * events or a failed plugin load.
	 */
	SdkState state = SdkState.IDLE;
	LoadingOverlay loadingView;

	/**
	 * Each handler hides the loading overlay first, so the overlay does not outlive the init
	 * attempt, whatever its result.
	 */
	private BaseReceiver receiver = new BaseReceiver() {
		@Subscribe(event = 201)
		void onInitSuccess(String data) {
			UCGameSdk.this.hideLoading();
			UCGameSdk.this.state = UCGameSdk.SdkState.INIT_SUCC;
			EventPublisher.instance().publish(1, data);
			InitTracker.onInitSuccess();
		}

		@Subscribe(event = 202)
		void onInitFailed(String data) {
			UCGameSdk.this.hideLoading();
			// With the instance dropped and the state IDLE, a later initSdk goes through the
			// loader again.
			UCGameSdk.this.sdk = null;
			UCGameSdk.this.state = UCGameSdk.SdkState.IDLE;
			EventPublisher.instance().publish(2, data);
			InitTracker.onInitFailed();
		}

		@Subscribe(event = 203)
		void onLoadingDismiss(String data) {
			UCGameSdk.this.hideLoading();
		}
	};

	/**
	 * Synchronized wrapper, so concurrent register and unregister calls do not corrupt the list.
	 */
	private List<SDKEventReceiver> receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

	private UCGameSdk() {
		RequestListener.setSdkVersion(VERSION);
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			receivers.remove(receiver);
			// detach is called even when the receiver was not in the list.
			receiver.detach();
		}
	}

	/**
	 * Same as the three-argument form with the loading overlay enabled.
	 */
	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		initSdk(activity, params, true);
	}

	public void initSdk(Activity activity, SDKParams params, boolean autoTransparent) throws AliLackActivityException {
		if (!checkActivity(activity)) {
			return;
		}

		// Attaching the activity and initializing Logger happen before the state switch, so they
		// run on every call, even while init is in progress or already done.
		ActivityHolder.attach(activity);

		Logger.init(activity, VERSION);
		Logger.debug(TAG, "initSdk", "");

		startTime = Long.valueOf(System.currentTimeMillis());
		SDKParams params2 = new SDKParams(params);

		params2.put("sdk_product_name", "");
		params2.put("sdk_module_name", "cn.uc.gamesdk.loader");
		params2.put("sdk_log_collect", LogCollector.getState());
		params2.put("sdk_prefix_event", EVENT_PREFIX);
		params2.put("", VERSION);
		params2.put("initStartTime", startTime);

		// debugMode falls back to false and gameParams to an empty ParamInfo when the caller omits
		// them.
		boolean isDebug = params2.get("debugMode", Boolean.valueOf(false)).booleanValue();
		ParamInfo gameParams = params2.get("gameParams", new ParamInfo());

		GameParams.INSTANCE.setDebug(isDebug).setGameParams(gameParams);

		InitTracker.onInitStart(startTime.longValue());

		// Only IDLE starts a load. A repeat call during INIT_ING records an "initing" error. After
		// INIT_SUCC it reports success again with event 1 and does not reload.
		switch (state) {
		case IDLE:
			Logger.debug(TAG, "initSdk", "");

			state = SdkState.INIT_ING;

			Logger.info(TAG, "init", "");

			// the SDK plugin is loaded off the UI thread
			new Thread(new Runnable() {
				public void run() {
					Logger.debug(UCGameSdk.TAG, "initSdk", "");

					long beginTime = System.currentTimeMillis();
					InitTracker.onLoadStart();
					UCGameSdk.this.sdk = GameSdkLoader.getInstance().createSdk(activity

					.getApplication());

					if (UCGameSdk.this.sdk != null) {
						InitTracker.onLoadSuccess();

						// The overlay appears only when autoTransparent is true; any of the
						// receiver's three events hides it.
						if ((autoTransparent) && ((activity instanceof Activity))) {
							UCGameSdk.this.showLoading(activity);
						}

						Logger.debug(UCGameSdk.TAG, "initSdk", "业务初始化开始...");

						// The outcome is handled by the receiver's 201 and 202 handlers, not here.
						UCGameSdk.this.sdk.init(activity, params2);

						Logger.debug(UCGameSdk.TAG, "initSdk", "");
					} else {
						Logger.debug(UCGameSdk.TAG, "initSdk", "");
						InitTracker.onInitError("preloader");
						// A failed load publishes event 2 with no data and returns to IDLE, so
						// initSdk can be called again.
						EventPublisher.instance().publish(2, "");

						UCGameSdk.this.state = UCGameSdk.SdkState.IDLE;
					}
				}
			}).start();

			break;
		case INIT_ING:
			Logger.debug(TAG, "initSdk", "");
			InitTracker.onInitError("initing");
			break;
		case INIT_SUCC:
			Logger.debug(TAG, "initSdk", "");
			InitTracker.onInitSuccess();
			EventPublisher.instance().publish(1, "");
		}
	}

	/**
	 * The overlay is created on the calling thread but shown on the UI thread. If hideLoading runs
	 * in between, the field is null there and nothing is shown.
	 */
	final void showLoading(Activity activity) {
		if (activity != null) {
			loadingView = new LoadingOverlay();

			activity.runOnUiThread(new Runnable() {
				public void run() {
					LoadingOverlay overlay = UCGameSdk.this.loadingView;
					if (overlay != null)
						overlay.show(activity);
				}
			});
		}
	}

	/**
	 * The field is cleared before hiding, so a second call finds null and does nothing.
	 */
	final void hideLoading() {
		LoadingOverlay lv = this.loadingView;
		this.loadingView = null;

		if (lv != null)
			lv.hide();
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("login");

		this.sdk.execute(activity, params2);
	}

	public void pay(Activity activity, SDKParams params) throws IllegalArgumentException, AliLackActivityException,
			AliNotInitException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		// pay, submitRoleData and execute reject null or empty params with
		// IllegalArgumentException; login, logout and exit do not check them.
		if ((params == null) || (params.isEmpty())) {
			throw new IllegalArgumentException("");
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("pay");

		this.sdk.execute(activity, params2);
	}

	public void submitRoleData(Activity activity, SDKParams params) throws IllegalArgumentException,
			AliNotInitException, AliLackActivityException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		if ((params == null) || (params.isEmpty())) {
			throw new IllegalArgumentException("");
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("submit_extend_data");

		this.sdk.execute(activity, params2);
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("logout");

		this.sdk.execute(activity, params2);
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("exit_sdk");

		this.sdk.execute(activity, params2);
	}

	/**
	 * Beyond being non-empty, params need a non-empty "action" string. For example, params holding
	 * only other keys pass the first check but fail the second.
	 */
	public void execute(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if ((!checkActivity(activity)) || (!checkInit())) {
			return;
		}
		if ((params == null) || (params.isEmpty())) {
			throw new IllegalArgumentException("");
		}
		String action = (String) params.get("action", "");
		if (TextUtils.isEmpty(action)) {
			throw new IllegalArgumentException("");
		}
		SDKParams params2 = new SDKParams(params);
		params2.setFunction("exec_native_service");

		this.sdk.execute(activity, params2);
	}

	/**
	 * A null activity throws rather than returning false, so callers' early-return branch runs
	 * only if this method changes.
	 */
	private boolean checkActivity(Activity activity) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("activity为空");
		}
		return true;
	}

	/**
	 * A loaded instance alone is not enough. During INIT_ING sdk may already be set, yet calls
	 * still throw until event 201 sets INIT_SUCC.
	 */
	private boolean checkInit() throws AliNotInitException {
		if ((this.sdk == null) || (this.state != SdkState.INIT_SUCC)) {
			throw new AliNotInitException("");
		}
		return true;
	}

	static enum SdkState {
		IDLE, INIT_ING, INIT_SUCC;
	}
}
