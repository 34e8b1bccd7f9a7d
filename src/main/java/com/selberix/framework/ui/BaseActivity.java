/*
 * Base activity that joins the framework Environment's activity stack and tracks its own started
 * and resumed state. It turns intent extras into fragments: each tag is resolved through
 * FragmentRouter and pushed, by launch mode, into android.R.id.content on the back stack.
 * Back-stack entries are named by fragment class name, and both top-fragment lookups rely on this.
 * Pushes, dialogs and pops are reported to StatManager as "ctFragmentPath" with the old and new
 * top fragment. On each back-stack change, the top fragment is uncovered and the one below it
 * covered. Saved state keeps fragment class names so their modules can be loaded again.
 */
package com.selberix.framework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.StatManager;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.ServiceLocator;
import com.selberix.framework.tools.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    private static final String TAG = "BaseActivity";
    public static final String FRAGMENT_TAG_KEY = "ftag";
    /**
     * Taken from Framework when still null in onCreate or onResume. handleIntent may replace it
     * with a pushed fragment's environment.
     */
    private Environment environment = null;
    private boolean started = false;
    private boolean resumed = false;
    /**
     * Created on first onNewIntent and then reused.
     */
    private Handler mainHandler;
    public static final String LAUNCHER_MODE_KEY = "launcherMode";
    protected static final String SAVED_FRAGMENT_IDS_KEY = "save_instance_fragment_ids";
    public static final String DIALOG_TAG = "dialog";

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isStarted() {
        return started;
    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A value set through setEnvironment before onCreate takes precedence over the Framework
        // default.
        if (environment == null) {
            environment = Framework.getInstance().getEnvironment();
        }
        if (environment != null) {
            environment.pushToActivityStack(this);
        }

        // This runs before super.onCreate, so the saved fragment classes' modules are loaded
        // before the support library re-creates fragments from saved state.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState);
            onRestoreState(savedInstanceState);
        }

        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so the fragment manager is ready for pushFragment.
        handleIntent(this.getIntent());

        getSupportFragmentManager().addOnBackStackChangedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (environment == null) {
            environment = Framework.getInstance().getEnvironment();
        }
        if (environment != null) {
            // Each resume registers again through the IfNeed variant, unlike the plain push in
            // onCreate.
            environment.pushToActivityStackIfNeed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean isActivityResumed() {
        return resumed;
    }


    @Override
    public void finish() {
        super.finish();
        if (environment != null) {
            environment.removeActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeActivity is called both here and in finish, so an activity that calls finish
        // reaches it twice.
        if (environment != null) {
            environment.removeActivity(this);
        }
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (mainHandler != null) {
            // The new intent is not handled inside onNewIntent but posted to the main looper, so
            // it runs after this callback returns.
            mainHandler.post(new DeferredActivityStart(this, intent));
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String[] fragmentTags = null;
        // If reading the extras throws, the method returns before setIntent, and the activity
        // keeps its old intent.
        try {
            fragmentTags = intent.getStringArrayExtra(FRAGMENT_TAG_KEY);
        } catch (Exception e) {
            return;
        }
        setIntent(intent);
        // Read in parallel with fragmentTags, so it must be at least as long: tags {"a","b"} with
        // modes {1,3} push "a" in mode 1 and "b" in mode 3.
        int[] launcherMode = intent.getIntArrayExtra(LAUNCHER_MODE_KEY);
        if (fragmentTags != null) {
            for (int i = 0; i < fragmentTags.length; i++) {
                if (TextUtils.isEmpty(fragmentTags[i])) {
                    continue;
                }

                BaseFragment fragment = FragmentRouter.takeCachedFragment(fragmentTags[i]);
                if (fragment == null) {
                    // return, not continue: a tag with no cached fragment stops all later tags
                    // too.
                    return;
                }
                pushFragment(fragment, launcherMode[i]);
                if (fragment.getEnvironment() != null) {
                    // When several pushed fragments carry an environment, the last one wins.
                    setEnvironment(fragment.getEnvironment());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Holds the class names of every fragment, with each fragment's child fragments listed
        // after it, depth first.
        ArrayList<String> fragmentClassNames = collectFragmentIds(getSupportFragmentManager());
        if (fragmentClassNames != null && fragmentClassNames.size() != 0) {
            outState.putStringArrayList(SAVED_FRAGMENT_IDS_KEY, fragmentClassNames);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns null, not an empty list, when the manager holds no fragments; callers check for
     * both.
     */
    private ArrayList<String> collectFragmentIds(FragmentManager fm) {
        ArrayList<String> savedFragmentsIds = null;
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() != 0) {
            savedFragmentsIds = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    savedFragmentsIds.add(fragment.getClass().getName());
                    ArrayList<String> subPosition = collectFragmentIds(
                            fragment.getChildFragmentManager());
                    if (subPosition != null && subPosition.size() != 0) {
                        savedFragmentsIds.addAll(subPosition);
                    }
                }
            }
        }
        return savedFragmentsIds;
    }

    private void restoreFragments(Bundle savedInstanceState) {
        ArrayList<String> fragmentStack = savedInstanceState.getStringArrayList(SAVED_FRAGMENT_IDS_KEY);
        if (fragmentStack == null || fragmentStack.size() == 0 || FragmentRouter.getInstance() == null) {
            return;
        }
        for (int i = 0; i < fragmentStack.size(); i++) {
            // Modules are loaded one by one in saved order; nothing is pushed here.
            FragmentRouter.getInstance().loadModuleSync(fragmentStack.get(i));
        }
    }

    protected void pushFragment(BaseFragment fragment, int launchMode) {
        LogUtils.debug(TAG, String.format("pushFragment name=%s, mode=%d",
                fragment.getClass().getSimpleName(), launchMode));
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();

            if (fragment.isUseAnim()) {
                t.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
            }
            String tag = fragment.getClass().getName();
            switch (launchMode) {
                case 2: {
                    // pop back to an existing instance of the same fragment class
                    BaseFragment frag = (BaseFragment)fm.findFragmentByTag(tag);
                    // With flag 0 the found entry stays on top and entries above it are popped.
                    // The new instance is dropped, and only its arguments reach the old one
                    // through beforePopBackStackTo.
                    if (frag != null) {
                        frag.beforePopBackStackTo(fragment.getBundleArguments());
                        try {
                            fm.popBackStack(tag,0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    break;
                }
            }
            // Nothing is pushed if this instance is already the fragment in its getContainer()
            // view.
            if (fragment != fm.findFragmentById(fragment.getContainer())) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("fragment_stack_operation_type", "fragment_stack_push_operation");
                // Read before commit, so this is the fragment about to be covered.
                Fragment secondFragment = getTopFragment();
                if (secondFragment != null) {
                    map.put("fragment_stack_top_second_fragment", secondFragment.getClass().getCanonicalName());
                }
                // mode 3 adds on top of the current fragment instead of replacing it
                if (launchMode == 3) {
                    t.add(android.R.id.content, fragment, tag);
                } else {
                    t.replace(android.R.id.content, fragment, tag);
                }
                // The entry name equals the fragment tag (its class name); getTopFragment and
                // getFragmentAt find fragments by this name.
                t.addToBackStack(tag);
                map.put("fragment_stack_top_first_fragment", fragment.getClass().getCanonicalName());
                // getBundleArguments must not be null here.
                map.put("fragment_section_name", fragment.getBundleArguments().getString("fragment_section_name"));
                ServiceLocator.getInstance().getService(
                        StatManager.class).addStat("ctFragmentPath", map);
                if (!isFinishing()) {
                    // Allowing state loss lets a push after onSaveInstanceState go through. While
                    // finishing, nothing is committed, but the stat is already recorded.
                    t.commitAllowingStateLoss();
                }
            }
        }
    }

    public void showDialog(DialogFragment dialog) {
        if (dialog != null) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("fragment_stack_operation_type", "fragment_stack_push_operation");
            Fragment secondFragment = getTopFragment();
            if (secondFragment != null) {
                map.put("fragment_stack_top_second_fragment", secondFragment.getClass().getCanonicalName());
            }
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // The dialog is shown under DIALOG_TAG without a back-stack entry, so getTopFragment
            // does not see it.
            dialog.show(t, DIALOG_TAG);
            map.put("fragment_stack_top_first_fragment", dialog.getClass().getCanonicalName());
            ServiceLocator.getInstance().getService(
                    StatManager.class).addStat("ctFragmentPath", map);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getTopFragment();
        if (fragment instanceof BaseFragment) {
            // A top BaseFragment that returns true consumes the press, and no pop or finish
            // follows.
            boolean isConsumed = ((BaseFragment) fragment).onBackPressed();
            if (isConsumed) {
                return;
            }
        }
        handleBack();
    }

    public void handleBack() {
        // With zero or one entry the activity finishes instead of popping, so the last fragment is
        // never popped off the stack.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finishActivity();
        } else {
            try {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("fragment_stack_operation_type", "fragment_stack_pop_operation");
                Fragment firstFragment = getTopFragment();
                if (firstFragment != null) {
                    map.put("fragment_stack_top_first_fragment", firstFragment.getClass().getCanonicalName());
                }
                // The top is read before and after this pop, so the stat holds the fragment that
                // left and the one now on top. If anything throws, the stat is not sent.
                super.onBackPressed();
                Fragment secondFragment = getTopFragment();
                if (secondFragment != null) {
                    map.put("fragment_stack_top_second_fragment", secondFragment.getClass().getCanonicalName());
                }
                ServiceLocator.getInstance().getService(
                        StatManager.class).addStat("ctFragmentPath", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    public Fragment getTopFragment() {
        Fragment topFragment = null;
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            // Null when the back stack is empty or no fragment has the last entry's name.
            int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
            if (index >= 0) {
                // the fragment manager lists added fragments only: a replaced one is found by its back stack tag
                topFragment = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(index).getName());
            }
        }
        return topFragment;
    }

    @Override
    public void onBackStackChanged() {
        // This runs after each push or pop. Example: with count 3, entry 2 is uncovered if marked
        // covered, and entry 1 is covered. Entries below count-2 are left alone.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        LogUtils.debug("hideFragment", String.format("onBackStackChanged activity=%s\uff0c" +
                "backstack count=%d", this.getClass().getSimpleName(), backStackCount));
        BaseFragment fragment = getFragmentAt(backStackCount - 1);
        if (fragment != null) {
            // The covered flag keeps onCover and onUncover from firing twice in a row for the same
            // fragment.
            if (fragment.isCovered()) {
                fragment.onUncover();
                fragment.setCovered(false);
            }
            if (backStackCount > 1) {
                BaseFragment coveredFragment = getFragmentAt(backStackCount - 2);
                if (coveredFragment != null && !coveredFragment.isCovered()) {
                    coveredFragment.onCover();
                    coveredFragment.setCovered(true);
                }
            }
        }
    }

    protected BaseFragment getFragmentAt(int index) {
        BaseFragment baseFragment = null;
        // Out-of-range indexes give null. A fragment that is not a BaseFragment makes the cast
        // throw, which is caught, so the result is null.
        if (index >= 0 && index < getSupportFragmentManager().getBackStackEntryCount()) {
            try {
                baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(index).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseFragment;
    }
}
