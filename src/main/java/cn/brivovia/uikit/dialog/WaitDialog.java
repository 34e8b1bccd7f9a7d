package cn.brivovia.uikit.dialog;

import android.app.Activity;

/**
 * The spinning dialog under the name the share code uses: showDialog and dismissDialog are
 * showSpinning and dismissSpinning.
 */
public class WaitDialog extends SpinningDialog {

    public WaitDialog(Activity activity) {
        super(activity);
    }

    public void showDialog() {
        showSpinning();
    }

    public void dismissDialog() {
        dismissSpinning();
    }
}
