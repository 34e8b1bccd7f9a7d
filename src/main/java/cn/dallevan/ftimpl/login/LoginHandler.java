/*
 * Drives the account login flow and reports the outcome through the inherited listener. login
 * starts a splash task and sends an "account.login" request. On success it stores the token and
 * account data, syncs cookies, then runs proceedAfterLogin, which may open the user agreement page
 * before finishLogin opens H5 popups or calls listener.onSuccess. A failed request with state code
 * 4001100 is an intercept: reject type 1 runs a native status check, reject type 2 opens an H5
 * dialog, and other types end as a generic failure.
 */
package cn.dallevan.ftimpl.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.login.LoginStat;
import cn.dallevan.base.task2.ApiRequestTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.splash.SplashTask;
import cn.dallevan.ftimpl.login.checkstatus.H5AfterLoginDialogTask;
import cn.dallevan.ftimpl.login.checkstatus.LoginInterceptTask;
import cn.dallevan.ftimpl.login.extra.LoginExtraResponse;
import cn.dallevan.ftimpl.login.h5page.H5PageBuilder;
import cn.dallevan.ftimpl.login.h5page.H5PageConfigItem;
import cn.dallevan.ftimpl.login.h5page.H5PageModel;
import cn.dallevan.ftimpl.login.h5page.H5PageUiTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHandler extends BizHandler {

	final String TAG = getClass().getSimpleName();

	/**
	 * Key under which the whole LoginResult is placed in the params handed to the listener.
	 */
	public static final String LOGIN_TICKET_KEY = "LoginHandler_LoginTicket";

	public LoginHandler(IEventPublisher bus, Listener listener) {
		super(bus, listener);
	}

	/**
	 * Always throws; login is the entry point for this handler.
	 */
	@Override
	public void execute(Activity activity, SDKParams params) {
		throw new RuntimeException("未实现");
	}
	public void login(final Activity activity, final SDKParams params) {

		// Results for the listener collect in loginParams, while the request itself is sent with
		// the original params.
		final SDKParams loginParams = new SDKParams(params);
		final SplashTask splashTask = new SplashTask(activity);
		// The splash runs before the request, and the success path and every failure path call
		// showSplash before handing on.
		splashTask.run();

		ApiRequestTask loginTask = new ApiRequestTask<LoginExtraResponse>("account.login", LoginExtraResponse.class, new Task.NoOpCallback() {

			//任务成功
			@Override
			public void onSuccess(Object o) {
				handleLoginSuccess((LoginExtraResponse) o);
			}

			//任务失败
			@Override
			public void onFailed(Object o) {
				handleLoginFailed((LoginExtraResponse) o);
			}

			/*
			 *  登录成功回调
			 */
			public void handleLoginSuccess(LoginExtraResponse extra) {
				splashTask.showSplash();
				LogHelper.d(TAG, "服务端校验成功");
				LoginResult loginResult = extra.getLoginResult();
				// Without a LoginResult the login ends as failed even though the request
				// succeeded; reason carries the response message.
				if (null == loginResult) {
					String strMsg = "登录解析失败";
					LogHelper.i(TAG, strMsg);
					loginParams.put("reason", extra.composeMsg());
					loginParams.put("desc", strMsg);
					listener.onFailed(loginParams);
					return;
				}

				PersistStore.put("ft_token", loginResult.getToken());

				PersistStore.put("ft_user_id", loginResult.getUserId());

				loginParams.put("token", loginResult.getToken());

				loginParams.put(LOGIN_TICKET_KEY, loginResult);

				// "ex" is always set, to an empty string when the server sent none, so the
				// listener always finds the key.
				String extraInfo = loginResult.getExtraInfo();

				if (!TextUtils.isEmpty(extraInfo)) {
					loginParams.put("ex", extraInfo.toString());
				} else {
					loginParams.put("ex", "");
				}

				// Written only when non-empty, so an empty cpUserId leaves the previous account id
				// in place. It is written before proceedAfterLogin because isUserAgreementAccepted
				// builds its key from it.
				if (!TextUtils.isEmpty(loginResult.getCpUserId())) {

					Prefs.OF_VER.put("cn.dallevan.pref.account_id", loginResult.getCpUserId());
				}

				LoginResult.RealNameInfo2 realNameInfo = loginResult.getRealNameInfo();
				if (null != realNameInfo
				) {
					PersistStore.put("realNameStatus", realNameInfo.realNameStatus);
					PersistStore.put("adultStatus", realNameInfo.adult);
					PersistStore.put("antiAddictionStatus", realNameInfo.antiAddictionStatus);
				}

				//同步cookie
				syncCookies(loginResult);

				// Cookies are set before this call, so they are already in place when the
				// agreement page or popups are opened.
				proceedAfterLogin(loginResult, loginParams, activity);
			}

			/*
			 *  登录失败回调
			 */
			public void handleLoginFailed(final LoginExtraResponse resp) {
				LogHelper.d(TAG, "服务端校验失败");
				// 处理登录拦截
				final Task.NoOpCallback<SDKParams> fcbk = new Task.NoOpCallback() {
					@Override
					public void onFailed(Object o) {
						reportFailure((SDKParams) o);
					}

					private void reportFailure(SDKParams p) {
						splashTask.showSplash();
						p.put("reason", resp.composeMsg());
						listener.onFailed(p);
					}

				};
				// Only 4001100 is treated as an intercept. Every other code is reported as a
				// failed check, with its sub error recorded in LoginStat.
				switch (resp.stateCode()) {
					case 4001100:
						LogHelper.d(TAG, "登录拦截");
						splashTask.showSplash();

						LoginResult loginResult = resp.getLoginResult();
						if (null == loginResult) {
							String s = "登录解析失败2";
							LogHelper.i(TAG, s);
							loginParams.put("desc", s);
							fcbk.onFailed(loginParams);
							return;
						}
						// 原生拦截
						if (LoginResult.REJECT_TYPE_NATIVE == loginResult.getRejectType()) {
							LogHelper.d(TAG, "原生拦截");
							LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_TYPE);
							runLoginStatusCheck(activity, resp.getLoginResult(), loginParams, fcbk);
							return;
						} else
							// H5拦截
							if (LoginResult.REJECT_TYPE_H5 == loginResult.getRejectType()) {
								LogHelper.d(TAG, "h5界面拦截");
								LogHelper.statFail(BizStat.LOGIN_INTERCEPT_TYPE);
								// REJECT_TYPE_WEBVIEW is passed and the callback's handlers are
								// empty, so this path does not call the listener here. What
								// follows rests with the dialog task and the webViewStateCallback
								// and dialogCallback fields.
								showH5Dialog(LoginResult.REJECT_TYPE_WEBVIEW, loginResult.getRejectPage(), activity, new Task.Callback() {

									@Override
									public void onSuccess(Object o) {
										handleSuccess((Integer) o);
									}

									@Override
									public void onFailed(Object o) {
										handleFailed((Integer) o);
									}

									public void handleSuccess(Integer arg0) {
									}

									public void handleFailed(Integer arg0) {
									}
								}, webViewStateCallback, dialogCallback);
								return;
							} else
								// 未知类型拦截
							{
								String strMsg = "返回未知错误码：" + loginResult.getRejectType();
								LogHelper.d(TAG, strMsg);
							}
						// 未知类型拦截继续按校验失败处理
					default:
						LoginStat.setSubError(resp.subCode(), resp.desc());
						loginParams.put("desc", "登录校验失败, " + resp.composeMsg());
						fcbk.onFailed(loginParams);
						break;
				}
			}
		});
		loginTask.setParams(params);
		loginTask.run();
	}

	/**
	 * Sets two cookies: ds_account_id from cpUserId and ds_token from the token.
	 */
	static void syncCookies(LoginResult loginResult) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ds_account_id", loginResult.getCpUserId());
		params.put("ds_token", loginResult.getToken());
		CookieHelper.setCookies(params);
	}

	/**
	 * The key is "userAgreement_" plus the stored account id, e.g. "userAgreement_42", so
	 * acceptance is tracked per account. With no account id stored, the key is just
	 * "userAgreement_". A missing entry reads as false.
	 */
	final boolean isUserAgreementAccepted() {
		String spKey = "userAgreement_" + Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
		return Prefs.get(spKey, false);
	}

	/**
	 * 登陆服务器的token校验成功后，进入第2步
	 * （《用户协议》弹窗的处理，先于运营广告弹窗）
	 */
	final void proceedAfterLogin(LoginResult loginResult, SDKParams loginParams, Activity activity) {

		// The agreement page opens only when it is not yet accepted and the config exists, is
		// enabled and has a url; if any condition fails, the flow goes straight to finishLogin.
		UserAgreementConfig userAgreementConfig = SystemConfig.getInstance().getByAnnotation(UserAgreementConfig.class);
		// 如果还未同意，继续显示《用户协议》弹窗
		if (!isUserAgreementAccepted() && userAgreementConfig != null && userAgreementConfig.isEnabled()
				&& !StringUtil.isEmpty(userAgreementConfig.getUrl())) {
			showUserAgreementPage(userAgreementConfig, loginResult, loginParams, activity);
		} else {
			finishLogin(loginResult, loginParams, activity);
		}
	}

	private void showUserAgreementPage(final UserAgreementConfig userAgreementConfig,
	                                   final LoginResult loginResult, final SDKParams loginParams, final Activity activity) {

		// A no-op callback, so the page task's own result is not forwarded; the outcome is decided
		// in onDismiss.
		Task.NoOpCallback<SDKParams> fcbk = new Task.NoOpCallback<SDKParams>();
		H5PageUiTask.PageStateListener h5PageStateListener = new H5PageUiTask.PageStateListener() {
			@Override
			public void onPageStarted() {

			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onPageLoadSuccess() {
				LogHelper.d(TAG, "《用户协议》页面加载成功");
				LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
			}

			@Override
			public void onPageLoadFailed(String failDescription, int errorCode) {

				LogHelper.d(TAG, "《用户协议》页面加载失败");
				LogHelper.statFail(BizStat.USER_AGREEMENT_H5_SHOW_SUCCESS);
			}
		};
		H5PageUiTask.WindowStateListener windowStateListener = new H5PageUiTask.WindowStateListener() {
			@Override
			public void onDismiss() {
				// The acceptance flag is read again on dismiss, so a value written while the page
				// was open decides the outcome. If accepted, the flow continues to finishLogin;
				// otherwise the login fails with fresh params rather than loginParams.
				LogHelper.d(TAG, "《用户协议》页面的关闭");
				// 刷新结果
				if (isUserAgreementAccepted()) {
					LogHelper.d(TAG, " 用户受权，尝试加载与显示运营页");
					LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CALL_TOKEN_CP);
					// 接着顺序显示第2, 3步 运营页弹窗
					finishLogin(loginResult, loginParams, activity);
				} else {
					String strMsg = "拒绝《用户协议》";
					SDKParams params = new SDKParams();
					params.put("reason", strMsg);
					params.put("desc", strMsg);
					listener.onFailed(params);
				}
			}

			@Override
			public void onClosedByJsInvoke() {
				LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_H5_CALL);
			}

			@Override
			public void onClosedByBackspace() {
			}

			@Override
			public void onClosedByLoadPageTimeOut() {
				LogHelper.d(TAG, "《用户协议》页面加载超时");
				LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_TIMEOUT);
			}

			@Override
			public void onCloseByLoadPageNetError() {
				LogHelper.statSucc(BizStat.USER_AGREEMENT_H5_CLOSE_ERROR);


			}
		};

		String url = userAgreementConfig.getUrl();

		// Apart from onDismiss, the listeners above only log and record stats; onDismiss is the
		// one place that continues or fails the login.
		H5PageUiTask pageUiTask = new H5PageUiTask(activity, url, false,
				fcbk, windowStateListener, h5PageStateListener, true);
		pageUiTask.run();

	}


	final void finishLogin(LoginResult loginResult, SDKParams extras, Activity activity) {
		// The model must be filled before hasH5Popups reads it; a null or empty list there counts
		// as no popups.
		H5PageModel.getInstance().setConfigs(loginResult.getPopupConfigList());

		if (!hasH5Popups()) {
			this.listener.onSuccess(extras);
		} else {

			// With popups, H5PageBuilder receives the listener and extras, so the success report
			// is left to it.
			H5PageBuilder.startPages(extras, activity, listener);
		}
	}

	private boolean hasH5Popups() {
		List<H5PageConfigItem> h5PageConfigItems = H5PageModel.getInstance().getConfigs();
		return h5PageConfigItems != null && h5PageConfigItems.size() > 0;
	}

	private void runLoginStatusCheck(Activity activity, LoginResult loginResult,
	                                 final SDKParams params, final Task.NoOpCallback<SDKParams> fcbk) {
		// Both outcomes of the intercept task call reportNotOpen, so once the task calls back, a
		// native intercept always ends as a failure with desc "游戏未开服.". fcbk then adds the reason
		// and calls listener.onFailed.
		LoginInterceptTask loginInterceptTask = new LoginInterceptTask(activity,
				new Task.Callback() {

					@Override
					public void onSuccess(Object o) {
						handleSuccess((Void) o);
					}

					@Override
					public void onFailed(Object o) {
						handleFailed((Void) o);
					}

					private void reportNotOpen() {
						params.put("desc", "游戏未开服.");
						fcbk.onFailed(params);
					}

					public void handleFailed(Void arg1) {
						reportNotOpen();
					}

					public void handleSuccess(Void arg1) {
						reportNotOpen();
					}

				}
		);
		loginInterceptTask.setLoginResult(loginResult);
		loginInterceptTask.run();
	}

	/**
	 * Only records stats for the intercept dialog outcome; error is also called by runH5Dialog
	 * when creating or running the task throws.
	 */
	H5AfterLoginDialogTask.DialogCallback dialogCallback = new H5AfterLoginDialogTask.DialogCallback() {
		@Override
		public void success() {
			LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
		}

		@Override
		public void failed() {
			LogHelper.statFail(BizStat.LOGIN_INTERCEPT_H5_NORMAL);
		}

		@Override
		public void error() {
			LogHelper.stat(BizStat.LOGIN_INTERCEPT_H5_NORMAL).setError().commit();
		}

		@Override
		public void backspace() {
		}
	};

	final void showH5Dialog(final int rejectType, final String pageUrl,
	                        Activity activity, Task.Callback<Integer> fcbk, NativeWebViewClient.WebViewStateCallback webViewStateCallback,
	                        H5AfterLoginDialogTask.DialogCallback dialogCallback) {
		// The dialog opened through this path is always non-cancelable.
		runH5Dialog(rejectType, pageUrl, activity, fcbk, webViewStateCallback, dialogCallback, false);
	}

	private void runH5Dialog(int rejectType, String url, Activity activity, Task.Callback<Integer> fcbk, NativeWebViewClient.WebViewStateCallback webViewStateCallback, H5AfterLoginDialogTask.DialogCallback dialogCallback, boolean cancelable) {
		try {
			// The first argument is false when rejectType equals REJECT_TYPE_WEBVIEW; since
			// REJECT_TYPE_H5 has the same value 2, either constant gives false. The task runs only
			// when its isDialogShowing reports false.
			H5AfterLoginDialogTask h5AfterLoginDialogTask = new H5AfterLoginDialogTask(rejectType != LoginResult.REJECT_TYPE_WEBVIEW,
					url, activity, fcbk, webViewStateCallback, dialogCallback, cancelable);
			if (!h5AfterLoginDialogTask.isDialogShowing()) {
				h5AfterLoginDialogTask.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dialogCallback.error();
		}
	}

	/**
	 * Records why the intercept page closed: a timeout, a load error or an H5 self-close each log
	 * a warning and record a separate statSucc key. The start, finish and success hooks do
	 * nothing.
	 */
	NativeWebViewClient.WebViewStateCallback webViewStateCallback = new NativeWebViewClient.WebViewStateCallback() {

		@Override
		public void onPageStart(WebView view, String url, Bitmap icon) {

		}

		@Override
		public void onPageFinish(WebView view, String url) {

		}

		@Override
		public void onPageLoadSuccess(WebView view, String loadedUrl) {
		}

		@Override
		public void onTimeout(String url) {
			LogHelper.w(TAG, "登录拦截页面加载超时，url:" + url);
			LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_TIMEOUT);
		}

		@Override
		public void onLoadError(String url, int errorCode, String errMsg) {
			LogHelper.w(TAG, "登录拦截页面加载失败，url:" + url + ", errCode:" + errorCode + ", errMsg:" + errMsg);
			LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_ERROR);
		}

		@Override
		public void onH5CloseSelf(String url) {
			LogHelper.w(TAG, "登录拦截页面被H5自己关闭，url:" + url);
			LogHelper.statSucc(BizStat.LOGIN_INTERCEPT_WEBVIEW_CLOSE_H5_SELF);
		}
	};

}
