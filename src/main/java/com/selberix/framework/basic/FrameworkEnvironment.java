/*
 * Implements the environment shared by the framework. It forwards messages to the message bus,
 * notifications to the notification center and fragment starts to the fragment router, and tracks
 * live activities. Activities are kept in one stack per task id, and a second stack orders task
 * ids by most recent use, so the current activity is the top of the top task's stack. Each
 * fragment start first asks the fragment dispatcher whether to intercept. If so, the request is
 * posted for later; otherwise the matching NoIntercept method opens it at once, and the dispatcher
 * calls those same methods on replay.
 */
package com.selberix.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.selberix.framework.ui.BaseActivity;
import com.selberix.framework.ui.BaseFragment;
import com.selberix.framework.ui.FragmentRouter;

import java.util.Iterator;
import java.util.Stack;

final class FrameworkEnvironment implements Environment {

    MessageBus messageRouter;

    NotificationCenter notificationCenter;

    FragmentRouter fragmentNavigator;

    FragmentDispatcher fragmentDispatcher;

    /**
     * Maps a task id to that task's activities, with the most recently pushed one on top. An entry
     * is deleted once its stack becomes empty.
     */
    SparseArray<Stack<Activity>> activityStacks = new SparseArray<Stack<Activity>>();

    /**
     * Each task id appears at most once, because pushTaskId removes an existing copy before
     * pushing. The top is the task of the latest push.
     */
    Stack<Integer> taskIdStack = new Stack<Integer>();

    Context applicationContext;

    /**
     * The last activity pushed, or the one recomputed on pop; getCurrentActivity falls back to it
     * when no activity is tracked.
     */
    Activity currentActivity;


    @Override
    public void sendMessage(String messageName) {
        messageRouter.sendMessage(messageName, null);
    }

    @Override
    public void sendMessage(String messageName, Bundle bundle) {
        messageRouter.sendMessage(messageName, bundle);
    }

    @Override
    public void sendMessageForResult(String messageName, Bundle bundle, IResultListener listener) {
        messageRouter.sendMessageForResult(messageName, bundle, listener);
    }

    @Override
    public Bundle sendMessageSync(String messageName) {
        return messageRouter.sendMessageSync(messageName);
    }

    @Override
    public Bundle sendMessageSync(String messageName, Bundle bundle) {
        return messageRouter.sendMessageSync(messageName, bundle);
    }

    public void setMessageRouter(MessageBus messageRouter) {
        this.messageRouter = messageRouter;
    }

    public void setNotificationCenter(NotificationCenter notificationCenter) {
        this.notificationCenter = notificationCenter;
    }

    void setFragmentDispatcher(FragmentDispatcher fragmentDispatcher) {
        this.fragmentDispatcher = fragmentDispatcher;
    }

    public void setFragmentNavigator(FragmentRouter fragmentNavigator) {
        this.fragmentNavigator = fragmentNavigator;
    }

    private void pushTaskId(int taskId) {
        Integer _taskId = taskId;
        // Example: with tasks [3, 7] and 7 on top, pushing 3 removes it from below and gives [7,
        // 3]. Pushing 3 again does nothing, because it is already on top.
        if(taskIdStack.size() == 0) {
            taskIdStack.push(_taskId);
        } else {
            int top = taskIdStack.peek();
            if(top != taskId) {
                removeTaskId(taskId);
                taskIdStack.push(_taskId);
            }
        }
    }

    /**
     * Stack iteration runs from bottom to top and stops at the first match, which is the only
     * match given the uniqueness kept by pushTaskId.
     */
    private void removeTaskId(int taskId) {
        Iterator<Integer> iterator = taskIdStack.iterator();
        while (iterator.hasNext()) {
            int _taskId = iterator.next();
            if(_taskId == taskId) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
	public synchronized void pushToActivityStackIfNeed(Activity activity) {
        // Removing first means an activity pushed twice ends up only once, at the top of its
        // task's stack, instead of being duplicated.
        if(activityStacks.size() > 0) {
            removeActivity(activity);
        }
		pushToActivityStack(activity);
	}

	@Override
	public synchronized void pushToActivityStack(Activity activity) {
        int taskId = activity.getTaskId();
        // A task's stack is created when its first activity arrives.
        if(activityStacks.get(taskId) == null) {
            activityStacks.put(taskId, new Stack<Activity>());
        }
        Stack<Activity> activityStack = activityStacks.get(taskId);
        activityStack.push(activity);

        pushTaskId(taskId);

        currentActivity = activity;
	}

	@Override
	public synchronized Activity popAtivityStack() {
		Activity act;
		if (activityStacks.size() == 0) {
			act = null;
		} else {
			// The popped activity is whatever getCurrentActivity reports, which is the top of the
			// most recent task. currentActivity is then recomputed from what remains.
			act = getCurrentActivity();
            removeActivity(act);
            currentActivity = getCurrentActivity();
		}
		return act;
	}

	@Override
	public synchronized void removeActivity(Activity activity) {
		if (activityStacks.size() == 0) {
			return;
		}
        // The activity is looked up under its current task id; if it is not in that task's stack,
        // nothing changes. When removal empties the stack, the task id leaves both structures, so
        // getCurrentActivity moves to the previous task.
        int taskId = activity.getTaskId();
        Stack<Activity> activityStack = activityStacks.get(taskId);
        if(activityStack != null && activityStack.size() > 0) {
            activityStack.remove(activity);
            if(activityStack.size() == 0) {
                activityStacks.remove(taskId);
                removeTaskId(taskId);
            }
        }
	}

	@Override
	public synchronized void finishAllActivities() {
		// Each activity is removed from its stack before finish is called, and the task ids are
		// dropped as well. An exception part way through is printed and leaves later tasks
		// untouched.
		try {
            for(int i = 0; i < activityStacks.size(); ++i) {
                int taskId = activityStacks.keyAt(i);

                Stack<Activity> activityStack = activityStacks.get(taskId);
                if(activityStack != null) {
                    Iterator<Activity> iterator = activityStack.iterator();
                    while(iterator.hasNext()) {
                        Activity activity = iterator.next();
                        iterator.remove();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                removeTaskId(taskId);
            }
            activityStacks.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized int getActivityStackSize() {
        int size = 0;
        for(int i = 0; i < activityStacks.size(); ++i) {
            int taskId = activityStacks.keyAt(i);
            Stack<Activity> activityStack = activityStacks.get(taskId);
            if(activityStack != null) {
                size += activityStack.size();
            }
        }
		return size;
	}

	@Override
	public synchronized SparseArray<Stack<Activity>> getActivityStack() {
		// Hands out the live map, so callers change the tracked state directly and outside this
		// object's lock.
		return activityStacks;
	}

	@Override
	public Context getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void setApplicationContext(Context context) {
		applicationContext = context;
	}

	@Override
	public synchronized Activity getCurrentActivity() {
		// With nothing tracked, this returns the cached currentActivity, which may be null.
		// Otherwise it reads the top activity of the task id on top of taskIdStack.
		if (getActivityStackSize() == 0) {
            Activity activity  = currentActivity;
			return activity;
		}
        Integer index = taskIdStack.peek();
		Stack<Activity> activityStack = activityStacks.get(index);
		if(activityStack != null) {
			return activityStack.peek();
		} else {
			return null;
		}
	}

	@Override
	public void sendNotification(Notification notification) {
		notificationCenter.post(notification);
	}

	@Override
	public void registerNotification(String notifyName, INotify notifier) {
		notificationCenter.addObserver(notifyName, notifier);
	}

	@Override
	public void unregisterNotification(String notifyName, INotify notifier) {
		notificationCenter.removeObserver(notifyName, notifier);
	}

	@Override
	public void startFragment(String fragmentId) {
		startFragment(fragmentId, null);
	}

	@Override
	public void startFragment(String fragmentId, Bundle bundle) {
		startFragment(fragmentId, bundle, false, 0);
	}

	@Override
	public void startFragmentForResult(String fragmentId, Bundle bundle,
			IResultListener listener, boolean singleTop,
			boolean withoutPushToBackStack) {
		// A true withoutPushToBackStack becomes flag 0 and false becomes flag 1. The plain
		// overloads below pass clearTop false and flag 0.
		startFragmentForResult(fragmentId, bundle, listener, singleTop, (withoutPushToBackStack ? 0 : 1));
	}

	@Override
	public void startFragmentForResult(String fragmentId, Bundle bundle,
			IResultListener listener) {
		startFragmentForResult(fragmentId, bundle, listener, false, 0);
	}

	@Override
	public void startFragment(String fragmentId, Bundle bundle, boolean clearTop, int flag) {
		startFragmentForResult(fragmentId, bundle, null, clearTop, flag);
	}

	@Override
	public void startFragmentForResult(String fragmentId, Bundle bundle,
			IResultListener listener, boolean clearTop, int flag) {
		// On interception the request goes to the dispatcher and no fragment opens now; it opens
		// later when the dispatcher replays it.
		if(fragmentDispatcher.interceptFragment(fragmentId, bundle)) {
            fragmentDispatcher.postFragment(fragmentId, bundle, listener, clearTop, flag);
		} else {
			startFragmentForResultNoIntercept(fragmentId, bundle, listener, clearTop, flag);
		}
	}

	@Override
	public void startFragmentForResultNoIntercept(String fragmentId,
			Bundle bundle, IResultListener listener, boolean clearTop, int flag) {
		// Gives the listener to the fragment on top before the navigation, so that fragment, not
		// the new one, receives it.
		bindResultListener(listener);
		fragmentNavigator.openFragmentWithResult(fragmentId, bundle, listener, clearTop, flag);
	}

	private void bindResultListener(IResultListener listener) {
		if (getCurrentActivity() instanceof BaseActivity) {
			Fragment btf = ((BaseActivity) getCurrentActivity()).getTopFragment();
			if (btf != null && btf instanceof BaseFragment) {
				((BaseFragment) btf).setSourceResultListener(listener);
			}
		}
	}

	@Override
	public void startFragments(String[] fragmentIds, Bundle[] bundles) {
		if (null != fragmentIds && fragmentIds.length > 0) {
			// Every fragment in the batch gets flag 0.
			int[] flags = new int[fragmentIds.length];
			for (int i = 0; i < flags.length; i++) {
				flags[i] = 0;
			}
			startFragments(fragmentIds, bundles, flags);
		} else {
			new Throwable("fragmentIDs can not be null or length less than 0 !");
		}
	}

	@Override
	public void startFragments(String[] fragmentIds, Bundle[] bundles, int[] flags) {
		if(null != fragmentIds && fragmentIds.length > 0) {
			boolean intercept = false;
			for(int i = 0; i < fragmentIds.length; i++) {
				// Checks ids in order and stops at the first one the dispatcher intercepts; a
				// single intercepted id defers the whole batch. bundles needs at least as many
				// entries as fragmentIds.
				intercept = fragmentDispatcher.interceptFragment(fragmentIds[i], bundles[i]);
				if(intercept) {
					break;
				}
			}
			if(intercept) {
                fragmentDispatcher.postFragments(fragmentIds, bundles, flags);
			} else {
				startFragmentsNoIntercept(fragmentIds, bundles, flags);
			}
		}
	}

	@Override
	public void startFragmentsNoIntercept(String[] fragmentIds,
			Bundle[] bundles, int[] flags) {
		fragmentNavigator.openFragments(fragmentIds, bundles, flags);
	}

	@Override
	public void startDialogFragment(String fragmentId, Bundle bundle) {
		startDialogFragment(fragmentId, bundle, null);
	}

	@Override
	public void startDialogFragment(String fragmentId, Bundle bundle,
			IResultListener resultListener) {
		if(fragmentDispatcher.interceptFragment(fragmentId, bundle)) {
            fragmentDispatcher.postDialogFragment(fragmentId, bundle, resultListener);
		} else {
			startDialogFragmentNoIntercept(fragmentId, bundle, resultListener);
		}
	}

	@Override
	public void startDialogFragmentNoIntercept(String fragmentId, Bundle bundle, IResultListener listener) {
		fragmentNavigator.openDialogFragment(fragmentId, bundle, listener);
	}

	@Override
	public void startFragmentWithFlag(String fragmentId, Bundle bundle,
			boolean addToBackStack, int flags) {
		if(fragmentDispatcher.interceptFragment(fragmentId, bundle)) {
            fragmentDispatcher.postFragmentWithFlag(fragmentId, bundle, addToBackStack, flags);
		} else {
			startFragmentWithFlagNoIntercept(fragmentId, bundle, addToBackStack, flags);
		}
	}

	@Override
	public void startFragmentWithFlagNoIntercept(String fragmentId,
			Bundle bundle, boolean addToBackStack, int flags) {
		fragmentNavigator.openFragmentWithFlags(fragmentId, bundle, addToBackStack, flags);
	}


	@Override
	public void reInitFragment(Fragment fragment) {
		fragmentNavigator.initComponent(fragment);
	}

	@Override
	public void loadFragment(String fragmentId,
			ILoadFragmentListener loadFragmentListener) {
		fragmentNavigator.loadFragment(fragmentId, loadFragmentListener);
	}

}
