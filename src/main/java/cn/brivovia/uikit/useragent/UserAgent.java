/*
 * Builds user-agent strings for web requests, made of a browser-style part, an app-info part and
 * the current network type. The first two parts are built once, on first use, and cached in static
 * fields; the network type is read again on every call. getPlatformInfo builds and caches its own
 * platform segment, and getClientAgent returns the fixed client prefix. The synchronized methods
 * keep lazy filling of the caches to one thread at a time.
 */
package cn.brivovia.uikit.useragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.util.DeviceUtils;
import cn.brivovia.uikit.framework.AppContextProvider;
import cn.brivovia.uikit.webview.bridge.BridgeUtils;

import com.alibaba.game.assistant.AppInfo;

import java.util.Locale;

public final class UserAgent {

    public static final String CLIENT_NAME = "GameAssistantClient";

    private static String cachedAppInfo;
    private static String cachedPlatformInfo;
    private static String cachedUserAgent;

    /**
     * Produces "Mozilla/5.0 (Linux; U; Android <release>; <locale>[; <model>][; Build/<id>])
     * AppleWebKit/… Safari/535.19<package>/<versionCode>; ". Model and build-id segments are
     * dropped when empty, and the version code stays 0 if the package lookup throws or returns
     * null.
     */
    private static String buildUserAgent(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Mozilla/5.0 (");
        stringBuilder.append("Linux; U; Android ");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("; ");
        stringBuilder.append(Locale.getDefault().toString());
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            stringBuilder.append("; ").append(model);
        }
        String buildId = Build.ID;
        if (!TextUtils.isEmpty(buildId)) {
            stringBuilder.append("; Build/").append(buildId);
        }
        stringBuilder.append(") ");
        stringBuilder.append(
                "AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");

        String packageName = context.getPackageName();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        stringBuilder.append(packageName).append("/").append(versionCode).append("; ");

        return stringBuilder.toString();
    }

    /**
     * Produces "GameAssistantClient/android ve/<version name> si/<session token> ch/<channel>
     * ss/<screen size>". Because the result is cached, the session token is the one read on the
     * first call.
     */
    private static String buildAppInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%s/%s", CLIENT_NAME, "android"));

        stringBuilder.append(" ve/").append(AppInfo.getVersionName(context));
        stringBuilder.append(" si/").append(cn.brivovia.library.assistant.AssistantSettings.getInstance().getSessionToken());
        stringBuilder.append(" ch/").append(AppInfo.getChannelId(context));
        stringBuilder.append(" ss/").append(DeviceUtils.getScreenSize(context));
        return stringBuilder.toString();
    }

    /**
     * Reads the context from AppContextProvider, then takes the same path as
     * getUserAgentWithNetwork.
     */
    public static String getUserAgent() {
        return getUserAgentWithNetwork(AppContextProvider.getContext());
    }

    /**
     * The cached parts are joined with no separator, and " nt/<network type>" is added on every
     * call so the string tracks the current connection. The builder is cleared after toString, so
     * the next call starts from an empty builder.
     */
    public static synchronized String getUserAgentWithNetwork(Context context) {
        StringBuilder sb = BridgeUtils.obtainBuilder();
        if (cachedUserAgent == null) {
            cachedUserAgent = buildUserAgent(context);
        }
        sb.append(cachedUserAgent);

        if (cachedAppInfo == null) {
            cachedAppInfo = buildAppInfo(context);
        }
        sb.append(cachedAppInfo);
        sb.append(" nt/").append(NetworkStateManager.getInstance().getState().getTypeName());

        String ua = sb.toString();

        // reuse StringBuilder
        sb.delete(0, sb.length());
        return ua;
    }

    public static String getClientAgent() {
        return String.format("%s/%s", CLIENT_NAME, "android");
    }

    public static synchronized String getPlatformInfo() {
        // Checks for emptiness rather than null. Unlike buildUserAgent, the build id here has no
        // "Build/" prefix, and the segment ends with "; ".
        if (!TextUtils.isEmpty(cachedPlatformInfo)) {
            return cachedPlatformInfo;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Linux; U; Android ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("; ");
        builder.append(Locale.getDefault().toString());
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            builder.append("; ").append(model);
        }
        String buildId = Build.ID;
        if (!TextUtils.isEmpty(buildId)) {
            builder.append("; ").append(buildId);
        }
        builder.append("; ");

        cachedPlatformInfo = builder.toString();
        return cachedPlatformInfo;
    }
}
