/*
 * Routes app-ops queries to one implementation, picked once in the static initializer from the
 * running API level. From API 23 the calls go through AppOpsHelper to AppOpsManager. Below it, the
 * base class answers without asking the system: a null op name and STATE_IGNORED.
 */
package cn.brivovia.library.permission.combatible;

import android.content.Context;

public final class AppOpsCompat {
    private static AppOpsCompatBase impl;
    /**
     * These match AppOpsManager's MODE_ALLOWED, MODE_IGNORED and MODE_DEFAULT values, so a mode
     * returned by noteOp compares directly with them.
     */
    public static final int STATE_ALLOWED = 0;
    public static final int STATE_IGNORED = 1;
    public static final int STATE_DEFAULT = 3;

    static {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            impl = new AppOpsCompatApi23();
        } else {
            impl = new AppOpsCompatBase();
        }
    }

    private AppOpsCompat() {
    }

    public static String toOpName(String permission) {
        return impl.toOpName(permission);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        return impl.noteOp(context, op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String packageName) {
        return impl.noteProxyOp(context, op, packageName);
    }

    private static class AppOpsCompatBase {
        AppOpsCompatBase() {
        }

        public String toOpName(String permission) {
            return null;
        }

        /**
         * Reporting ignored makes callers treat the op as not allowed on releases without this
         * API.
         */
        public int noteOp(Context context, String op, int uid, String packageName) {
            return STATE_IGNORED;
        }

        public int noteProxyOp(Context context, String op, String packageName) {
            return STATE_IGNORED;
        }
    }

    private static class AppOpsCompatApi23 extends AppOpsCompatBase {
        AppOpsCompatApi23() {

        }

        @Override
        public String toOpName(String permission) {
            return AppOpsHelper.permissionToOpName(permission);
        }

        @Override
        public int noteOp(Context context, String op, int uid, String packageName) {
            return AppOpsHelper.noteOpCompat(context, op, uid, packageName);
        }

        @Override
        public int noteProxyOp(Context context, String op, String packageName) {
            return AppOpsHelper.noteProxyOpCompat(context, op, packageName);
        }
    }
}
