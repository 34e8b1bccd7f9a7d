/*
 * Keeps the account and session identifiers for the whole process in static fields. `init` fills
 * them from an `InitParam`, and they are read back through the static getters or gathered into one
 * `JSONObject` by `toJson`. Until `init` runs, every getter returns "". `toJson` carries the five
 * account fields but not the session id, which `DeviceInfo` reads separately through
 * `getSessionId`.
 */
package cn.melbenex.sdk.device.info;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.utils.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_CREATOR = "creator";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_PERSON_ID = "personId";
    public static final String KEY_UCID = "ucid";

    /**
     * All fields start as "", so the getters return "" rather than null before `init`.
     * `setSessionId` stores its argument as given, null included.
     */
    private static String sessionId = "";
    private static String userType = "";
    private static String creator = "";
    private static String accountId = "";
    private static String personId = "";
    private static String ucid = "";

    /**
     * Builds a new object from the current static values on each call, so it reflects the latest
     * `init`. The keys are the `KEY_` constants above.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(KEY_USER_TYPE, getUserType());
            jsonObject.put(KEY_CREATOR, getCreator());
            jsonObject.put(KEY_ACCOUNT_ID, getAccountId());
            jsonObject.put(KEY_PERSON_ID, getPersonId());
            jsonObject.put(KEY_UCID, getUcid());
        } catch (
                JSONException e) {
        }
        return jsonObject;
    }

    /**
     * 获取session id
     *
     * @return
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 设置session id
     *
     * @param sessionId
     */
    public static void setSessionId(String sessionId) {
        AccountInfo.sessionId = sessionId;
    }

    /**
     * 获取用户类型
     *
     * @return String
     */
    public static String getUserType() {
        return userType;
    }

    /**
     * 获取媒体标识
     */
    public static String getCreator() {
        return creator;
    }

    /**
     * 获取用户ID
     */
    public static String getAccountId() {
        return accountId;
    }

    /**
     * 获取个性Id
     */
    public static String getPersonId() {
        return personId;
    }

    /**
     * 获取UC平台ID
     */
    public static String getUcid() {
        return ucid;
    }

    /**
     * A null `param` returns with nothing changed, and `context` is not read. The session id is
     * reassigned on every call. Each other field changes only when its `param` value is non-empty,
     * so a later `init` with a null or "" field keeps the earlier value.
     */
    public static void init(Context context, InitParam param) {
        if (param == null) {
            ErrorLogger.log("AccountInfo", "InitParam is null");
            return;
        } else {
            // Precedence for the session id: param.si, then the stored "cn.melbenex.xdatasdk.pref.si"
            // value, then "".
            if (TextUtils.isEmpty(param.si)) {
                // The default is null, so a missing key and a stored empty value both fall through
                // to "".
                String si = PrefsUtil.defaultStore.getString("cn.melbenex.xdatasdk.pref.si", null);
                if (TextUtils.isEmpty(si)) {
                    sessionId = "";
                } else {
                    sessionId = si;
                }
            } else {
                sessionId = param.si;
            }
            // The literal "empty" clears a field to "", while null or "" leaves it untouched. For
            // example, after `userType` "vip", a second `init` with "empty" gives "", but one with
            // null keeps "vip". The four blocks below follow the same rule.
            if (!TextUtils.isEmpty(param.userType)) {
                if ("empty".equals(param.userType)) {
                    userType = "";
                } else {
                    userType = param.userType;
                }
            }
            if (!TextUtils.isEmpty(param.ucId)) {
                if ("empty".equals(param.ucId)) {
                    ucid = "";
                } else {
                    ucid = param.ucId;
                }
            }
            if (!TextUtils.isEmpty(param.creator)) {
                if ("empty".equals(param.creator)) {
                    creator = "";
                } else {
                    creator = param.creator;
                }
            }
            if (!TextUtils.isEmpty(param.accountId)) {
                if ("empty".equals(param.accountId)) {
                    accountId = "";
                } else {
                    accountId = param.accountId;
                }
            }
            if (!TextUtils.isEmpty(param.personId)) {
                if ("empty".equals(param.personId)) {
                    personId = "";
                } else {
                    personId = param.personId;
                }
            }
        }
    }

}
