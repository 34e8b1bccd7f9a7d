/*
 * Immutable holder of three request options. It is built either from explicit values through
 * Builder or from the saved preference through fromPreferences.
 */
package cn.brivovia.library.permission;

import android.content.Context;
import android.content.Intent;

public class PermissionOptions {


    public final boolean autoOpen;
    public final boolean showDialog;
    public final int flags;

    private PermissionOptions(boolean autoOpen, boolean showDialog, int flags) {
        this.autoOpen = autoOpen;
        this.showDialog = showDialog;
        this.flags = flags;
    }

    public static class Builder {

        private final boolean autoOpen;
        private final boolean showDialog;
        private final int flags;


        public Builder(boolean autoOpen, boolean showDialog, int flags) {
            this.autoOpen = autoOpen;
            this.showDialog = showDialog;
            this.flags = flags;
        }

        /**
         * Reads DISABLE_DIALOG_KEY (default false) and passes its negation as autoOpen, false as
         * showDialog and FLAG_ACTIVITY_NEW_TASK as flags. With nothing saved, autoOpen is true.
         */
        public static PermissionOptions fromPreferences(Context context) {
            boolean disableDialog = PermissionUtils.getConfigBoolean(context, PermissionConstants.DISABLE_DIALOG_KEY, false);
            boolean showDialog = !disableDialog;

            return new PermissionOptions(showDialog, false, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public PermissionOptions build() {

            return new PermissionOptions(autoOpen, showDialog, flags);
        }
    }
}
