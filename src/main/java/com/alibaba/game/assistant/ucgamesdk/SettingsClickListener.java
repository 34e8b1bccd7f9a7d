/*
 * Button handler for the no-network dialog. It opens the system settings screen from the manager's
 * stored activity, using request code 0, so onActivityCreate must have set that activity.
 */
package com.alibaba.game.assistant.ucgamesdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final UCSdkManager manager;

    SettingsClickListener(UCSdkManager manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        manager.activity.startActivityForResult(intent, 0);
    }

}
