/*
 * Channel adapter that runs the SDK's init, login, pay, logout and exit flows by creating a
 * handler per request and turning its callbacks into published events. Internal events arrive
 * through `EventReceiver`. It republishes some codes under external callback numbers, leaves known
 * business and event-key codes alone, and routes action codes to the private flow methods. Shared
 * state includes `mInitState`, the lifecycle object created on init success, the single token
 * refresher for the logged-in session, and the package receiver. Persistent flags and tokens go
 * through `PersistStore`, and `clearLocalStatus` wipes them on logout or failed login.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.log.stat.StatLogger;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.remote.dns.DefaultDnsAdapter;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.stat.login.LoginStat;
import cn.dallevan.base.task2.GroupTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.biz.BizCodes;
import cn.dallevan.base.constants.IntConstants;
import cn.dallevan.crash.CrashManager;
import cn.dallevan.error.ErrorConstants;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.installedapps.InstalledAppTask;
import cn.dallevan.ftimpl.installedapps.PackageReceiver;
import cn.dallevan.ftimpl.h5.CookieHelper;
import cn.dallevan.ftimpl.init.InitHandler;
import cn.dallevan.ftimpl.login.LoginHandler;
import cn.dallevan.ftimpl.login.LoginResult;
import cn.dallevan.ftimpl.login.token.TokenRefresher;
import cn.dallevan.ftimpl.pay.PayHandler;
import cn.dallevan.ftimpl.protocol.RemoteObjName;
import cn.dallevan.ftimpl.exit.ExitChecker;
import cn.dallevan.ftimpl.exit.ExitRequest;
import cn.dallevan.xdata.XDataFacade;

import java.util.Set;

public class FTAdapter extends BaseChannelAdapter {
	/**
	 * Created on first registration and reused after that. It is registered on the app context
	 * after a successful init. `release` unregisters it and sets it to null, so a second `release`
	 * does nothing.
	 */
	private PackageReceiver receiver;
	/**
	 * At most one refresher runs at a time. `startLoginSession` stops the old one before replacing
	 * it, and `logout` stops it and sets it to null.
	 */
	private TokenRefresher loginSession;

	public FTAdapter(IEventPublisher eventPublisher) {
		super(null, eventPublisher);
	}
	/**
	 * Null until init succeeds, so `lifeCycle()` returns null before then.
	 */
	IActivityLifeCycle lifeCycle;
	private BaseReceiver eventReceiver = new EventReceiver();
	
	private class EventReceiver extends BaseReceiver {
	    // 内部事件码到对外回调码的映射
	    private SparseArray<Integer> priorityPublishCodes = new SparseArray<>();
	    
	    /**
	     * Both sets are filled from the `int` constants of their classes by `IntConstants`. Codes
	     * found in either set are deliberately left unhandled by this receiver.
	     */
	    private Set<Integer> bizCodes;
	    private Set<Integer> eventKeys;
		public EventReceiver() {
			super();
			priorityPublishCodes.append(20001, SDKEventKey.ON_INIT_SUCC);
			priorityPublishCodes.append(20002, SDKEventKey.ON_INIT_FAILED);
			priorityPublishCodes.append(20004, 4);
			priorityPublishCodes.append(20008, 6);
			// Internal 20008 becomes 6 and 20009 becomes 7. These are the same numbers that
			// `startPay` publishes, and 7 is the code `ErrorTips.showErrorArgs` treats as a pay
			// failure.
			priorityPublishCodes.append(20009, 7);
			priorityPublishCodes.append(20006, 8);
			priorityPublishCodes.append(20007, 9);
			priorityPublishCodes.append(20010, 10);
			priorityPublishCodes.append(20011, 11);
			
			bizCodes = new IntConstants(BizCodes.class.getName()).collectIntConstants();
			eventKeys = new IntConstants(SDKEventKey.class.getName()).collectIntConstants();
		}

		@Override
		protected boolean handle(int eventCode, Object... payload) {
		    // Code 20015 detaches the receiver and is reported as handled before any other check
		    // runs.
		    if(eventCode == 20015){
		        this.detach();
		        return true;
		    }
		    
		    boolean handled = false;
			// If either constant set could not be built, every event after this point is left
			// unhandled.
			if (bizCodes == null || eventKeys == null)
				return handled;

			Integer publishedCode = priorityPublishCodes.get(eventCode);
			
			if (publishedCode == null) {
                if (bizCodes.contains(eventCode)) {
                    // 不在此处理
                } else if(eventKeys.contains(eventCode)){
                    // 不在此处理
                } else {
                    // Only codes found in neither the mapping nor the two sets reach
                    // `dispatchAction`. Its boolean decides whether the event counts as handled.
                    handled = dispatchAction(eventCode, payload);
                }
			} else {
				// The mapped code is published with the original payload, then passed to
				// `showErrorArgs`. For example, 20002 goes out as `ON_INIT_FAILED`, and its first
				// payload String, if any, becomes the toast.
				FTAdapter.this.publish(publishedCode, payload);
				ErrorTips.showErrorArgs(publishedCode, payload);
				handled = true;
			}
			return handled;
		}
		
        private boolean dispatchAction(int eventCode, Object... payload){
            boolean handled = false;
            
            // Assumes the first payload element is an `SDKParams`. The activity comes from its
            // "activityMain" entry and may be null. Codes not listed in the switch return false.
            SDKParams params = (SDKParams) payload[0];
            Activity context = params.get("activityMain", null);

            switch (eventCode) {
                case 20003: {
                	startLogin(context, params);
                    handled = true;
                    break;
                }
                case 20005: {
                	logout(context, params);
                    handled = true;
                    break;
                }
                case 20013: {
                	pay(context, params);
                    handled = true;
                    break;
                }
				// 20013 goes to the public `pay` override, while 20014 goes to `startPay`, which
				// reads the stored pay type and creates an order through `PayHandler`.
				case 20014: {
                    startPay(context, params);
                    handled = true;
                    break;
                }
                case 20012: {
                	exit(context, params);
                    handled = true;
                    break;
                }
				case 20016: {
					loginWithToken(context, params);
					handled = true;
					break;
				}
            }
            return handled;
        }
	}
	
	@Override
	protected void doInit(final Activity context, final SDKParams params){
		// The success callback marks the adapter `INITED`, builds the lifecycle object, persists
		// "ft_inited", publishes `INIT_SUCCESS` with the activity and params, and only then runs
		// `postInit`.
		InitHandler initHandler = new InitHandler(mEventPublisher, new BizHandler.Listener(){
            @Override
            public void onSuccess(SDKParams params) {
                mInitState = InitState.INITED;
                lifeCycle = new ParamBuilder();
				PersistStore.put("ft_inited", true);

                InitStat.startChannel();

                publish(BizCodes.INIT_SUCCESS, context, params);
                postInit();
            }
            @Override
            public void onFailed(SDKParams params) {
                // If params carry no "reason", `reason` stays null. `ON_INIT_FAILED` then goes out
                // with null, and `showErrorText` shows nothing.
                String reason = null;
                if(params.contains("reason"))
                    reason = params.get("reason","未知错误");

                // Resetting to `NO_INIT` lets a later `init` call run `doInit` again instead of
                // being ignored.
                mInitState = InitState.NO_INIT;
				PersistStore.put("ft_inited", false);
                publish(BizCodes.INIT_FAILED, params);
                publish(SDKEventKey.ON_INIT_FAILED, reason);
                
                //显示错误信息
                ErrorTips.showErrorText(reason);
                
                //发送所有日志
                StatLogger.sendAll();
            }
        });
		
		// Marking the state before the handler starts means a second `init` call during the
		// pipeline hits the `INITING` branch and is ignored.
		mInitState = InitState.INITING;

		// The backend calls of the init pipeline need the request kinds of RemoteObjName bound.
		if (RemoteManager.getInstance().getRequestFactory() == null) {
			// Runs only while the remote manager has no request factory. Repeated init attempts
			// therefore keep the first remote configuration.
			RemoteManager.getInstance().init(new RemoteManager.RemoteConfig.ConfigBuilder(AppContextHelper.appContext())
					.setDnsClass(RemoteObjName.class).setDnsAdapter(new DefaultDnsAdapter()).build());
		}

		initHandler.execute(context, params);
	}
	
	@Override
	public void init(Activity context, SDKParams params) {
		// `INITED` republishes success without rerunning init. `NO_INIT` starts the pipeline.
		// `INITING` and any other state do nothing.
		switch (mInitState) {
            case INITED:
                LogHelper.statSucc(BizStat.INIT);
                publish(BizCodes.INIT_SUCCESS, context, params);
                break;
            case NO_INIT:
                doInit(context, params);
                break;
            case INITING:
                break;
            default:
                break;
		}
	}
	
	final void postInit(){
		// The installed-app scan task runs before the package receiver is registered.
		new GroupTask.Builder()
			.append(new InstalledAppTask(false))
			.build()
			.run();

		registerPackageReceiver();
	}
	
	private void registerPackageReceiver(){
		if(receiver == null){
			receiver = new PackageReceiver();
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add and remove broadcasts carry a "package:" data URI. Without this scheme the
		// filter would not match them.
		intentFilter.addDataScheme("package");
		
		AppContextHelper.appContext().registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void login(Activity context, SDKParams params) {
	}
	
	private void startLogin(Activity context, SDKParams params) {
		Check.d(context != null);
		
		// The login stat is recorded before the handler is built, on every login attempt.
		LoginStat.recordDupLogin();
		
		LoginHandler loginHandler = new LoginHandler(mEventPublisher, new BizHandler.Listener() {
			@Override
			public void onSuccess(SDKParams params) {
				// `LoginHandler` passes back the token and the `LoginResult` under
				// "LoginHandler_LoginTicket". Both are read here to build the callback data.
				String token = params.get("token",null);
				LoginResult loginTicket = params.get("LoginHandler_LoginTicket", null);
				Check.d(!StringUtil.isEmpty(token));
				Check.d(loginTicket != null);

				// The game receives the token, the ticket's CP user id and "ex", which falls back
				// to "" when the handler gave none.
				SDKParams responseParams = new SDKParams();
				responseParams.put("token", token);
				responseParams.put("userId", loginTicket.getCpUserId());
				responseParams.put("ex", params.get("ex", ""));

				// The internal and then the external success events are published before the
				// refresher starts. Listeners therefore see success even if session setup follows.
				publish(BizCodes.LOGIN_SUCCESS, responseParams);
				publish(SDKEventKey.ON_LOGIN_SUCC, responseParams);
				startLoginSession(loginTicket);

				InitParam initParam = new InitParam();
                initParam.accountId = loginTicket.getCpUserId();
                // `personId` is null when the ticket has no real-name info. Role and server fields
                // get the "empty" placeholder until role data is supplied.
                initParam.personId = loginTicket.getRealNameInfo() != null ? loginTicket.getRealNameInfo().personId : null;
                initParam.creator = loginTicket.getCpCreator();
                initParam.roleId = "empty";
                initParam.roleName = "empty";
                initParam.serverId = "empty";
                initParam.serverName = "empty";
                initParam.roleLevel = "empty";
				XDataFacade.getInstance().onUpdate(initParam);
			}

			@Override
			public void onFailed(SDKParams params) {

				// `tips` uses the handler's "desc" when present. For example, desc "D" gives
				// "D，错误码=-10112"; otherwise it uses the table text. The toast from `showErrorCode`
				// always uses the table text.
				String tips;
				if (params.contains("desc")) {
					String desc = SDKParams.get(params, "desc", "");

					tips = String.format("%s，错误码=%d",
							desc, ErrorConstants.Code.CHECKLOGIN_FAILED);
				} else {
					tips = ErrorTips.formatErrorMessage(ErrorConstants.Code.CHECKLOGIN_FAILED);
				}
				ErrorTips.showErrorCode(ErrorConstants.Code.CHECKLOGIN_FAILED);

				//clean
				clearLocalStatus();

				publish(BizCodes.LOGIN_FAILED, params);
				publish(SDKEventKey.ON_LOGIN_FAILED, tips);
			}
		});
		
		loginHandler.login(context, params);
	}

	final void startLoginSession(LoginResult loginTicket){
		if(loginSession != null){
			// The previous refresher is stopped first, so a repeated login never leaves two
			// running.
			loginSession.stop();
		}
		
		loginSession = new TokenRefresher(loginTicket);
		loginSession.start();
	}

	@Override
	public void logout(Activity context, SDKParams params) {
		//delete tokens
		PersistStore.put("ft_token", null);
		PersistStore.put("ft_user_id", null);
		if(loginSession != null){
			loginSession.stop();
			loginSession = null;
		}
		
		resetRoleInfo();
		clearLocalStatus();
		
		publish(SDKEventKey.ON_LOGOUT_SUCC);
	}

	private void resetRoleInfo(){
        InitParam initParam = new InitParam();
        // Every account and role field is set to "empty", matching the placeholder used after
        // login for unknown role data.
        initParam.accountId = "empty";
        initParam.creator = "empty";
        initParam.ucId = "empty";
        initParam.userType = "empty";
        initParam.roleId = "empty";
        initParam.roleName = "empty";
        initParam.serverId = "empty";
        initParam.serverName = "empty";
        initParam.roleLevel = "empty";
        XDataFacade.getInstance().onUpdate(initParam);
    }

	final void clearLocalStatus(){
		// Shared by failed login and logout. It resets the three persisted status values to 0 and
		// removes the four named cookies.
		PersistStore.put("realNameStatus", 0);
		PersistStore.put("adultStatus", 0);
		PersistStore.put("antiAddictionStatus", 0);

		CookieHelper.clearCookies("ds_role_id", "ds_zone_id", "ds_account_id", "ds_token");
	}

	private void startPay(Activity context, SDKParams params){
		// The stored pay type defaults to 0 when none was persisted. It is written into params
		// before the order is created.
		int payType = PersistStore.getOrDefault("ft_pay_type", 0);
		params.put("payType", payType);
        PayHandler payHandler = new PayHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams params) {
                // 6 and 7 are the success and failure numbers that `EventReceiver` maps from 20008
                // and 20009.
                publish(6, params);
            }

            @Override
            public void onFailed(SDKParams params) {
                publish(7, params);
			}
        });

        payHandler.createOrder(context, params);
	}

	private void loginWithToken(Activity context, SDKParams params){
		// Without a stored "ft_token", only code 10006 is published with the original params. No
		// handler is created in that case.
		String token = PersistStore.getOrDefault("ft_token", null);
		if(token != null){
			params.put("token", token);
			PayHandler payHandler = new PayHandler(mEventPublisher, new BizHandler.Listener() {
				@Override
				public void onSuccess(SDKParams params) {
					publish(6, params);
				}

				@Override
				public void onFailed(SDKParams params) {
					publish(7, params);
				}
			});
			
			// Success and failure publish the same 6 and 7 codes as `startPay`.
			payHandler.notifyYsdkPay(context, params);
		} else {
			LogHelper.d("login token is null");
			publish(10006, params);
		}
	}
	
	@Override
	public void pay(Activity context, SDKParams params) {
	}

	final void release(){
		if(receiver != null){
			AppContextHelper.appContext().unregisterReceiver(receiver);
			receiver = null;
		}
		
		// Crash handling is shut down after the receiver is removed, on every exit path that
		// reaches here.
		CrashManager.getInstance().exit();
	}
	
	@Override
	public void exit(Activity context, SDKParams params) {
		// When no `ExitChecker` is configured or it is disabled, exit skips the confirmation
		// request and finishes immediately.
		ExitChecker exitChecker = SystemConfig.getInstance().getByAnnotation(ExitChecker.class);
		if (exitChecker != null && exitChecker.isEnabled()) {
			ExitRequest exitRequest = new ExitRequest(mEventPublisher, new BizHandler.Listener() {
				@Override
				public void onSuccess(SDKParams params) {
					// The status defaults to `EXIT_CANCELED` and is always published as-is. Only
					// `EXIT_CONFIRMED` releases resources and finishes exit, only `EXIT_CANCELED`
					// adds `ON_EXIT_CANCELED`, and any other value is just published.
					int exitStatus = params.get("exitStatus", BizCodes.EXIT_CANCELED);
					publish(exitStatus);
		            if(exitStatus == BizCodes.EXIT_CONFIRMED){
		            	release();
		                notifyExit();
		            } else if(exitStatus == BizCodes.EXIT_CANCELED){
		                publish(SDKEventKey.ON_EXIT_CANCELED);
		            }
		        }

				@Override
				public void onFailed(SDKParams params) {
					// A failed exit request is treated like a confirmed exit: resources are
					// released and exit success is published.
					release();
					notifyExit();
				}
			});
			exitRequest.execute(context, params);
		} else {
			release();
			notifyExit();
		}
	}
	
	final void notifyExit(){
		// The log is closed before `ON_EXIT_SUCC` goes out.
		LogHelper.exit();
		publish(SDKEventKey.ON_EXIT_SUCC);
	}

	@Override
	public void setRoleData(Activity context, SDKParams params) {
	}
	
	@Override
	public void call(String api, Activity activity, SDKParams params) {
	}

	@Override
	public IActivityLifeCycle lifeCycle() {
		// Returns null until the init success callback has built the `ParamBuilder`.
		return lifeCycle;
	}

	@Override
	public void checkProtocol() {
	}
}
