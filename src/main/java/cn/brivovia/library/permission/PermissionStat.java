/*
 * Static hooks for recording the permission flow: step numbers, per-permission states and results,
 * dialog actions and the request duration. Callers pass literal numbers to logStep (1 to 5 and 7)
 * instead of these constants. logPermissionState takes 1 for held and 0 for missing, and
 * logPermissionResult takes 1 for granted and 0 for denied. Each log method has an empty body or
 * returns early, so calls have no visible effect.
 */
package cn.brivovia.library.permission;

import android.content.Context;

public class PermissionStat {

    public static final int STEP_START = 1;

    public static final int STEP_REQUEST = 2;

    public static final int STEP_RESULT = 3;

    /**
     * Several step constants share values, such as STEP_REQUEST and STEP_GRANTED both being 2, so
     * a step number alone does not tell which constant was meant.
     */
    public static final int STEP_GRANTED = 2;

    public static final int STEP_DIALOG = 3;

    public static final int STEP_SETTINGS = 4;

    public static final int STEP_DONE = 5;

    public static final int STEP_CANCEL = 6;

    public static final int STEP_NOTIFY = 7;
    private static final String KEY_REQ_SCENE = "permission_key_req_scene";
    private static final String KEY_REQ_TIME_COUNT = "permission_key_req_time_count";
    private static final String KEY_REQ_ID = "permission_key_req_id";
    private static final String KEY_REQ_JUDGE = "permission_key_req_judge";
    private static final String KEY_REQ = "permission_key_req";
    private static final String KEY_REQ_START = "permission_key_req_start";
    private static final String KEY_REQ_END = "permission_key_req_end";
    private static final String KEY_REQ_PROCESS = "permission_key_req_process";
    private static final String KEY_STEP = "permission_key_step";
    private static final String PERMISSION_TAG = "permission";
    /**
     * Public, mutable and static, starting at 1; nothing in this class changes it.
     */
    public static int currentStep = 1;

    /**
     * Returns the same value as isRuntimePermissionRequired, so the start and end hooks return at
     * once whenever runtime permissions are required.
     */
    private static boolean isCompatMode(Context context) {
        return PermissionUtils.isRuntimePermissionRequired(context);
    }

    /**
     * 权限申请开始
     */
    public static void logPermissionStart(Context context) {
        if (isCompatMode(context)) {
            return;
        }
    }

    /**
     * 权限申请结束
     */
    public static void logPermissionEnd(Context context) {
        if (isCompatMode(context)) {
            return;
        }
    }

    public static void logPermissionState(String permission, int state) {
    }

    public static void logPermissionResult(String permission, int result) {
    }

    static void logDialogShown() {
    }


    /**
     * Receives the boolean returned by PermissionUtils.openPermissionSettings.
     */
    public static void logDialogOption(boolean goToSettings) {
    }

    public static void logDialogCancel() {
    }

    public static void logDialogCheck() {
    }

    public static void logDialogDismiss() {
    }

    public static void logDialogAllow() {
    }

    public static void logDialogDeny() {
    }


    public static void logSettingsOpen() {
    }

    public static void logPermissionCheckResult(String permission, int state) {
    }

    public static void logStep(int step) {
    }

    public static void logPermissionDenied(String permission, int state) {
    }

    /**
     * Given in milliseconds.
     */
    public static void logDuration(long time) {

    }
}
