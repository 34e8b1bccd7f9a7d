/*
 * Key listener for the permission dialog that consumes the back key, so back cannot close the
 * dialog.
 */
package cn.brivovia.library.permission;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final PermissionRequester owner;

    DialogKeyListener(PermissionRequester owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the event. Every other key returns false and keeps the default
        // dialog handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
