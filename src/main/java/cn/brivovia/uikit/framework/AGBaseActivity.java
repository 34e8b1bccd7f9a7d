package cn.brivovia.uikit.framework;

import android.support.v4.app.Fragment;

import com.selberix.framework.ui.BaseActivity;

/**
 * Base of the app's activities: a framework activity that hosts the pages started through the
 * Navigator. Back on the last page asks the activity to exit instead of closing it at once.
 */
public class AGBaseActivity extends BaseActivity {

    /**
     * The page on top of the fragment stack, or null.
     */
    public Fragment getCurrentFragment() {
        return getTopFragment();
    }

    @Override
    public void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            onExitRequested();
        } else {
            super.handleBack();
        }
    }

    /**
     * Back was pressed on the last page. By default the activity closes.
     */
    public void onExitRequested() {
        finishActivity();
    }
}
