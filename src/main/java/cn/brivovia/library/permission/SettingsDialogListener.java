/*
 * Click handler for a settings prompt: it cancels the dialog, opens the app's permission settings
 * through PermissionUtils with the stored Context, then logs a warning.
 */
package cn.brivovia.library.permission;

import android.content.Context;
import android.content.DialogInterface;

final class SettingsDialogListener implements DialogInterface.OnClickListener {

    final Context context;

    SettingsDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is never read, so every button behaves the same.
        dialog.cancel();
        PermissionUtils.openPermissionSettings(context);
        PermissionUtils.LOGGER.warn("PermissionUtils", "showSettingsDialog");
    }
}
