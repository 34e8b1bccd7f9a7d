/*
 * Keeps weakly referenced TargetActivity instances in a list with the most recently pushed first,
 * so a collected instance no longer turns up in lookups. push, peek, remove and the scan in
 * findByClassName lock the list itself. Cleared references are skipped when read; finishAll
 * unlinks them from the head, and remove empties the reference queue.
 */
package cn.dallevan.base.activity.proxy;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class TargetActivityStack {
    public static Context context = null;
    private final ReferenceQueue<Activity> referenceQueue = new ReferenceQueue<Activity>();
    private final LinkedList<WeakReference<TargetActivity>> activities = new LinkedList<WeakReference<TargetActivity>>();

    /**
     * Polls and discards every cleared reference the collector has enqueued; the matching list
     * entries are left in place.
     */
    private void drainQueue() {
        if (referenceQueue != null) {
            while (referenceQueue.poll() != null) {
            }
        }
    }

    public void finishAll() {
        WeakReference<TargetActivity> activityReference;
        // Each live head is finished, and TargetActivity.finish pops it through remove on the
        // shared stack, which advances the loop. A cleared head is removed directly.
        while ((activityReference = activities.peekFirst()) != null) {
            TargetActivity activity = activityReference.get();
            if (activity != null) {
                activity.finish();
            } else {
                activities.removeFirst();
            }
        }
    }

    public void push(TargetActivity activity) {
        WeakReference<TargetActivity> newActivity = new WeakReference<TargetActivity>(activity, referenceQueue);
        synchronized (activities) {
            activities.addFirst(newActivity);
        }
    }

    public TargetActivity peek() {
        WeakReference<TargetActivity> activityRef;

        /* Access to activities must be synchronized. */
        synchronized (activities) {
            activityRef = activities.peekFirst();
        }

        return activityRef != null ? activityRef.get() : null;
    }

    public TargetActivity findByClassName(String className) {
        TargetActivity target = null;

        Iterator<WeakReference<TargetActivity>> iterator = activities.iterator();
        synchronized (activities) {
            while (iterator.hasNext()) {
                WeakReference<TargetActivity> reference = iterator.next();
                TargetActivity activity = reference.get();
                if (activity != null) {
                    if (className.equals(activity.getClassName())) {
                        target = activity;
                        break;
                    }
                }
            }
        }

        return target;
    }

    /*
     * Remove an activity reference from this stack. If the activity reference is not
     * found, this method will still poll the reference queue. Hence, this method can be used
     * to clear the reference queue.
     */
    public void remove(TargetActivity activity) {
        /* Only remove the activity if it's at the top of the stack. */
        synchronized (activities) {
            if (!activities.isEmpty()) {
                Activity top = activities.peekFirst().get();
                // Compares identity against the top entry only. With stack [B, A], remove(A) keeps
                // both entries, while remove(B) leaves [A].
                if (top == activity) {
                    activities.removeFirst();
                }
            }
        }

        drainQueue();
    }

}
