/*
 * Base for framework fragments that reach the rest of the app through an injected Environment and,
 * when loaded from a module, through that module's resources. The messaging and notification
 * helpers forward to the Environment and do nothing while it is null. Notification names come from
 * a @RegisterNotifications annotation on the subclass; they are registered in onCreate and
 * unregistered in onDestroy. A source result listener set by the opener is delivered once, posted
 * to the main thread after onResume. getContext and getLayoutInflater throw until setModuleEntry
 * is called, and for module types other than 1 they return a wrapper that pairs the current
 * activity with module resources.
 */
package com.selberix.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterNotifications;
import com.selberix.framework.module.IModuleComponent;
import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.tools.LogUtils;

/**
 * 基础的Fragment, 所有的Fragment都可以从此继承
 *
 * @see android.support.v4.app.Fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, INotify, IModuleComponent {
    private static final String TAG = "BaseFragment";

    public static final int LAUNCHER_MODE_NORMAL = 0;
    public static final int LAUNCHER_MODE_REUSE = 1;
    public static final int LAUNCHER_MODE_POP_BACK_STACK = 2;
    public static final int LAUNCHER_MODE_ADD_STACK = 3;

    /**
     * These four stay 0 until setCustomAnimations stores resource ids.
     */
    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    /**
     * Starts as an empty Bundle, so getBundleArguments returns null only after
     * setBundleArguments(null).
     */
    private Bundle mBundle = new Bundle();

    private IBundleArgumentListener mBundleArgumentListener;

    private IResultListener mIntentResultListener;

    private Environment mEnv;

    /**
     * Package-private so DeferredResultDispatch can deliver the result and then clear it.
     */
    IResultListener mSourceResultListener;

    /**
     * Fragment所在的模块入口
     */
    private IModuleEntry mModuleEntry;

    /**
     * 是否有动画
     */
    private boolean mUseAnim;

    /**
     * 点击条目（ListView、GridView）的冷却时间
     */
    private static final long ITEM_CLICK_COOLING_TIME_IN_MS = 500;

    /**
     * 上次点击条目（ListView、GridView）的时间
     */
    private long mLastItemClickTimeInMS;

    /**
     * 该字段为一个容器id
     * 子类重写此方法返回一个容器id, 用来指定FragmentTransaction的时候，哪个容器来装Fragment
     *
     * @return 容器id
     */
    public int getContainer() {
        // The default is the activity's content root, so the fragment fills the window unless a
        // subclass names another container.
        return android.R.id.content;
    }

    /**
     * 承载该Fragment的Activity
     *
     * @return 宿主Activity的类
     */
    public abstract Class getHostActivity();

    /**
     * 设置本Fragment是否需要动画
     *
     * @param useAnim 如果需要设置为true， 如果不需要设置为false
     */
    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    /**
     * Fragment是否需要动画
     *
     * @return 如果需要设置为true， 如果不需要设置为false
     */
    public boolean isUseAnim() {
        return mUseAnim;
    }

    /**
     * 设置进入、退出以及出栈时的动画资源
     *
     * @param enter    进入动画
     * @param exit     退出动画
     * @param popEnter 出栈时的进入动画
     * @param popExit  出栈时的退出动画
     */
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    /**
     * 不建议设置
     *
     * @param bundle bundle
     */
    @Override
    @Deprecated
    public void setArguments(Bundle bundle) {
        // Only delegates. Data for this class goes through setBundleArguments, which keeps it in
        // mBundle rather than in the Fragment arguments.
        super.setArguments(bundle);
    }

    /**
     * 设置Fragment的节点数据
     *
     * @param bundle 你需要设置的数据
     */
    public void setBundleArguments(Bundle bundle) {
        // Stores the reference without copying it and without calling notifyArgumentChanged.
        mBundle = bundle;
    }

    /**
     * 获取当前数据
     *
     * @return 当前数据
     */
    public Bundle getBundleArguments() {
        return mBundle;
    }

    /**
     * 设置当前Fragment的打开源Fragment的结果监听器
     *
     * @param resultListener 结果监听器
     * @see IResultListener
     */
    public void setSourceResultListener(IResultListener resultListener) {
        this.mSourceResultListener = resultListener;
    }

    /**
     * 获得该Fragment的结果返回监听器
     *
     * @return 返回注册的结果监听器
     */
    public IResultListener getSourceResultListener() {
        return mSourceResultListener;
    }

    /**
     * 该Fragment的名称
     *
     * @return Fragment的绑定名称
     */
    public String getName() {
        // The fully qualified class name, also used in the exception messages of the module
        // methods.
        return this.getClass().getName();
    }

    /**
     * 设置本Fragment返回的结果, 传递给源结果返回监听器
     *
     * @param bundle 数据包
     * @see IResultListener
     */
    public void setResultBundle(Bundle bundle) {
        // Dropped silently when no listener has been set through setResultListener.
        if (mIntentResultListener != null) {
            mIntentResultListener.setResult(bundle);
        }
    }

    /**
     * 给当前Fragment设置IntentResultListener
     *
     * @param intentResultListener IntentResultListener的实例
     * @see IResultListener
     */
    void setResultListener(IResultListener intentResultListener) {
        this.mIntentResultListener = intentResultListener;
    }

    public IResultListener getResultListener() {
        return mIntentResultListener;
    }

    /**
     * 设置BundleArgument变化的监听器
     *
     * @param l 监听器
     */
    public void setBundleArgumentListener(IBundleArgumentListener l) {
        mBundleArgumentListener = l;
    }

    @Override
    public void setEnvironment(Environment environment) {
        mEnv = environment;
    }

    @Override
    public Environment getEnvironment() {
        return mEnv;
    }

    /**
     * Like all the messaging helpers below, this does nothing while no Environment is set.
     */
    public void sendMessage(String mid) {
        if (mEnv != null) {
            mEnv.sendMessage(mid);
        }
    }

    public void sendMessage(String mid, Bundle args) {
        if (mEnv != null) {
            mEnv.sendMessage(mid, args);
        }
    }

    public void sendMessageForResult(String mid, Bundle args, IResultListener resultListener) {
        if (mEnv != null) {
            mEnv.sendMessageForResult(mid, args, resultListener);
        }
    }

    /**
     * Returns null both when there is no Environment and when the call yields null, so callers
     * can't tell those cases apart.
     */
    public Bundle sendMessageSync(String mid, Bundle args) {
        if (mEnv != null) {
            return mEnv.sendMessageSync(mid, args);
        }
        return null;
    }

    public void sendNotification(String name, Bundle body) {
        if (mEnv != null) {
            mEnv.sendNotification(Notification.create(name, body));
        }
    }

    public void registerNotification(String name, INotify notify) {
        if (mEnv != null) {
            mEnv.registerNotification(name, notify);
        }
    }

    public void unregisterNotification(String name, INotify notify) {
        if (mEnv != null) {
            mEnv.unregisterNotification(name, notify);
        }
    }

    /**
     * 注册通知
     */
    private void registerNotification() {
        // Registers this fragment as the INotify for each annotated name, so onNotify receives
        // them. With no annotation the array is empty and nothing is registered.
        String[] notification = getNotification();
        if (mEnv != null) {
            for (int ix = 0; ix < notification.length; ix++) {
                mEnv.registerNotification(notification[ix], this);
            }
        }
    }

    /**
     * 反注册通知
     */
    private void unregisterNotification() {
        String[] notification = getNotification();
        if (mEnv != null) {
            for (int ix = 0; ix < notification.length; ix++) {
                mEnv.unregisterNotification(notification[ix], this);
            }
        }
    }

    /**
     * 注册的通知
     *
     * @return 需要处理的通知
     */
    private String[] getNotification() {
        // Starts empty so callers can loop without a null check. The annotation is looked up on
        // the runtime subclass, not on BaseFragment.
        String[] ss = new String[0];
        try {
            RegisterNotifications annotation = this.getClass().getAnnotation(RegisterNotifications.class);
            if (annotation != null) {
                ss = annotation.value();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Hides the keyboard first, then lets the current activity handle back as if the key had been
     * pressed.
     */
    public void goBack() {
        if (mEnv.getCurrentActivity() != null) {
            hideKeyboard();
            mEnv.getCurrentActivity().onBackPressed();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Prefers the Environment's current activity and falls back to the attached one. Hiding
        // needs the window token of the focused view, so nothing happens when no view has focus.
        Activity activity = null;
        if (mEnv != null) activity = mEnv.getCurrentActivity();
        if (activity == null) activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            IBinder iBinder = activity.getCurrentFocus().getWindowToken();
            if (iBinder != null) {
                hideKeyboard(activity, iBinder);
            }
        }
    }

    private boolean hideKeyboard(Context context, IBinder iBinder) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Short-circuits: true only when the manager exists, is active and actually hid the
        // keyboard.
        return manager != null && manager.isActive() && manager.hideSoftInputFromWindow(iBinder, 0);
    }

    /**
     * 返回键的处理，子类可重写，默认返回false
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 子类可重写的回调，默认不做处理
     *
     * @param bundle 数据
     */
    public void beforePopBackStackTo(Bundle bundle) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before registerNotification, which registers nothing while mEnv is still null.
        if (mEnv == null) {
            Framework.getInstance().getEnvironment().reInitFragment(this);
        }
        registerNotification();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 消费点击事件，避免传递到下层视图
        view.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume checks for a pending result from a fragment this one opened.
        performResultListener();
    }

    private void performResultListener() {
        if (mSourceResultListener != null &&
                mEnv.getCurrentActivity() != null) {
            // Posting instead of running inline lets onResume and the current main-thread work
            // finish before the result is delivered.
            new android.os.Handler(Looper.getMainLooper()).post(new DeferredResultDispatch(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration, using the same annotation names.
        unregisterNotification();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only records the time once 500 ms have passed since the last recorded click. With a
        // click recorded at 1000, a click at 1300 leaves it alone (300 < 500), and one at 1600
        // records 1600.
        if (overCoolingTime()) {
            mLastItemClickTimeInMS = System.currentTimeMillis();
        }
    }

    private boolean overCoolingTime() {
        return System.currentTimeMillis() - mLastItemClickTimeInMS >= ITEM_CLICK_COOLING_TIME_IN_MS;
    }

    @Override
    public void onNotify(Notification notification) {
    }

    void notifyArgumentChanged(Bundle bundle) {
        if (mBundleArgumentListener != null) {
            mBundleArgumentListener.onBundleArgumentsChanged(bundle);
        }
    }

    // -----------------------------------------module支持-------------------------------------

    private ActivityContextWrapper mActivityContextWrapper;

    @Override
    public void setModuleEntry(IModuleEntry moduleEntry) {
        // The entry can be set only once; a second call throws even when it passes the same entry.
        if (mModuleEntry != null) {
            throw new IllegalArgumentException("Module entry has already set!");
        }
        mModuleEntry = moduleEntry;
    }

    @Override
    public Context getContext() {
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("getContext,  mModuleEntry is null, className = %s", getName()));
        }

        Activity activity = mEnv.getCurrentActivity();

        Context context;
        // Type 1 uses the activity as it is; any other type needs the module's resources, theme
        // and inflater.
        if (mModuleEntry.getModuleType() == 1) {
            context = activity;
        } else {
            // isSameActivity compares references, so after the current activity changes (for
            // example, it is recreated), the next call replaces the old wrapper.
            if (mActivityContextWrapper == null || !mActivityContextWrapper.isSameActivity(activity)) {
                mActivityContextWrapper = new ActivityContextWrapper(activity, mModuleEntry.getContext());
            }
            context = mActivityContextWrapper;
        }

        return context;
    }

    @Override
    public String getModuleRootPath() {
        // Like the two getters below, this needs setModuleEntry to have been called first.
        return mModuleEntry.getModuleRootPath();
    }

    @Override
    public String getModuleDataPath() {
        return mModuleEntry.getModuleDataPath();
    }

    @Override
    public String getModuleSoPath() {
        return mModuleEntry.getModuleSoPath();
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("getLayoutInflater,  mModuleEntry is null, className = %s", getName()));
        }

        LayoutInflater layoutInflater;
        if (mModuleEntry.getModuleType() == 1) {
            layoutInflater = super.getLayoutInflater(savedInstanceState);
        } else {
            // For these modules getContext returns the wrapper, whose getSystemService clones the
            // module's inflater onto it, so layouts resolve against module resources.
            layoutInflater = LayoutInflater.from(getContext());

        }

        return layoutInflater;
    }

    public BaseFragment loadFragment(String className) {
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("loadFragment,  mModuleEntry is null, className = %s", getName()));
        }

        BaseFragment fragment = mModuleEntry.loadFragment(className);
        // The new fragment shares this Environment, so its onCreate skips reInitFragment and its
        // helpers work at once.
        fragment.setEnvironment(mEnv);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        Configuration configuration = newConfig;

        // Pushes the new configuration into the Resources that getResources() returns, keeping the
        // current display metrics.
        getResources().updateConfiguration(configuration, dm);
    }

    public BaseDialogFragment loadDialogFragment(String className) {
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("loadDialogFragment,  mModuleEntry is null, className = %s", getName()));
        }

        BaseDialogFragment dialogFragment = mModuleEntry.loadDialogFragment(className);
        // As in loadFragment, the dialog gets this fragment's Environment before it is shown.
        dialogFragment.setEnvironment(mEnv);

        return dialogFragment;
    }

    // - - - - - - - - - - - - - - - - Below for cover/uncover - - - - - - - - - - - - - - - - - -
    /**
     * Fragment是否被Cover
     */
    private boolean mCovered;

    /**
     * Fragment是否被Cover
     */
    public boolean isCovered() {
        // Only a flag set by callers; onCover and onUncover don't change it.
        return mCovered;
    }

    /**
     * 设置当前Fragment的Cover状态
     */
    public void setCovered(boolean covered) {
        mCovered = covered;
    }

    /**
     * 当Fragment被Cover的时候
     */
    public void onCover() {
        // The base only logs; subclasses add behaviour.
        LogUtils.debug(TAG, String.format("onCover class=%s", getClass().getSimpleName()));
    }

    /**
     * 当Fragment的Cover被移开时
     */
    public void onUncover() {
        LogUtils.debug(TAG, String.format("onUncover class=%s", getClass().getSimpleName()));
    }

    // -- - - - - - - - - - - - -- - Above for cover/uncover - -  - - - - - - - - - - - - - - - - -

}
