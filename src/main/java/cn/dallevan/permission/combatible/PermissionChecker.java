/*
 * Answers app-op questions through a checker chosen once at class load. On API 23 and above every
 * call is forwarded to AppOpsChecker. Below 23 resolveOp returns null and both checks return
 * STATE_DENIED whatever the arguments.
 */
package cn.dallevan.permission.combatible;

import android.content.Context;
import android.os.Build;

public final class PermissionChecker {

    public static final int STATE_ALLOWED = 0;
    public static final int STATE_DENIED = 1;
    public static final int STATE_DEFAULT = 3;
    /**
     * Assigned only in the static block below and never reassigned, so every call in the process
     * uses the same implementation.
     */
    private static DefaultChecker checker;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checker = new Api23Checker();
        } else {
            checker = new DefaultChecker();
        }
    }

    private PermissionChecker(){

    }

    /**
     * Pre-API-23 behaviour, also the base class: no permission maps to an op, and each check
     * reports STATE_DENIED.
     */
    private static class DefaultChecker{
        DefaultChecker() {
        }

        public String resolveOp(String perm) {
            return null;
        }

        public int checkOpWithUid(Context context, String macro, int uid, String callingPackage) {
            return STATE_DENIED;
        }

        public int checkOpForPackage(Context context, String macro, String callingPackage) {
            return STATE_DENIED;
        }
    }

    /**
     * Overrides all three DefaultChecker methods, so no pre-23 default leaks through on API 23 and
     * above.
     */
    private static class Api23Checker extends DefaultChecker {
        Api23Checker() {
        }

        @Override
        public String resolveOp(String perm) {
            return AppOpsChecker.resolveOp(perm);
        }

        @Override
        public int checkOpWithUid(Context context, String macro, int uid, String callingPackage) {
            return AppOpsChecker.checkOpWithUid(context,macro, uid, callingPackage);
        }

        @Override
        public int checkOpForPackage(Context context, String macro, String callingPackage){
            return AppOpsChecker.checkOpForPackage(context,macro,callingPackage);
        }
    }

    /**
     * May return null, always so below API 23, and callers must handle it before passing the op to
     * the check methods.
     */
    public static String resolveOp(String perm){
        return checker.resolveOp(perm);
    }

    public static int checkOpWithUid(Context context, String macro, int uid, String callingPackage) {
        return checker.checkOpWithUid(context, macro, uid, callingPackage);
    }

    public static int checkOpForPackage(Context context, String macro, String callingPackage){
        return checker.checkOpForPackage(context, macro, callingPackage);
    }

}
