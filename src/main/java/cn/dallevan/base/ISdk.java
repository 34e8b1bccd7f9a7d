package cn.dallevan.base;

import android.app.Activity;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

/**
 * The SDK facade a channel adapter implements. Results come back as events, not return values.
 */
public interface ISdk {
    void init(Activity context, SDKParams params);

    void login(Activity context, SDKParams params);

    void logout(Activity context, SDKParams params);

    void pay(Activity context, SDKParams params);

    void exit(Activity context, SDKParams params);

    void setRoleData(Activity context, SDKParams params);

    void call(String api, Activity activity, SDKParams params);

    IActivityLifeCycle lifeCycle();

    void checkProtocol();
}
