/*
 * Holds the constants shared by the permission package: the preference file and its keys,
 * option-map keys, request codes, the texts of the permission tip, and a table mapping each
 * described permission to its texts. PermissionDialogView fills TIP_FORMAT from
 * PERMISSION_DESCRIPTIONS, and PermissionUtils reads PREFS_NAME, FLAG_KEY, OPEN_DIALOG_KEY and the
 * request codes.
 */
package cn.brivovia.library.permission;

import android.Manifest;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionConstants {
    public static final String PREFS_NAME = "permissionConfig";
    public static final String FIRST_RUN_KEY = "fisrtRun";

    /**
     * Takes two %s arguments: first the joined consequence texts, then the joined actions the user
     * should allow.
     */
    public static final String TIP_FORMAT = "当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s";
    public static final String FALLBACK_TEXT = "部分功能不可用";

    private static final String HINT_TEXT_ONE = "账号丢失";
    private static final String HINT_TEXT_TWO = "无法正常使用短信登录";
    private static final String HINT_TEXT_THREE = "扫码登录/支付功能不可用";
    private static final String HINT_TEXT_FOUR = "游戏无法正常更新";

    public static final String STORAGE_PERMISSION_DESC = "读写手机存储";
    public static final String SMS_PERMISSION_DESC = "发送短信";
    public static final String PHONE_STATE_PERMISSION_DESC = "读取手机信息";
    public static final String CAMERA_PERMISSION_DESC = "开启扫码功能";

    /**
     * Maps each described permission to a Pair whose first value fills the first slot of
     * TIP_FORMAT and whose second fills the second. Only these four permissions have texts, and
     * the map is wrapped unmodifiable, so a put on it throws.
     */
    public static Map<String, Pair> PERMISSION_DESCRIPTIONS;
    static {
        Map<String, Pair> map = new HashMap<>();
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Pair<>(HINT_TEXT_FOUR, STORAGE_PERMISSION_DESC));
        map.put(Manifest.permission.SEND_SMS, new Pair<>(HINT_TEXT_TWO, SMS_PERMISSION_DESC));
        map.put(Manifest.permission.READ_PHONE_STATE, new Pair<>(HINT_TEXT_ONE, PHONE_STATE_PERMISSION_DESC));
        map.put(Manifest.permission.CAMERA, new Pair<>(HINT_TEXT_THREE, CAMERA_PERMISSION_DESC));
        PERMISSION_DESCRIPTIONS = Collections.unmodifiableMap(map);
    }

    /**
     * 基础权限列表
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS
    };

    public static final String OPEN_DIALOG_KEY = "opendialog";

    public static final String GO_TO_SETTING_KEY = "goToSetting";

    public static final String DISABLE_DIALOG_KEY = "disableDialog";

    public static final String FLAG_KEY = "flag";

    public static final String PERMISSION_TAG = "permission";
    public static final int ENABLED_FLAG = 1;

    /**
     * PermissionUtils uses these as the logging step of a request: TWO for SMS plus phone state,
     * THREE for storage.
     */
    public static final int REQUEST_CODE_NONE = 0;
    public static final int REQUEST_CODE_ONE = 1;
    public static final int REQUEST_CODE_TWO = 2;
    public static final int REQUEST_CODE_THREE = 3;
    public static final int REQUEST_CODE_FOUR = 4;


    //appops
    public static final String APP_OPS_KEY = "appops";

    public static final String KEY_COUNT = "KEY_COUNT";
    public static final String KEY_CANCEL_COUNT = "KEY_CANCEL_COUNT";
    public static final String KEY_TURN_OFF_COUNT = "KEY_TURN_OFF_COUNT";
}
