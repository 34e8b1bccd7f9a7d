package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.Context;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.export.RealNameInfo;

import java.util.Map;

/**
 * The calls of the public FTGameSdk entry, served by FTGameSdkImpl.
 */
public interface IGameSdk {

    void init(Activity activity, SDKParams params) throws Exception;

    void login(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void logout(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void pay(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void exit(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void setRoleData(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void call(String method, Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    IActivityLifeCycle lifeCycle();

    void showCustomerService(Activity activity, SDKParams params);

    void showUserSurvey(Activity activity, SDKParams params);

    String getChannelId(Context context);

    String getSubChannelId(Context context);

    boolean isShowPhone();

    void showPhonePage(Activity activity, SDKParams params) throws IllegalAccessException, IllegalArgumentException;

    void commitEvent(String eventId, Map<String, Object> eventParams);

    RealNameInfo getRealNameInfo(Context context);

    boolean createCustomLogFile(String id, String content);

    void requestPermissions(PermissionCheckResult checkResult, String... permissions);
}
