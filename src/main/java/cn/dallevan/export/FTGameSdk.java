/*
 * Public static facade that the game calls. Every method except `getVersion` and `getSdkName`
 * forwards its arguments unchanged to the `FTImplManager` singleton and returns that call's
 * result. Checked exceptions declared here, such as on `init`, `login` and `pay`, come straight
 * from the manager's matching methods. The class holds no state of its own beyond the fixed SDK
 * name and version string.
 */
package cn.dallevan.export;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.FTImplManager;

import java.util.Map;

public class FTGameSdk {
	private static final String sdkName = "dssdk";
	public static String getVersion(){
		// Returns a fixed literal that is not read from any build or config value.
		return "3.8.3.6";
	}
	
	public static String getSdkName() {
		return sdkName;
	}

	/**
	 * Activity and params go to the manager as-is. Any exception thrown during setup propagates to
	 * the game caller.
	 */
	public static void init(Activity context, SDKParams params) throws Exception {
		FTImplManager.getInstance().init(context, params);
	}

	/**
	 * Login, logout, pay, exit and role-data calls share one pattern: the activity and params pass
	 * through, and the result arrives asynchronously through published events, since these methods
	 * return void.
	 */
	public static void login(Activity context, SDKParams params) 
			throws IllegalAccessException, IllegalArgumentException {
		FTImplManager.getInstance().login(context, params);
	}
	
	public static void logout(Activity context, SDKParams params) 
			throws IllegalAccessException, IllegalArgumentException{
		FTImplManager.getInstance().logout(context, params);
	}
	
	public static void pay(Activity context, SDKParams params) 
			throws IllegalAccessException, IllegalArgumentException{
		FTImplManager.getInstance().pay(context, params);
	}
	
	public static void exit(Activity context, SDKParams params) 
			throws IllegalAccessException, IllegalArgumentException{
		FTImplManager.getInstance().exit(context, params);
	}
	
	public static void setRoleData(Activity context, SDKParams params) 
			throws IllegalAccessException, IllegalArgumentException{
		FTImplManager.getInstance().setRoleData(context, params);
	}
	
	/**
	 * Returns whatever lifecycle object the manager currently exposes. It can be null if the
	 * underlying adapter has not finished initialising.
	 */
	public static IActivityLifeCycle lifeCycle(){
		return FTImplManager.getInstance().lifeCycle();
	}

	public static void showCustomerService(final Activity context, final SDKParams params){
		FTImplManager.getInstance().showCustomerService(context, params);
	}

	public static void showUserSurvey(Activity context, SDKParams sdkParams) {
		FTImplManager.getInstance().showUserSurvey(context, sdkParams);
	}

	/**
	 * Generic entry point that names the operation by the `api` string. Unlike the other calls, it
	 * lets the manager route requests that have no dedicated method here.
	 */
	public static void call(String api, Activity context, SDKParams params)
			throws IllegalAccessException, IllegalArgumentException {
		FTImplManager.getInstance().call(api, context, params);
    }

	/**
	 * @desc 获取渠道号信息
	 */
	public static String getChannelId(Context context){
		return FTImplManager.getInstance().getChannelId(context);
	}

	/**
	 * @desc 获取子渠道信息
	 */
	public static String getSubChannelId(Context context){
		return FTImplManager.getInstance().getSubChannelId(context);
	}

	public static boolean isShowPhone() {
		return FTImplManager.getInstance().isShowPhone();
	}

	public static void showPhonePage(Activity context, SDKParams params) throws IllegalAccessException, IllegalArgumentException {
		FTImplManager.getInstance().showPhonePage(context, params);
	}

	/**
	 * Event name and parameter map are forwarded without validation.
	 */
	public static void commitEvent(final String eventName, final Map<String, Object> params){
		FTImplManager.getInstance().commitEvent(eventName, params);
	}

	public static RealNameInfo getRealNameInfo(Context context){
		return FTImplManager.getInstance().getRealNameInfo(context);
	}

	public static boolean createCustomLogFile(String fileName, String content) {
		return FTImplManager.getInstance().createCustomLogFile(fileName, content);
	}

	/**
	 * The varargs permission names go to the manager together with the callback that receives the
	 * outcome.
	 */
	public static void requestPermissions(PermissionCheckResult resultCallback, String... permissions) {
		FTImplManager.getInstance().requestPermissions(resultCallback, permissions);
	}
}
