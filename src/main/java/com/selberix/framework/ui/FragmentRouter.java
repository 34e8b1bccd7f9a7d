/*
 * Opens fragments and dialog fragments by name, and loads fragment instances by name, resolving
 * each name to a module entry through a name-to-module map that registerFragments fills. When the
 * module is not loaded yet, the request is cached on the entry as an operation and an asynchronous
 * load is started; nothing is shown at that point. Otherwise the entry builds the fragment, the
 * router sets its environment, bundle, listener and animation, and startFragments pushes it into
 * the current BaseActivity or starts its host activity through an intent. Fragments sent by intent
 * are parked in a static cache keyed by name until takeCachedFragment removes them.
 * setModuleManager and setEnvironment must run before any open or load call, since those
 * dereference both fields.
 */
package com.selberix.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.ILoadFragmentListener;
import com.selberix.framework.basic.IResultListener;
import com.selberix.framework.basic.ServiceLocator;
import com.selberix.framework.basic.StatManager;
import com.selberix.framework.module.IModuleComponent;
import com.selberix.framework.module.IModuleEntry;
import com.selberix.framework.module.ModuleManager;
import com.selberix.framework.module.request.FragmentLaunchRequest;
import com.selberix.framework.module.request.FragmentLoadOperation;
import com.selberix.framework.module.request.FragmentsLaunchRequest;
import com.selberix.framework.module.request.ModuleRequest;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Fragment打开管理器。
 */
public class FragmentRouter {

	/**
	 * Static, so it is shared by every router; holds fragments handed to a host activity that is
	 * being started, keyed by getName(). An entry stays until takeCachedFragment removes it, and a
	 * later fragment with the same name replaces it.
	 */
	private static HashMap<String, BaseFragment> fragmentCache = new HashMap<String, BaseFragment>(2);
	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently constructed
	 * router.
	 */
	private static FragmentRouter instance;
	private ModuleManager moduleManager;
	private Environment environment;
	/**
	 * Filled only by registerFragments. A name that was never registered maps to null, and
	 * findModuleEntry then falls back to the default entry.
	 */
	private HashMap<String, String> fragmentModuleMap = new HashMap<String, String>(2);

	/**
	 * constructor
	 */
	public FragmentRouter() {
		instance = this;
	}

	public void setModuleManager(ModuleManager moduleManager) {
		this.moduleManager = moduleManager;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Only the loaded case opens anything now; the unloaded case keeps every argument in a
	 * FragmentLaunchRequest so the open can be replayed later. A null from loadFragment ends the
	 * call with no callback and no error.
	 */
	public void openFragmentWithResult(String fragmentName, Bundle bundle, IResultListener resultListener, boolean useAnimation,
									   int launcherMode) {
		String moduleName = getModuleName(fragmentName);
		IModuleEntry moduleEntry = findModuleEntry(moduleName);
		if (!moduleEntry.isLoaded()) {
			FragmentLaunchRequest request = new FragmentLaunchRequest(fragmentName, bundle, resultListener, useAnimation,
					launcherMode);
			moduleEntry.cacheOperation(request);
			loadModuleIfNotLoaded(moduleEntry);
		} else {
			BaseFragment fragment = moduleEntry.loadFragment(fragmentName);
			if (fragment != null) {
				fragment.setEnvironment(environment);
				// A null bundle skips the call, so whatever arguments the fragment already has are
				// left as they are.
				if (null != bundle) {
					fragment.setBundleArguments(bundle);
				}
				fragment.setResultListener(resultListener);
				fragment.setUseAnim(useAnimation);
				fragment.hideKeyboard();
				// The single fragment is wrapped in one-element arrays so that it goes through the
				// same host-activity logic as openFragments.
				startFragments(environment.getCurrentActivity(), new BaseFragment[]{fragment},
						new int[]{launcherMode});
			}
		}
	}

	/**
	 * All names are resolved against the module of the first name only, so every fragment in one
	 * call must belong to that module. An empty name array fails at fragmentNames[0]. Animation is
	 * turned off for every fragment.
	 */
	public void openFragments(String[] fragmentNames, Bundle[] bundles, int[] launcherModes) {
		if (fragmentNames.length != bundles.length || fragmentNames.length != launcherModes.length) {
			new Throwable("fragment and bundle have different length!");
		}
		String moduleName = getModuleName(fragmentNames[0]);
		IModuleEntry moduleEntry = findModuleEntry(moduleName);
		if (!moduleEntry.isLoaded()) {
			// 缓存是为了模块加载成功后可以再次打开
			FragmentsLaunchRequest request = new FragmentsLaunchRequest(fragmentNames, bundles, launcherModes);
			moduleEntry.cacheOperation(request);
			loadModuleIfNotLoaded(moduleEntry);
		} else {
			// Names that loadFragment returns null for are skipped together with their launcher
			// modes, so the indices stay aligned.
			BaseFragment[] fragments = new BaseFragment[fragmentNames.length];
			int[] modes = new int[fragmentNames.length];
			int count = 0;
			for (int i = 0; i < fragmentNames.length; i++) {
				BaseFragment fragment = moduleEntry.loadFragment(fragmentNames[i]);
				if (fragment != null) {
					// Example: for names A, B and C where B loads as null, fragments becomes [A,
					// C], modes becomes [modeA, modeC] and count is 2; copyOf then trims off the
					// unused tail.
					fragments[count] = fragment;
					modes[count] = launcherModes[i];
					count++;
					fragment.setEnvironment(environment);
					if (null != bundles[i]) {
						fragment.setBundleArguments(bundles[i]);
					}
					fragment.setUseAnim(false);
					fragment.hideKeyboard();
				}
			}
			// If no name loads, count stays 0 and nothing starts, which also keeps startFragments
			// from reading fragments[0] of an empty array.
			if (count > 0) {
				startFragments(environment.getCurrentActivity(), Arrays.copyOf(fragments, count),
						Arrays.copyOf(modes, count));
			}
		}
	}

	/**
	 * When isLoaded is false but isNotLoad is also false, only the cached operation is added and
	 * no second asynchronous load is requested.
	 */
	private void loadModuleIfNotLoaded(IModuleEntry moduleEntry) {
		if (moduleEntry.isNotLoad()) {
			moduleEntry.loadModuleAsyn();
		}
	}

	/**
	 * The whole call does nothing, with no callback, unless the current activity is a
	 * BaseActivity. The dialog is shown through showDialog, with no animation or keyboard
	 * handling.
	 */
	public void openDialogFragment(String dialogFragmentName, Bundle bundle, IResultListener resultListener) {
		if (environment.getCurrentActivity() instanceof BaseActivity) {
			String moduleName = getModuleName(dialogFragmentName);
			IModuleEntry moduleEntry = findModuleEntry(moduleName);
			if (!moduleEntry.isLoaded()) {
				// 缓存是为了模块加载成功后可以再次打开
				ModuleRequest request = new ModuleRequest(dialogFragmentName, bundle, resultListener);
				moduleEntry.cacheOperation(request);
				loadModuleIfNotLoaded(moduleEntry);
			} else {
				BaseDialogFragment dialog = moduleEntry.loadDialogFragment(dialogFragmentName);
				if (dialog != null) {
					dialog.setEnvironment(environment);
					if (null != bundle) {
						dialog.setBundleArguments(bundle);
					}
					dialog.setResultListener(resultListener);
					((BaseActivity) environment.getCurrentActivity()).showDialog(dialog);
				}
			}
		}
	}

	/**
	 * Unlike openFragmentWithResult, this always goes through startFragment, so an activity is
	 * started even when the host is already in front; it takes no result listener.
	 */
	public void openFragmentWithFlags(String fragmentName, Bundle bundle, boolean useAnimation, int flags) {

		String moduleName = getModuleName(fragmentName);
		IModuleEntry moduleEntry = findModuleEntry(moduleName);
		if (!moduleEntry.isLoaded()) {
			FragmentLaunchRequest request = new FragmentLaunchRequest(fragmentName, bundle, useAnimation, flags);
			moduleEntry.cacheOperation(request);
			loadModuleIfNotLoaded(moduleEntry);
		} else {
			BaseFragment fragment = moduleEntry.loadFragment(fragmentName);
			if (fragment != null) {
				fragment.setEnvironment(environment);
				if (null != bundle) {
					fragment.setBundleArguments(bundle);
				}
				fragment.setUseAnim(useAnimation);
				fragment.hideKeyboard();
				startFragment(environment.getCurrentActivity(), fragment, flags);
			}
		}
	}

	/**
	 * Returns null for any name that registerFragments never mapped.
	 */
	private String getModuleName(String fragmentName) {
		return fragmentModuleMap.get(fragmentName);
	}

	/**
	 * On a miss, including a null name, the module manager's default entry is returned instead.
	 */
	private IModuleEntry findModuleEntry(String fragmentName) {
		IModuleEntry moduleEntry = moduleManager.getModuleEntry(fragmentName);
		if (moduleEntry == null) {
			moduleEntry = moduleManager.getDefaultEntry();
		}
		return moduleEntry;
	}

	/**
	 * A null or empty array is ignored. A name registered again keeps only the later module name,
	 * and moduleName itself is not checked.
	 */
	public void registerFragments(String moduleName, String[] fragmentNames) {
		if (null == fragmentNames || fragmentNames.length == 0) {
			return;
		}
		for (int i = 0; i < fragmentNames.length; i++) {
			fragmentModuleMap.put(fragmentNames[i], moduleName);
		}
	}

	/**
	 * The module is looked up by the component's fully qualified class name, so it resolves only
	 * if that exact name was registered; otherwise the default entry is assigned.
	 */
	public void initComponent(Fragment fragment) {
		if (fragment instanceof IModuleComponent) {
			IModuleComponent component = (IModuleComponent) fragment;
			component.setEnvironment(environment);
			String moduleName = getModuleName(component.getClass().getName());
			IModuleEntry moduleEntry = findModuleEntry(moduleName);
			component.setModuleEntry(moduleEntry);

		}
	}

	/**
	 * Hands the fragment instance to the listener instead of displaying it. An empty name or a
	 * null listener returns silently with no callback. An unregistered name fails at once, unlike
	 * the open methods, which fall back to the default entry. While the module is not loaded, the
	 * callback is deferred through a cached FragmentLoadOperation.
	 */
	public void loadFragment(final String fragmentName, final ILoadFragmentListener listener) {

		if (TextUtils.isEmpty(fragmentName) || listener == null) {
			return;
		}

		String moduleName = getModuleName(fragmentName);
		if (TextUtils.isEmpty(moduleName)) {
			listener.onFailed();
			return;
		}

		IModuleEntry moduleEntry = findModuleEntry(moduleName);
		if (!moduleEntry.isLoaded()) {
			FragmentLoadOperation request = new FragmentLoadOperation(fragmentName, listener);
			moduleEntry.cacheOperation(request);
			loadModuleIfNotLoaded(moduleEntry);
		} else {
			BaseFragment fragment = moduleEntry.loadFragment(fragmentName);
			if (fragment == null) {
				listener.onFailed();
				return;
			}
			fragment.setEnvironment(environment);
			if (null != listener) {
				listener.onSucess(fragment);
			}
		}
	}

	/**
	 * 启动Fragment
	 */
	private void startFragments(Activity activity, BaseFragment[] fragments, int[] launcherModes) {
		// The host class is taken from the first fragment and used for all of them. There are four
		// outcomes: push into the current activity when it is already the started, unfinished
		// host; start the host activity by intent; push into or report on the current BaseActivity
		// when there is no host class; or start the host from the application context when there
		// is no current activity. A current activity that is not a BaseActivity, with no host
		// class, gets nothing.
		Class startActivity = fragments[0].getHostActivity();
		if (activity != null) {
			// The class check uses ==, so a subclass of the host activity does not count as the
			// host and leads to a new activity being started.
			if (!activity.isFinishing() && activity.getClass() == startActivity && activity instanceof BaseActivity && ((BaseActivity) activity).isStarted()) {
				for (int i = 0; i < fragments.length; i++) {
					((BaseActivity) activity).pushFragment(fragments[i], launcherModes[i]);
				}
			} else {
				if (startActivity != null) {
					String[] fragmentNameTemp = new String[fragments.length];
					for (int i = 0; i < fragments.length; i++) {
						// Cached under the same names that go into "ftag", so the started activity
						// can find each instance by name.
						fragmentCache.put(fragments[i].getName(), fragments[i]);
						fragmentNameTemp[i] = fragments[i].getName();
					}
					// start host activity
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(activity, startActivity);
					intent.putExtra("ftag", fragmentNameTemp);
					intent.putExtra("launcherMode", launcherModes);
					activity.startActivity(intent);
					// The last fragment's animation flag and resources decide the transition; (0,
					// 0) turns the transition off.
					if (fragments[fragments.length - 1].isUseAnim()) {
						activity.overridePendingTransition(fragments[fragments.length - 1].mEnterAnimRes,
								fragments[fragments.length - 1].mExitAnimRes);
					} else {
						activity.overridePendingTransition(0, 0);
					}
				} else if (activity instanceof BaseActivity) {
					if (activity.isFinishing()) {
						// Example: fragments named A and B build "A,B,", and deleteCharAt drops
						// the trailing comma to give "A,B". The array is never empty here because
						// both callers pass at least one fragment.
						StringBuffer buffer = new StringBuffer();
						for (BaseFragment fragment : fragments) {
							buffer.append(fragment.getName());
							buffer.append(",");
						}
						buffer.deleteCharAt(buffer.length() - 1);
						StatManager statManager = ServiceLocator.getInstance().getService(StatManager.class);
						HashMap<String, String> params = new HashMap<>();
						params.put("fragment_name", buffer.toString());
						statManager.addStat("act_has_destroy_push_fragment", params);
					} else {
						for (int i = 0; i < fragments.length; i++) {
							((BaseActivity) activity).pushFragment(fragments[i], launcherModes[i]);
						}
					}
				}

			}
		} else {
			// With no activity and no host class, there is nowhere to show the fragments, so the
			// call fails.
			if (startActivity == null) {
				throw new RuntimeException(
						"Framework can't handle startFragment: baseActivity == null && hostActivity == null");
			}
			String[] fragmentNameTemp = new String[fragments.length];
			for (int i = 0; i < fragments.length; i++) {
				fragmentCache.put(fragments[i].getName(), fragments[i]);
				fragmentNameTemp[i] = fragments[i].getName();
			}
			// start host activity
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(environment.getApplicationContext(), startActivity);
			intent.putExtra("ftag", fragmentNameTemp);
			intent.putExtra("launcherMode", launcherModes);
			// NEW_TASK is set because the intent is started from the application context rather
			// than from an activity; with no activity, no transition override is applied.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			environment.getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * Always starts an activity, even when it is the current one. The launcher mode is fixed at 0
	 * and flags replace all intent flags, plus FLAG_ACTIVITY_NEW_TASK when there is no current activity.
	 */
	private void startFragment(Activity baseActivity, final BaseFragment fragment, int flags) {
		// The fragment's host class is used if it has one, otherwise the current activity's class.
		Class startActivity = fragment.getHostActivity();
		if (null == startActivity) {
			// use current activity
			startActivity = baseActivity.getClass();
		}
		// Cached before the intent goes out, so the name in "ftag" can be resolved when the
		// activity starts.
		fragmentCache.put(fragment.getName(), fragment);
		// Starts from the current activity when there is one, otherwise from the application
		// context.
		Context context = baseActivity != null ? baseActivity : environment.getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, startActivity);
		intent.putExtra("ftag", new String[]{fragment.getName()});
		intent.putExtra("launcherMode", new int[]{0});
		intent.setFlags(baseActivity != null ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Removing the entry means each cached fragment is handed out at most once; an unknown name
	 * returns null.
	 */
	static BaseFragment takeCachedFragment(String fragmentName) {
		return fragmentCache.remove(fragmentName);
	}

	static FragmentRouter getInstance() {
		return instance;
	}

	/**
	 * The argument is used as a key into the fragment-to-module map, with the default-entry
	 * fallback, and then loadModuleSyn is called on the result. A null or empty string does
	 * nothing.
	 */
	public void loadModuleSync(String moduleName) {
		if (!TextUtils.isEmpty(moduleName)) {
			IModuleEntry moduleEntry = findModuleEntry(getModuleName(moduleName));
			if (moduleEntry != null) {
				moduleEntry.loadModuleSyn();
			}
		}
	}

}
