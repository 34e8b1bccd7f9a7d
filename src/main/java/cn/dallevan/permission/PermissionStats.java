/*
 * Gathers the static report hooks that the permission request flow calls at each stage: step
 * numbers, per-permission check and result codes, dialog and settings events, and elapsed time.
 * None of the hooks returns a value or keeps state. reportRequestStart and reportRequestEnd return
 * early when PermissionManager.needsRuntimePermission() is false.
 */
package cn.dallevan.permission;

/**
 * 权限请求流程统计上报
 */
public class PermissionStats
{
    // ===================== key宏定义 ===================
    private static final String KEY_REQUEST = "permission_key_req";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_REQ_ID = "permission_key_req_id";
    private static final String KEY_REQ_SCENE = "permission_key_req_scene";
    private static final String KEY_STEP = "permission_key_step";
    private static final String KEY_REQ_END = "permission_key_req_end";
    private static final String KEY_REQ_START = "permission_key_req_start";
    private static final String KEY_REQ_PROCESS = "permission_key_req_process";
    private static final String KEY_REQ_TIME_COUNT = "permission_key_req_time_count";
    private static final String KEY_REQ_JUDGE = "permission_key_req_judge";

    // ==================== 步骤常量定义 ====================
    public static final int STEP_BEGIN          = 1;    // 请求开始
    /**
     * STEP_CHECK_ENTRY and STEP_FALLBACK_ACTIVITY share their values with STEP_CHECK_PERMISSIONS
     * and STEP_START_ACTIVITY below.
     */
    public static final int STEP_CHECK_ENTRY    = 2;
    public static final int STEP_FALLBACK_ACTIVITY = 3;
    public static final int STEP_SYSTEM_REQUEST = 4;    // 系统权限请求
    public static final int STEP_SHOW_DIALOG    = 5;    // 展示自定义弹窗
    public static final int STEP_DESTROYED     = 6;    // Activity 销毁
    public static final int STEP_NOTIFY_RESULT  = 7;    // 通知最终结果

    /**
     * Because 2 and 3 each belong to two names, a reportStep value of 2 or 3 alone does not say
     * which step was meant; the requester passes these two names.
     */
    public static final int STEP_CHECK_PERMISSIONS = 2;  // 权限检查完成
    public static final int STEP_START_ACTIVITY = 3;     // 启动 Activity

    /**
     * 上报模式
     */
    public static int sReportMode = 1;

    /**
     * 判断是否为新权限机制
     */
    private static boolean isNewPermissionMode()
    {
        // Delegates to PermissionManager, so the start and end hooks apply the same test the
        // requester uses to decide whether to prompt.
        return PermissionManager.needsRuntimePermission();
    }

    // ==================== 过程统计 ====================

    /**
     * 权限请求开始
     */
    public static void reportRequestStart()
    {
        if (!isNewPermissionMode())
        {
            return;
        }
    }

    /**
     * 权限请求结束
     */
    public static void reportRequestEnd()
    {
        if (!isNewPermissionMode())
        {
            return;
        }
    }

    /**
     * 上报单个权限检查结果
     *
     * @param permission 权限名
     * @param result     0: 未授权  1: 已授权
     */
    public static void reportPermissionCheck(String permission, int result)
    {
    }

    /**
     * 上报单个权限的最终授权结果
     *
     * @param permission 权限名
     * @param status     0: 拒绝  1: 同意
     */
    public static void reportPermissionResult(String permission, int status)
    {
    }

    // ==================== 弹窗相关 ====================

    /**
     * 上报自定义权限弹窗已展示
     * 对应 showPermissionDialog 方法
     */
    static void reportDialogShown()
    {
    }

    /**
     * 上报跳转应用设置页面结果
     * 对应 monitorForegroundState 方法
     *
     * @param success true: 跳转成功  false: 跳转失败
     */
    public static void reportForegroundState(boolean success)
    {
    }

    /**
     * 上报用户点击弹窗确定按钮
     */
    public static void reportDialogConfirmed()
    {
    }

    /**
     * 上报用户点击"不再提醒"
     */
    public static void reportDontAskAgain()
    {
    }

    /**
     * 上报App退到后台
     */
    public static void reportBackground()
    {
    }

    /**
     * Counterpart of reportBackground; takes no arguments.
     */
    public static void reportForeground()
    {
    }

    // ==================== 生命周期相关 ====================

    public static void reportResume()
    {
    }

    public static void reportSessionEnd()
    {
    }

    /**
     * Takes a permission name and a status code in the same shape as reportPermissionResult.
     */
    public static void reportPermissionPrompt(String permission, int status)
    {
    }

    /**
     * 上报步骤状态
     * @param step 步骤常量（STEP_*）
     */
    public static void reportStep(int step)
    {
    }

    /**
     * Same parameter shape as reportPermissionPrompt: a permission name and a status code.
     */
    public static void reportPermissionSkip(String permission, int status)
    {
    }

    /**
     * 上报权限申请耗时
     * @param duration 耗时（毫秒）
     */
    public static void reportDuration(long duration)
    {
    }
}
