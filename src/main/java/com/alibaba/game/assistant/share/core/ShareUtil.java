/*
 * Static helpers that route a share request. share logs the parameters and, when the flex config
 * is invalid, sends plain text through the system chooser. Otherwise it reads the comma-separated
 * platform parameter and filters it against the allowed channels. One match creates that platform
 * directly; several open a ShareDialog limited to them; no matches open the dialog with no channel
 * list. Other helpers build a ShareParameter from JSON, save bitmaps as PNG in the cache
 * directory, broadcast a result and check whether an activity resolves.
 */
package com.alibaba.game.assistant.share.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.JsonUtils;
import cn.brivovia.library.util.StorageUtils;

import com.selberix.framework.basic.Framework;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.PlatformData.ShareContentType;
import com.alibaba.game.assistant.share.PlatformFactory;
import com.alibaba.game.assistant.share.ShareDialog;
import com.alibaba.game.assistant.share.listner.IShareResultListner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareUtil {
    private static final String TAG = "ShareUtil";
    private static final NGLog LOGGER = NGLog.getLogger(ShareUtil.class.getName());

    public static final int RESULT_1 = 1;
    public static final int RESULT_2 = 2;
    public static final int RESULT_3 = 3;
    public static final int RESULT_4 = 4;
    public static final int RESULT_5 = 5;
    public static final int RESULT_99 = 99;

    public static final int RESULT_0 = 0;

    private static final String SHARE_DIR = "share";
    /**
     * Takes the cache directory path and the current time in milliseconds, giving for example
     * <cache>/share/share12345.png.
     */
    private static final String IMAGE_PATH_FORMAT = "%1$s/share/share%2$s.png";
    private static String cachedText = null;

    private ShareUtil() {
    }

    /**
     * Below API 12, getByteCount is unavailable, so the size is height times row stride; a bitmap
     * 100 rows high with 400 bytes per row gives 40000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapByteSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getHeight() * bitmap.getRowBytes();
        } else {
            return bitmap.getByteCount();
        }
    }

    /**
     * Writes the bitmap as PNG into the share folder under the application's cache directory and
     * returns the path. The context argument is not used for this. The path is returned even when
     * writing fails, because writeBitmapPng only logs errors.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File scrFile = null;
        scrFile = StorageUtils.getCacheDirectory(MainApp.getInstance());
        String filePath = String.format(IMAGE_PATH_FORMAT, scrFile.getAbsolutePath(),
                String.valueOf(System.currentTimeMillis()));

        // The folder must exist before the file can be created; mkdirs has no effect when it
        // already exists.
        new File(scrFile.getAbsolutePath() + "/share").mkdirs();

        writeBitmapPng(bitmap, filePath);

        return filePath;
    }

    /**
     * Compresses at quality 100, which lossless PNG ignores, into a stream that is closed in
     * finally; IO errors are logged, not thrown.
     */
    private static void writeBitmapPng(Bitmap bitmap, String filePath) {
        File file = new File(filePath);

        try {
            // A failure here is only logged; opening the stream below can still create the file.
            file.createNewFile();
        } catch (IOException e) {
            LOGGER.error(e);
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e) {
            LOGGER.warn(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOGGER.warn(e);
                }
            }
        }
    }

    /**
     * Uses the flex config entry named by param only when it is a JSON object with a non-empty
     * appId: {"appId":"x"} gives x, while {} or a missing entry gives defaultAppId.
     */
    public static String resolveAppId(String param, String defaultAppId) {
        String appId = defaultAppId;
        Object flex = ShareParameter.getFlexConfigValue(param);
        if (flex == null || !(flex instanceof JSONObject)) {
            return appId;
        }
        JSONObject json = (JSONObject) flex;
        String tmpAppId = json.optString("appId");
        if (!TextUtils.isEmpty(tmpAppId)) {
            appId = tmpAppId;
        }
        return appId;
    }

    /**
     * A null parameter does nothing. Without a valid flex config, the text built by
     * DefaultSharePlatform goes to the system chooser; otherwise the platform parameter decides
     * the route.
     */
    public static void share(Context context, ShareParameter shareParameter) {
        if (shareParameter == null) {
            return;
        }

        if (shareParameter.getParams() != null) {
            LOGGER.debug("ShareParameter: %s", shareParameter.getParams().toString());
        }

        if (!ShareParameter.isFlexParamValid()) {
            String text = com.alibaba.game.assistant.share.platform.DefaultSharePlatform.buildShareText(shareParameter);
            shareText(context, text);
        } else {
            String platform = (String) shareParameter.getParam("platform");
            dispatchShare(context, shareParameter, platform);
        }
    }

    /**
     * For "sina,foo" with only sina supported, the filtered list has one entry, so sina is created
     * directly. Two or more matches show the dialog with those channels. An empty parameter, or no
     * matches, shows the dialog with no channel list.
     */
    private static void dispatchShare(Context context, ShareParameter shareParameter, String platform) {
        if (TextUtils.isEmpty(platform)) {
            shareWithDefaults(context, shareParameter);

        } else {
            String[] platformArray = platform.split(",");
            ArrayList<String> platformList = filterPlatforms(platformArray);

            int len = platformList == null ? 0 : platformList.size();
            if (len == 1) {
                String ptf = platformList.get(0);
                createPlatform(context, shareParameter, ptf);
            } else if (len > 1) {
                shareWithList(context, shareParameter, platformList);
            } else {
                shareWithDefaults(context, shareParameter);
            }
        }
    }

    /**
     * Keeps non-empty strings in their order. A null or zero-length array gives null, not an empty
     * list, but an array whose entries are all empty gives an empty list.
     */
    public static ArrayList<String> parseStringList(JSONArray array) {
        int len = array != null ? array.length() : 0;
        ArrayList<String> list = len != 0 ? new ArrayList<String>(len) : null;
        for (int i = 0; i < len; i++) {
            String str = array.optString(i);
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        return list;
    }

    private static void shareWithList(Context context, ShareParameter shareParameter, ArrayList<String> channels) {
        showShareDialog(context, shareParameter, channels);
    }

    /**
     * Builds the platform through PlatformFactory, using the parameter's content type, and passes
     * share2 a callback that turns both failure and cancel into CANCEL; the platform is returned
     * to the caller.
     */
    public static AbstractPlatform createPlatform(Context context, ShareParameter shareParameter, String platform) {
        ShareContentType contentType = contentTypeOf(shareParameter);
        AbstractPlatform abstractPlatform = PlatformFactory
                .createPlatform(context, shareParameter, platform, contentType);

        ShareAuthCallback callback = new CancelOnFailureAuthCallback(abstractPlatform);

        abstractPlatform.share2(callback);

        return abstractPlatform;
    }

    /**
     * Like createPlatform, but it sets the result listener before share2 and uses a callback that
     * ignores failure, so only a cancel sets CANCEL.
     */
    public static AbstractPlatform createPlatformWithListener(
            Context context,
            ShareParameter shareParameter,
            String platform,
            IShareResultListner listner) {
        ShareContentType contentType = contentTypeOf(shareParameter);
        AbstractPlatform abstractPlatform = PlatformFactory
                .createPlatform(context, shareParameter, platform, contentType);

        abstractPlatform.setResultListener(listner);
        ShareAuthCallback callback = new CancelOnCancelAuthCallback(abstractPlatform);

        abstractPlatform.share2(callback);

        return abstractPlatform;
    }

    /**
     * Only the exact, case-sensitive value "screenShot" gives SCREEN_SHOT; any other value,
     * including null, gives GAME.
     */
    private static ShareContentType contentTypeOf(ShareParameter shareParameter) {
        ShareContentType contentType = ShareContentType.GAME;
        String shareType = shareParameter.getString("shareType");
        if ("screenShot".equals(shareType)) {
            contentType = ShareContentType.SCREEN_SHOT;
        }
        return contentType;
    }

    /**
     * Null channels are passed through unchanged; an exception from show is logged and not
     * rethrown.
     */
    private static void showShareDialog(Context context, ShareParameter shareParameter, ArrayList<String> channels) {
        ShareDialog dialog = new ShareDialog(context, shareParameter);
        dialog.setChannels(channels);

        ShareContentType contentType = contentTypeOf(shareParameter);
        dialog.setContentType(contentType);

        try {
            dialog.show();

        } catch (Exception e) {
            LOGGER.warn(e);
        }
    }

    private static void shareWithDefaults(Context context, ShareParameter shareParameter) {
        showShareDialog(context, shareParameter, (ArrayList<String>) null);
    }

    /*
     * 支持的几种格式： 1. sina,renren 2. qzone,tqq,info
     * 只保留支持列表中包括的平台
     */
    public static ArrayList<String> filterPlatforms(String[] platforms) {

        // Allowed names are the flex list plus PlatformFactory.DEFAULT_CHANNELS. Each requested
        // name is trimmed and kept once for each time it appears, in request order: "sina,
        // qzone,,sina" with only sina allowed gives [sina, sina], since empty entries are skipped
        // and duplicates stay.
        if (platforms == null) {
            return null;
        }
        // The cast requires the entry to be a JSONArray or null; any other type throws
        // ClassCastException.
        JSONArray array = (JSONArray) ShareParameter.getFlexConfigValue("list");
        if (array != null) {
            int len = array.length();
        }
        ArrayList<String> list = parseStringList(array);

        // parseStringList returns null for a missing or empty array, so a new list is needed
        // before the defaults are added.
        if (list == null) {
            list = new ArrayList<String>();
        }

        String[] defaults = PlatformFactory.DEFAULT_CHANNELS;
        for (String channel : defaults) {
            list.add(channel);
        }

        ArrayList<String> result = new ArrayList<String>();

        for (String p1 : platforms) {
            if (TextUtils.isEmpty(p1)) {
                continue;
            }
            p1 = p1.trim();

            for (String p2 : list) {
                if (!TextUtils.isEmpty(p2)) {
                    if (p1.equals(p2)) {
                        result.add(p1);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The result code, the showGame flag and the game id travel as extras on the share-result
     * broadcast action.
     */
    public static void sendShareResult(Context context, int result, boolean showGame, int gameId) {
        Intent intent = new Intent();
        intent.putExtra("shareResult", result);
        intent.putExtra("showGame", showGame);
        intent.putExtra("gameId", gameId);
        intent.setAction("com.alibaba.game.assistant.share.result");
        context.sendBroadcast(intent);
    }

    /**
     * Reads the shareInfo object, or shareText when shareInfo is absent, and returns null when
     * neither exists. ucid and gameId default to 0, and gameName and shareType default to empty
     * strings.
     */
    public static ShareParameter parseShareParameter(JSONObject data) {
        JSONObject info = JsonUtils.optJSONObject(data, "shareInfo");
        if (info == null) {
            info = JsonUtils.optJSONObject(data, "shareText");
        }

        if (info == null) {
            return null;
        }

        String title = JsonUtils.optString(info, "title");
        String content = JsonUtils.optString(info, "content");

        String shareUrl = JsonUtils.optString(info, "shareUrl");
        String imgUrl = JsonUtils.optString(info, "imgUrl");
        String iconUrl = JsonUtils.optString(info, "iconUrl");
        String adWord = JsonUtils.optString(info, "adWord");
        String adUrl = JsonUtils.optString(info, "adUrl");
        String platform = JsonUtils.optString(info, "platform");

        String from = JsonUtils.optString(info, "from");
        String tail = JsonUtils.optString(info, "tail");
        String tailUrl = JsonUtils.optString(info, "tailUrl");

        int ucid = JsonUtils.optInt(info, "ucid", 0);
        String nickname = JsonUtils.optString(info, "nickname");
        int gameId = JsonUtils.optInt(info, "gameId", 0);
        String gameName = JsonUtils.optString(info, "gameName", "");
        String shareType = JsonUtils.optString(info, "shareType", "");

        ShareParameter share = new ShareParameter();
        share.putString("title", title);
        share.putString("content", content);
        share.putString("shareUrl", shareUrl);
        share.putString("imgUrl", imgUrl);
        share.putString("iconUrl", iconUrl);
        share.putString("adWord", adWord);
        share.putString("adUrl", adUrl);
        share.putString("platform", platform);

        share.putString("from", from);
        share.putString("tail", tail);
        share.putString("tailUrl", tailUrl);
        share.putInt("ucid", ucid);
        share.putString("nickname", nickname);
        share.putInt("gameId", gameId);
        share.putString("gameName", gameName);
        share.putString("shareType", shareType);

        // disabled is read from the outer data object, not from the share info, and passed to
        // setAutoSubmit.
        boolean disabled = JsonUtils.optBoolean(data, "disabled");
        share.setAutoSubmit(disabled);

        return share;
    }

    public static void handleShareParameter(ShareParameter share) {
    }

    /**
     * The parameter travels as a Parcelable under bundle_share_parameter in a msg_start_share
     * message sent through the framework environment.
     */
    public static void startShareActivity(ShareParameter shareParam) {
        Bundle data = new Bundle();
        data.putParcelable("bundle_share_parameter", shareParam);
        Framework.getInstance()
                .getEnvironment()
                .sendMessage("msg_start_share", data);
    }

    /**
     * Uses the current activity as context when there is one. With no activity, every platform
     * except sina is created on the application instance, and sina gives null.
     */
    public static AbstractPlatform createPlatformFor(ShareParameter shareParam) {
        String platform = shareParam.getString("platform");
        AbstractPlatform abstractPlatform = null;

        ContextWrapper cw = Framework.getInstance().getEnvironment().getCurrentActivity();
        if (cw != null) {
            abstractPlatform = createPlatform(cw, shareParam, platform);
        } else if (!"sina".equals(platform)) {
            cw = MainApp.getInstance();
            abstractPlatform = createPlatform(cw, shareParam, platform);
        }

        return abstractPlatform;
    }

    private static void startShare(ShareParameter shareParam) {
        if (shareParam == null) {
            return;
        }

        startShareActivity(shareParam);
    }

    /**
     * Navigates to the pull-up action with the new-task and clear-top flags and the request
     * intent_sdk_share; the parameter extra is added only when the parameter is not null.
     */
    public static void pullUpShare(ShareParameter shareParam) {

        Intent intent = new Intent("com.selberix.kuang.kybc.selberix.action.PULL_UP");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("request", "intent_sdk_share");
        if (shareParam != null) {
            intent.putExtra("bundle_share_parameter", shareParam);
        }
        LOGGER.debug("init# handle openPage 2");
        Navigator.getInstance().toggle(intent);

    }

    /**
     * The localized share string serves as both the chooser title and the subject.
     */
    public static boolean shareText(Context context, String shareText) {
        return shareViaChooser(context, context.getString(R.string.share), shareText);
    }

    /**
     * Empty text still opens the chooser, with only a subject. A context that is not an Activity
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity. Returns false only when building or
     * starting the intent throws.
     */
    public static boolean shareViaChooser(Context context, String subject, String shareText) {
        boolean result = true;
        try {
            Intent anIntent = new Intent();
            anIntent.setAction(Intent.ACTION_SEND);
            anIntent.setType("text/*");
            if (!TextUtils.isEmpty(shareText)) {
                anIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // sms_body repeats the text for messaging apps that read that extra instead of
                // EXTRA_TEXT.
                anIntent.putExtra("sms_body", shareText);
            }
            anIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            Intent chooseAnIntent = Intent.createChooser(anIntent, subject);
            if (!(context instanceof Activity)) {
                chooseAnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooseAnIntent);

        } catch (Exception e) {
            LOGGER.error(e);
            result = false;
        }

        return result;
    }

    /**
     * True when the package manager resolves an explicit intent for that package and class; empty
     * names return false without a lookup.
     */
    public static boolean isActivityResolvable(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return false;
        }

        Intent i = new Intent();
        i.setClassName(packageName, className);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo ri = packageManager.resolveActivity(i, 0);

        return ri != null;
    }


}
