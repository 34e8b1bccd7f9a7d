/*
 * Fills the SDK's server-role, app, channel, account and environment info holders from an
 * InitParam, once at start-up and again on each account switch. init acts only on its first call,
 * loading server and role data before the other holders. switchAccount keeps server and role data
 * when the account id is unchanged and resets it when the id changes.
 */
package cn.melbenex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.device.info.AccountInfo;
import cn.melbenex.sdk.device.info.AppInfo;
import cn.melbenex.sdk.device.info.ChannelInfo;
import cn.melbenex.sdk.device.info.EnvironmentInfo;
import cn.melbenex.sdk.device.info.ServerRoleInfo;
import cn.melbenex.sdk.export.InitParam;

/**
 * SDK参数初始化
 */
public class SdkInitializer {

    private static volatile boolean initialized = false;
    /**
     * Starts empty and is updated only by switchAccount, so the first switch after init loads
     * rather than resets.
     */
    private static String lastAccountId = "";

    private static SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Context ctx, InitParam param) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context 为空!");
        }

        if (initialized == false) {
            initialized = true;

            ServerRoleInfo.load(ctx, param);

            AppInfo.init(ctx, param);
            ChannelInfo.init(ctx, param);
            AccountInfo.init(ctx, param);
            EnvironmentInfo.init(ctx, param);
        }
    }

    //登录账号切换 切换账号id 重置区服信息
    public void switchAccount(Context ctx, InitParam param) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context 为空!");
        }

        if (null != param) {
            // Switching to A, then A, then B loads, loads and then resets; a null param skips this
            // block yet still re-inits the other holders with null.
            if (TextUtils.isEmpty(lastAccountId)) {
                ServerRoleInfo.load(ctx, param);
            }else if (TextUtils.equals(lastAccountId,param.accountId)) {
                //之前不为空 并且账号id相同不重置数据
                ServerRoleInfo.load(ctx, param);
            } else {
                //账号id不同重置数据覆盖
                ServerRoleInfo.reset();
            }
            lastAccountId = param.accountId;
        }
        AppInfo.init(ctx, param);
        AccountInfo.init(ctx, param);
        EnvironmentInfo.init(ctx, param);
    }

}
