/*
 * Holds app-wide static values, most of them looked up on first use and cached in static fields:
 * version name and code from the package manager, string resources such as the home URL, app name
 * and share parameters, and booking values backed by shared preferences. The channel id has the
 * longest path. getChannelId first reads an encoded copy from preferences. It then falls back to
 * readChannelFromConfig, an external JSON file accepted only when its installTime matches this
 * app's, then getChannelFromApk, readChannelFromAssets and finally a string resource, saving any
 * non-empty result back to preferences. The config and APK routes both decode through
 * decodeChannelFromComment, and only getChannelId synchronizes.
 */
package com.alibaba.game.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.security.M9Codec;
import cn.brivovia.library.security.SecureCodec;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.storage.sp.SharePrefHolder;
import cn.brivovia.library.util.FileUtils;
import cn.brivovia.library.util.IdManager;
import cn.brivovia.library.util.StorageUtils;

import com.selberix.channel.sdk.ChannelHelper;
import com.selberix.channel.sdk.ChannelResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Launcher相关的静态信息
 *
 */
public final class AppInfo {

    /**
     * Fallback channel id. It is cached in memory but never saved to preferences, so each new
     * process runs the lookup chain again.
     */
    private static final String UNKNOWN = "unknown";
    private static final NGLog LOG = NGLog.getLogger(AppInfo.class.getName());

    private static String packageName;
    private static String versionName;
    private static String versionCode;
    private static String channelId;
    /**
     * Serializes the channel id lookup in getChannelId; the other lazy fields are filled without
     * it.
     */
    private static final Object LOCK = new Object();
    private static String sourceTag;
    private static String bookGameId;
    private static String bookGameName;
    private static String bookMobileNum;

    /**
     * Empty means not loaded yet, and getHomeUrl keeps rereading the resource for as long as it
     * yields an empty string.
     */
    private static String homeUrl = "";
    // 2 表示尚未从资源中读取
    private static int screenOrientation = 2;
    /**
     * appName and the share parameters are public, so a non-empty value assigned from outside is
     * returned by their getters instead of the resource.
     */
    public static String appName = "";
    public static String wechatShareParam = "";
    public static String sinaShareParam = "";
    public static String qqShareParam = "";

    /**
     * Caches the manifest versionName after the first lookup. A first call with a null context, or
     * a manifest without a name, stores "", and that "" is returned for the rest of the process
     * even when a context is passed later.
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    // get versionName from manifest file
                    versionName = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                } catch (Exception e) {
                    LOG.warn(e);
                    // A failed lookup returns this text without caching it, so the next call tries
                    // again.
                    return "unknown version";
                }
            }
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Returns the manifest versionCode as a decimal string, so 12000 becomes "12000". A null
     * context or a failed lookup returns null and leaves the field null, so a later call retries.
     */
    public static String getVersionCode(Context context) {
        if (versionCode == null) {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    versionCode = String.valueOf(pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                } catch (Exception e) {
                    LOG.warn(e);
                }
            }
        }
        return versionCode;
    }

    /**
     * Returns the install time in milliseconds since the epoch, or -1 if the package is not found,
     * and is not cached. Below API 9 the APK file's last-modified time is used instead of
     * firstInstallTime. The context must be non-null.
     */
    @SuppressLint("NewApi")
    public static long getInstallTime(Context context) {
        long firstInsTime = -1;
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                firstInsTime = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                String appFile = ai.sourceDir;
                firstInsTime = new File(appFile).lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInsTime;
    }

    /**
     * 获得渠道信息
     */
    public static String getChannelId(Context context) {
        // Fast path without the lock: once channelId is non-empty, including "unknown", it is
        // returned directly.
        if (TextUtils.isEmpty(channelId)) {
            synchronized (LOCK) {
                // A SecureCodec-encoded copy saved by an earlier run takes precedence over every
                // other source.
                channelId = SecureCodec.decode(SharePrefHolder.getInstance().get("pref_asdf_asdf", null));
                if (TextUtils.isEmpty(channelId)) {
                    // Fallback order is the external config file, then the APK, then the assets
                    // file, then the channel_id resource, and each step runs only if the one
                    // before gave null or empty.
                    channelId = readChannelFromConfig(context, getChannelGameId(context));
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = getChannelFromApk(context.getApplicationInfo().sourceDir);
                    }
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = readChannelFromAssets(context);
                    }
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = context.getString(R.string.channel_id);
                    }
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = AppInfo.UNKNOWN;
                    } else {
                        //非unknown保存，不然一直读unknow
                        SharePrefHolder.getInstance().put("pref_asdf_asdf", SecureCodec.encode(channelId));
                    }
                    LOG.debug("getChannelId channelId=" + channelId);
                }
            }
        }
        return channelId;
    }

    /**
     * 从config配置文件中获取渠道号，仅在installTime与本应用安装时间一致时使用
     *
     * @param gameId  游戏ID
     */
    private static String readChannelFromConfig(Context context, int gameId) {

        // getChannelGameId returns -1 when its resource is not an integer, so a zero, negative or
        // unparsable game id skips the file.
        if (gameId <= 0 || !StorageUtils.isExternalStorageMounted()) {
            return null;
        }

        String channelId = null;
        // For game id 123 this reads <external storage>/ucgamesdk/123/config, which must hold a
        // JSON object.
        String path = StorageUtils.getExternalStoragePath() + File.separator + "ucgamesdk" + File.separator + gameId + File.separator + "config";
        JSONObject configObj = null;
        File channelFile = new File(path);
        try {
            if (channelFile.exists()) {
                String content = FileUtils.readFileAsString(path, "UTF-8");
                configObj = new JSONObject(content);
            } else {
                LOG.warn("channel file cannot found: %s", channelFile.getPath());
            }
            // A missing file leaves configObj null and returns null; any read or JSON error is
            // caught below and also returns null.
            if (configObj == null) {
                return channelId;
            }
        } catch (Throwable e) {
            LOG.error(e);
            return channelId;
        }

        // Missing keys read as "", which decodeChannelFromComment turns into null.
        String uncryptChannelId = configObj.optString("channelId", "");
        String cryptChannelId = configObj.optString("channelIdEncrypt", "");
        String chVal = configObj.optString("chVal", "");
        // 依次尝试chVal、channelIdEncrypt，最后使用未加密的channelId
        long installtime = getInstallTime(context);
        LOG.info("app installTime:" + installtime);
        // A config without installTime defaults to -1, which matches only when getInstallTime also
        // returned -1. On a mismatch channelId stays null and the config is ignored.
        if (installtime == configObj.optLong("installTime", -1)) {
            channelId = decodeChannelFromComment(chVal);
            if (TextUtils.isEmpty(channelId)) {
                channelId = decodeChannelFromComment(cryptChannelId);
            }
            if (TextUtils.isEmpty(channelId)) {
                channelId = uncryptChannelId;
            }
        }

        return channelId;
    }

    /**
     * Accepts either "1|payload" or a bare payload with no pipe. "1|abc" gives target "abc", while
     * "2|abc" or "a|b|c" leave target empty and return null. SecureCodec.isValid picks the current
     * codec; otherwise the legacy AES decryption with the default key is used. Any exception,
     * including one from a null comment, yields null.
     */
    private static String decodeChannelFromComment(String comment) {
        String channelId = null;
        try {
            String[] s = comment.split("\\|");
            String target = "";
            if (s.length == 2 && "1".equals(s[0])) {
                target = s[1];
            } else if (s.length == 1) {
                target = s[0];
            }
            if (!TextUtils.isEmpty(target)) {
                if (SecureCodec.isValid(target)) {
                    channelId = SecureCodec.decodeAndUnpack(target);
                } else {
                    // 使用旧的加解密算法
                    channelId = new String(AesUtil.decryptFromBase64(target, AesUtil.defaultKey));
                }
                LOG.debug("getChannelIdFromZipComment channelId=" + channelId);
            }
        } catch (Throwable e) {
            channelId = null;
        }
        return channelId;
    }

    /**
     * 获取apk包中的渠道信息
     */
    private static String getChannelFromApk(String sourceDir) {
        try {
            //获取apk包的渠道号
            ChannelResult result = ChannelHelper.readChannel(sourceDir);
            if (result != null && result.isSuccess()) {
                if (result.getDetail().getValues() != null) {
                    //zip中的comment内容
                    String readCH = (String) result.getDetail().getValues().get("c");
                    LOG.debug("getChannelIdFromZipComment readCH=" + readCH);
                    if (!TextUtils.isEmpty(readCH)) {
                        return decodeChannelFromComment(readCH);
                    }
                }
            } else if (result != null) {
                // On failure only the result code and message are logged.
                int code = result.getCode();
                String msg = result.getMessage();
                LOG.debug("getChannelIdFromZipComment fail code:" + code + " msg:" + msg);
            }
        } catch (Exception e) {
            LOG.warn(e);
        }

        return null;
    }

    /**
     * 从assets下的UCGameConfig.ini中解析channelId
     */
    private static String readChannelFromAssets(Context context) {

        String channelId = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("UCGameConfig.ini")));
            String channelBaseStr = br.readLine();
            if (channelBaseStr != null) {
                byte[] channelBase64 = Base64.decode(channelBaseStr, Base64.DEFAULT);
                if (SecureCodec.hasM9Prefix(channelBase64)) {
                    channelId = new String(M9Codec.decode(channelBase64)).split("=")[1];
                } else {
                    //使用旧的加解密算法
                    byte[] decrypt = AesUtil.decrypt(channelBase64, AesUtil.defaultKey);
                    channelId = new String(decrypt).split("=")[1];
                }
            }
        } catch (Exception e) {
            LOG.warn(e.getMessage());
        } finally {
            // The reader is closed whether or not decoding succeeded.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    LOG.warn(e.getMessage());
                }
            }
        }

        return channelId;
    }

    // 获取包名
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Read from resources on every call, not cached; the same holds for getBuildTime.
     */
    public static String getServerAppFlag(Context context) {
        return context.getString(R.string.server_app_flag);
    }

    public static String getBuildTime(Context context) {
        return context.getString(R.string.build_time);
    }

    /**
     * Version of the web page template this build is made for (a setting of the build).
     */
    public static String getTemplateVersion(Context context) {
        return context.getString(R.string.template_version);
    }

    /**
     * Returns -1 when the channel_game_id resource is not an integer, and readChannelFromConfig
     * treats any value of 0 or less as no config. getChannelCpId and getChannelServerId follow the
     * same -1 rule.
     */
    public static int getChannelGameId(Context context) {
        int gameId = -1;
        try {
            gameId = Integer.parseInt(context.getString(R.string.channel_game_id));
        } catch (Exception e) {
            LOG.error(e);
        }
        return gameId;
    }

    public static int getChannelCpId(Context context) {
        int value = -1;
        try {
            value = Integer.parseInt(context.getString(R.string.channel_cp_id));
        } catch (Exception e) {
            LOG.error(e);
        }
        return value;
    }

    public static int getChannelServerId(Context context) {
        int value = -1;
        try {
            value = Integer.parseInt(context.getString(R.string.channel_server_id));
        } catch (Exception e) {
            LOG.error(e);
        }
        return value;
    }

    /**
     * The context argument is ignored, and the id comes from IdManager.
     */
    public static String getDeviceInfo(Context context) {
        return IdManager.getId();
    }

    public static String getSourceTag(Context context) {
        return sourceTag;
    }

    /**
     * Loads from preferences while the field is empty, defaulting to "".
     */
    public static String getBookGameId() {
        if (TextUtils.isEmpty(bookGameId)) {
            bookGameId = SharePrefHolder.getInstance().get("pref_key_book_game_id", "");
        }
        return bookGameId;
    }

    /**
     * The field is always updated, and a non-empty id is also written to preferences. The getter
     * reloads from preferences while the field is empty.
     */
    public static void setBookGameId(final String id) {
        bookGameId = id;
        if (!TextUtils.isEmpty(id)) {
            SharePrefHolder.getInstance().put("pref_key_book_game_id", id);
        }
    }

    public static String getBookGameName() {
        if (TextUtils.isEmpty(bookGameName)) {
            bookGameName = SharePrefHolder.getInstance().get("pref_key_book_game_name", "");
        }
        return bookGameName;
    }

    /**
     * An empty name clears only the field, so the next getBookGameName call reloads the previously
     * saved name from preferences.
     */
    public static void setBookGameName(final String name) {
        bookGameName = name;
        if (!TextUtils.isEmpty(name)) {
            SharePrefHolder.getInstance().put("pref_key_book_game_name", name);
        }
    }

    public static String getBookMobileNum() {
        if (TextUtils.isEmpty(bookMobileNum)) {
            bookMobileNum = SharePrefHolder.getInstance().get("pref_key_book_mobile_num", "");
        }
        return bookMobileNum;
    }

    /**
     * The same rule applies here: an empty number clears memory only, and the getter restores the
     * stored value.
     */
    public static void setBookMobileNum(final String number) {
        bookMobileNum = number;
        if (!TextUtils.isEmpty(number)) {
            SharePrefHolder.getInstance().put("pref_key_book_mobile_num", number);
        }
    }

    /**
     * The context is used only while homeUrl is still empty.
     */
    public static String getHomeUrl(Context context) {
        if (TextUtils.isEmpty(homeUrl)) {
            homeUrl = context.getResources().getString(R.string.home_url);
        }
        return homeUrl;
    }

    public static int getScreenOrientation() {
        // The value 2 equals ActivityInfo.SCREEN_ORIENTATION_USER. A resource value other than
        // "landscape" or "portrait" leaves the field at 2, so the resource is reread on each call
        // and callers receive 2.
        if (screenOrientation == 2) {
            // Uses MainApp.getInstance() rather than a context, so the application instance must
            // already exist; the getters below do the same.
            String orientation = MainApp.getInstance().getResources().getString(R.string.screen_orientation);
            if ("landscape".equals(orientation)) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ("portrait".equals(orientation)) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        return screenOrientation;
    }

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = MainApp.getInstance().getResources().getString(R.string.app_name);
        }
        return appName;
    }

    public static String getWechatShareParam() {
        if (TextUtils.isEmpty(wechatShareParam)) {
            wechatShareParam = MainApp.getInstance().getResources().getString(R.string.wechat_share_param);
        }
        return wechatShareParam;
    }

    public static String getSinaShareParam() {
        if (TextUtils.isEmpty(sinaShareParam)) {
            sinaShareParam = MainApp.getInstance().getResources().getString(R.string.sina_share_param);
        }
        return sinaShareParam;
    }

    public static String getQqShareParam() {
        if (TextUtils.isEmpty(qqShareParam)) {
            qqShareParam = MainApp.getInstance().getResources().getString(R.string.qq_share_param);
        }
        return qqShareParam;
    }
}
