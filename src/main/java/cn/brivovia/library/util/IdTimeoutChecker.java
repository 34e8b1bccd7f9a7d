/*
 * Periodic check for callbacks waiting in an AbsIDUtil. Once fetchId yields an id, every waiting
 * callback gets onSuccess and the map is cleared. Otherwise expired callbacks get onTimeout and
 * are removed, and the check reschedules itself while any remain. An exception from this work
 * fails and clears all waiting callbacks.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import cn.brivovia.library.thread.ThreadManager;

import java.util.Iterator;
import java.util.Map;

/**
 * 检测id是否超时的{@link Runnable}.
 *
 */
class IdTimeoutChecker implements Runnable {
    @SuppressWarnings("FieldCanBeLocal")
    final AbsIDUtil owner;//持有外部类实例的引用

    IdTimeoutChecker(AbsIDUtil util) {
        owner = util;
    }

    public void run() {
        try {
            String id = owner.fetchId();
            if (!TextUtils.isEmpty(id)) {
                // Callbacks run while the map's lock is held, so other threads queuing a callback
                // wait until delivery ends.
                synchronized (owner.pendingCallbacks) {
                    Iterator<AbsIDUtil.GetIDCallback> itor = owner.pendingCallbacks.keySet().iterator();
                    while (itor.hasNext()) {
                        AbsIDUtil.GetIDCallback cb = itor.next();
                        cb.onSuccess(id);
                    }
                    owner.pendingCallbacks.clear();
                }
            } else {
                synchronized (owner.pendingCallbacks) {
                    Iterator<Map.Entry<AbsIDUtil.GetIDCallback, AbsIDUtil.CallbackEntry>> itor = owner.pendingCallbacks.entrySet().iterator();
                    while (itor.hasNext()) {
                        Map.Entry<AbsIDUtil.GetIDCallback, AbsIDUtil.CallbackEntry> entry = itor.next();
                        AbsIDUtil.GetIDCallback cb = entry.getKey();
                        AbsIDUtil.CallbackEntry cbEntry = entry.getValue();
                        // For example, an entry queued at time t with timeoutSeconds 1 expires
                        // only when a check runs after t+1000 ms. Timeouts therefore fire on check
                        // ticks, not exactly at the deadline.
                        if (System.currentTimeMillis() > cbEntry.expireAtMillis) {
                            cb.onTimeout(cbEntry.timeoutSeconds);
                            itor.remove();
                        }
                    }
                    if (!owner.pendingCallbacks.isEmpty()) {
                        // enqueueCallback schedules only when the map is empty, so this reschedule
                        // keeps the checks going while entries remain.
                        ThreadManager.schedule(owner.timeout, this);
                    }
                }
            }
        } catch (Exception e) {
            synchronized (owner.pendingCallbacks) {
                Iterator<AbsIDUtil.GetIDCallback> itor = owner.pendingCallbacks.keySet().iterator();
                while (itor.hasNext()) {
                    AbsIDUtil.GetIDCallback cb = itor.next();
                    cb.onFailed(e);
                }
                owner.pendingCallbacks.clear();

            }
        }
    }

}
