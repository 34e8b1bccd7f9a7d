/*
 * Ordered key-value bag that carries share data between callers, controllers and platforms, with a
 * separate extras map for URL caching and a static JSON config built on first use. Values go in
 * through put* and the typed setters and come out through getString and getParam. getString casts,
 * so reading a non-String under a key throws ClassCastException. toQueryString turns the non-empty
 * String entries into a URL-encoded query in insertion order. The object travels as a Parcelable,
 * written in a fixed field order that the Parcel constructor reads back in the same order.
 */
package com.alibaba.game.assistant.share.core;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.JsonUtils;

import com.alibaba.game.assistant.share.ShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShareParameter
 *
 */
public class ShareParameter extends BaseParameter implements Parcelable, Cloneable{
    private static final NGLog logger = NGLog.getLogger(ShareParameter.class.getName());
    /**
     * Values for the FROM key; ShareResultListener compares it against SOURCE_SELF and
     * SOURCE_ACTIVITY.
     */
    public static final String SOURCE_SELF = "self";
    public static final String SOURCE_ACTIVITY = "activity";
    public static final String SOURCE_SDK = "sdk";
    public static final String SOURCE_COMMON = "common";
    public static final String SOURCE_SCREEN_SHOT = "screenShot";

    private boolean autoSubmit;
    //flex 配置文件
    protected static JSONObject config = null;
    //存放分享参数
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    //附加参数
    private HashMap<String,Object> extras = new HashMap<>();

    public ShareParameter() {

    }

    /**
     * Loads the config lazily and returns true only when it parsed and its list array is
     * non-empty; the built-in config lists five entries, so false here means parsing failed.
     */
    public static boolean isFlexParamValid() {
        if (config == null) {
            loadFlexConfig();
        }
        if (config == null) {
            return false;
        } else {
            return checkListValid();
        }
    }

    private static boolean checkListValid() {
        JSONArray list = JsonUtils.optJSONArray(config, "list");
        boolean valid = list != null && list.length() != 0;
        logger.debug("share#checkFlexParamValid:" + valid + ", list:" + (list != null ? list.toString() : "none"));
        return valid;
    }

    /**
     * Builds the static config from a format string filled with ShareConfig's WeChat app id and
     * Sina app key. Once config is set it is never rebuilt, so later changes to those ShareConfig
     * values are not picked up; after a parse failure config stays null and the next call tries
     * again.
     */
    private static void loadFlexConfig() {
        if (config == null) {
            String flexStr = String.format("{ \"list\": [ \"wechat\", \"wechat_timeline\", \"qq\", \"sina\" , \"qzone\"], \"wechat\": { \"appId\": \"%s\" }, \"sina\": { \"appId\": \"%s\", \"appSecret\": \"YOUR_SINA_APP_SECRET\" }}", ShareConfig.wechatAppId, ShareConfig.sinaAppKey);
            if (!TextUtils.isEmpty(flexStr)) {
                try {
                    config = new JSONObject(flexStr);
                } catch (JSONException e) {
                    logger.warn(e);
                    config = null;
                }
            }
        }
    }

    /**
     * Returns null when the config failed to parse or has no entry for key.
     */
    public static Object getFlexConfigValue(String key) {
        loadFlexConfig();
        return config == null ? null : config.opt(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this parameter.
     */
    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(LinkedHashMap<String, Object> params) {
        this.params = params;
    }


    /**
     * 设置字符串类型参数
     *
     * @param strKey strKey
     * @param value  value
     */
    public void putString(String strKey, String value) {
        params.put(strKey, value);
    }

    /**
     * 设置long类型参数
     *
     * @param strKey strKey
     * @param value  value
     */
    public void putLong(String strKey, long value) {
        params.put(strKey, value);
    }

    public void putInt(String strKey, int value) {
        params.put(strKey, value);
    }

    public void putObject(String strKey, Object value) {
        params.put(strKey, value);
    }

    /**
     * Does nothing when the key is absent.
     */
    public void removeParam(String strKey) {
        if (params.containsKey(strKey)) {
            params.remove(strKey);
            params.remove(params.get(strKey));
        }
    }

    public Set<String> getParamKeys() {
        return params.keySet();
    }

    public Object getParam(String strKey) {
        return params.get(strKey);
    }

    /**
     * A missing key returns null, while a key holding a Long, Integer, Bitmap or any other
     * non-String throws ClassCastException.
     */
    public String getString(String strKey) {
        return (String) params.get(strKey);
    }

    public String getText() {
        return getString(TEXT);
    }

    public void setText(String text) {
        putString(TEXT, text);
    }

    public String getImageLocalPath() {
        return getString(IMAGE_LOCAL_PATH);
    }

    public void setImageLocalPath(String imageQQPath) {
        putString(IMAGE_LOCAL_PATH, imageQQPath);
    }

    public void setImageUrl(String imageUrl) {
        putString(IMAGE_URL, imageUrl);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getStringValue(String strKey) {
        return getString(strKey);
    }

    /**
     * 设置字符串类型参数
     *
     * @param strKey strKey
     * @param value  value
     */
    public void setString(String strKey, String value) {
        putString(strKey, value);
    }

    public Bitmap getSharePic() {
        return (Bitmap) getParam(SHARE_PIC);
    }

    public void setSharePic(Bitmap pic) {
        putObject(SHARE_PIC, pic);
    }

    public String getOauthTitle() {
        return getString(OAUTH_TITLE);
    }

    public void setOauthTitle(String oauthTitle) {
        putString(OAUTH_TITLE, oauthTitle);
    }

    public String getGameName() {
        return getString(GAME_NAME_KEY);
    }

    public void setGameName(String gameName) {
        putString(GAME_NAME_KEY, gameName);
    }

    public String getShareDownloadUrl() {
        return getString(SHARE_DOWNLOAD_URL);
    }

    public void setShareDownloadUrl(String downloadUrl) {
        putString(SHARE_DOWNLOAD_URL, downloadUrl);
    }

    public String getOauthUrl() {
        return getString(OAUTH_URL);
    }

    public void setOauthUrl(String oauthUrl) {
        putString(OAUTH_URL, oauthUrl);
    }

    public String getGameId() {
        return getString(GAME_ID_KEY);
    }

    public void setGameId(String gameId) {
        putString(GAME_ID_KEY, gameId);
    }

    public boolean hasParam(String strKey) {
        return params.containsKey(strKey);
    }

    /**
     * Looks for strKey among the stored values, not among the keys.
     */
    public boolean hasValue(String strKey) {
        return params.containsValue(strKey);
    }

    /**
     * 属性参数个数
     *
     * @return int
     */
    public int getParamCount() {
        return params.size();
    }


    public String urlEncode(String value) {
        // Returns null if UTF-8 is unsupported; value must not be null, since URLEncoder.encode
        // rejects it.
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        }
        return encoded;
    }

    /**
     * 将字符串参数转换为url查询字符串
     *
     * @return String
     */
    public String toQueryString() {

        // Skips non-String and empty values, joins the rest with '&' in insertion order, and
        // encodes both key and value. Example: title "a b", content "", and an int count 5 give
        // "title=a+b".
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // 遍历参数
        Set<String> keys = this.params.keySet();
        for (String key : keys) {
            Object oValue = this.params.get(key);

            if (oValue instanceof String) {
                String value = (String) oValue;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        builder.append(
                                (first ? "" : "&")
                                        + URLEncoder.encode(key, "UTF-8")
                                        + "="
                                        + URLEncoder.encode(value, "UTF-8"));
                        first = false;
                    } catch (UnsupportedEncodingException ex) {
                        logger.error(ex);
                    }
                }

                logger.info("encodeUrl", builder.toString());
            }
        }
        return builder.toString();
    }

    /**
     * True when any value is a ByteArrayOutputStream or a Bitmap; returns on the first match.
     */
    public boolean hasImageData() {
        Set<String> keys = params.keySet();
        for(String key : keys){
            Object object = params.get(key);
            if(object instanceof  ByteArrayOutputStream || object instanceof  Bitmap){
                return true;
            }
        }
        return false;
    }

    public String getShouldShowImgUrl(){
        return getString(SHOULD_SHOW_IMG_URL);
    }

    /**
     * 设置附加参数
     * @param key    key
     * @param result value
     */
    public void putExtra(String key, Object result) {
        // Extras live apart from params, so they appear in neither getParamKeys nor toQueryString;
        // resolveShareUrls stores cached URLs here, keyed by the original URL.
        extras.put(key,result);
    }

    public Object getExtra(String key){
        return extras.get(key);
    }

    /**
     * 是否自动发送
     */
    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    /**
     * 设置是否自动发送
     *
     * @param autoSubmit *
     */
    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // params is copied so the clone can add or remove keys on its own, but the values are
        // shared; extras is not copied, so the original and the clone share one extras map.
        ShareParameter parameter = (ShareParameter) super.clone();
        parameter.params = (LinkedHashMap<String, Object>) params.clone();
        return parameter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: autoSubmit, params, extras, enabled. Both
        // maps go through Java serialization, so every stored value must be Serializable for
        // writing to succeed; a Bitmap, for example, is not.
        dest.writeByte(autoSubmit ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.params);
        dest.writeSerializable(this.extras);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    ShareParameter(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them.
        this.autoSubmit = in.readByte() != 0;
        this.params = (LinkedHashMap<String, Object>) in.readSerializable();
        this.extras = (HashMap<String, Object>) in.readSerializable();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ShareParameter> CREATOR = new ShareParameterCreator();
}
