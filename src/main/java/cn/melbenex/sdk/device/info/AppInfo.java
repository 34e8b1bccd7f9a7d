package cn.melbenex.sdk.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.report.SdkConfig;
import cn.melbenex.sdk.utils.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the host app's package details and the values taken from InitParam. Unlike
 * EnvironmentInfo, init never resets these, so fields that are not loaded keep their defaults or
 * earlier values.
 */
public class AppInfo
{
    private static Logger LOG = Logger.getLogger(AppInfo.class.getName());

    public static final String PKG_NAME_KEY = "pkgName";
    public static final String VER_CODE_KEY = "verCode";
    public static final String APP_VER_KEY = "appVer";
    public static final String SDK_VER_KEY = "sdkVer";
    public static final String INSTALL_TIME_KEY = "installTime";

    private static String appVersion = "";
    /**
     * This default remains only until init runs. After init a lookup failure stores "" instead.
     */
    private static String installTime = "1900-01-01 00:00:00";
    private static String versionCode = "";
    private static String sdkVersion = "0.0.0";
    private static String orientation = "L";
    private static String packageName = "";

    private static String sessionUuid = UUID.randomUUID().toString();

    private static String appId = "";
    private static String gameId = "";
    private static String bizSource = "dssdk";

    public JSONObject toJson()
    {
        final JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(PKG_NAME_KEY, getPackageName());
            jsonObject.put(VER_CODE_KEY, getVersionCode());
            jsonObject.put(APP_VER_KEY, getAppVersion());
            jsonObject.put(SDK_VER_KEY, getSdkVersion());
            jsonObject.put(INSTALL_TIME_KEY, getInstallTime());
        }
        catch (JSONException ignored)
        {
        }
        return jsonObject;
    }

    public static String getAppVersion()
    {
        return appVersion;
    }

    public static String getInstallTime()
    {
        return installTime;
    }

    /**
     * Formatted as "yyyy-MM-dd HH:mm:ss". Any failure returns "".
     */
    @SuppressLint("SimpleDateFormat")
    private static String loadInstallTime(Context ctx)
    {
        try
        {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Below API 9 there is no firstInstallTime, so the modification time of the installed
            // APK file is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                return DateUtil.format(new Date(packageInfo.firstInstallTime), "yyyy-MM-dd HH:mm:ss");
            }
            else
            {
                File sourceDir = new File(packageInfo.applicationInfo.sourceDir);
                return DateUtil.format(new Date(sourceDir.lastModified()), "yyyy-MM-dd HH:mm:ss");
            }
        }
        catch (Throwable e)
        {
            LOG.error(e);
            return "";
        }
    }

    public static String getVersionCode()
    {
        return versionCode;
    }

    public static String getSdkVersion()
    {
        return sdkVersion;
    }

    public static String getOrientation()
    {
        return orientation;
    }

    public static String loadAppVersion(Context ctx)
    {
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName;
        }
        catch (Throwable t)
        {
            LOG.error(t);
            return "";
        }
    }

    public static String loadVersionCode(Context ctx)
    {
        try
        {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        }
        catch (Throwable t)
        {
            LOG.error(t);
            return "";
        }
    }

    public static String getPackageName()
    {
        return packageName;
    }

    public static String getAppId()
    {
        return appId;
    }

    public static String getGameId()
    {
        return gameId;
    }

    public static String getBizSource()
    {
        return bizSource;
    }

    /**
     * A null context leaves every field unchanged, including the defaults from InitParam.
     */
    public static void init(Context context, InitParam param)
    {
        if (context == null)
        {
            ErrorLogger.log("GameInfo", "context is null");
        }
        else
        {
            packageName = context.getPackageName();
            installTime = loadInstallTime(context);

            if (!SdkConfig.getInstance().isForbiddenKey(AppInfo.APP_VER_KEY))
            {
                appVersion = loadAppVersion(context);
            }
            if (!SdkConfig.getInstance().isForbiddenKey(AppInfo.VER_CODE_KEY))
            {
                versionCode = loadVersionCode(context);
            }

            // Only landscape and portrait change the value. Square or undefined orientations keep
            // the previous value, "L" by default.
            int ori = context.getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE)
            {
                orientation = "L";
            }
            else if (ori == Configuration.ORIENTATION_PORTRAIT)
            {
                orientation = "P";
            }

            if (param == null)
            {
                ErrorLogger.log("GameInfo", "InitParam is null");
            }
            else
            {
                // Each InitParam field replaces the default only when it is non-empty.
                if (!TextUtils.isEmpty(param.bizSrc))
                {
                    bizSource = param.bizSrc;
                }
                if (!TextUtils.isEmpty(param.gameId))
                {
                    gameId = param.gameId;
                }
                if (!TextUtils.isEmpty(param.appId))
                {
                    appId = param.appId;
                }
                if (!TextUtils.isEmpty(param.sdkVer))
                {
                    sdkVersion = param.sdkVer;
                }
            }
        }
    }
}
