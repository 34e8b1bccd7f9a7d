/*
 * Keeps a registry of observers keyed by notification name and delivers each Notification to the
 * observers registered under that name. Observers are held through WeakReference, so registering
 * one does not keep it alive; references whose referent has been collected are skipped at dispatch
 * but stay in the lists. post delivers synchronously on the main thread. From any other thread it
 * queues a MSG_NOTIFY message to the Handler built in init, and NotificationHandlerCallback then
 * calls dispatch. init must therefore run before any off-main-thread post or any postDelayed. Each
 * observer call that takes more than two seconds is logged and reported through StatManager.
 */
package com.selberix.framework.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NotificationCenter {

    private static final String TAG = "NotificationCenter";

    /**
     * Must equal the literal case 2 in NotificationHandlerCallback.handleMessage, which switches
     * on the number rather than on this constant.
     */
    private static final int MSG_NOTIFY = 2;

    /**
     * Maps a notification name to its single observer list, which is created on the first
     * addObserver for that name.
     */
    private Map<String, ArrayList<WeakReference<INotify>>> observers = new ConcurrentHashMap();

    public Handler handler;

    public void init() {
        // Handler(Callback) binds to the Looper of the calling thread, so dispatch for queued
        // notifications runs on whichever thread calls init; that thread needs a Looper.
        handler = new Handler(new NotificationHandlerCallback(this));
    }

    public void addObserver(String notification, INotify observer) {

        // A null name or observer is ignored without error.
        if (notification == null || observer == null) {
            return;
        }

        ArrayList<WeakReference<INotify>> objArrays = observers.get(notification);
        if (objArrays == null) {
            objArrays = new ArrayList();
            observers.put(notification, objArrays);
            objArrays.add(new WeakReference(observer));
        } else {
            // Duplicates are detected by reference against live referents, so adding the same
            // observer twice under one name still gives one delivery per post.
            if (!containsObserver(objArrays, observer)) {
                objArrays.add(new WeakReference(observer));
            }
        }
    }

    /**
     * Compares with ==, not equals; a cleared WeakReference never matches.
     */
    private boolean containsObserver(ArrayList<WeakReference<INotify>> objArrays, INotify observer) {
        if (objArrays.size() > 0) {
            for (WeakReference<INotify> o : objArrays) {
                if (o != null) {
                    INotify iNotify = o.get();
                    if (iNotify != null && iNotify == observer) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first live reference to this observer and stops there. An unknown type or
     * observer is a no-op, and cleared references are left in place.
     */
    public void removeObserver(String type, INotify observer) {
        ArrayList<WeakReference<INotify>> obs = observers.get(type);
        if (obs != null) {
            WeakReference<INotify> obj;
            int size = obs.size();
            INotify ol;
            for (int i = 0; i < size; i++) {
                obj = obs.get(i);
                if (obj != null) {
                    ol = obj.get();
                    if (ol != null && ol == observer) {
                        // Returning right after the removal keeps the loop from indexing past the
                        // list, which is now shorter than size.
                        obs.remove(obj);
                        return;
                    }
                }
            }
        }

    }


    /**
     * On the main thread observers run before post returns. From any other thread delivery happens
     * later on the Handler's thread, so the caller cannot rely on when it happens relative to its
     * own code.
     */
    public void post(Notification notification) {
        if (isMainThread()) {
            dispatch(notification);
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_NOTIFY, notification));
        }
    }

    /**
     * This always goes through the Handler, even on the main thread, so delivery comes no sooner
     * than delayTime milliseconds later.
     */
    public void postDelayed(Notification notification, long delayTime) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_NOTIFY, notification), delayTime);
    }

    final void dispatch(Notification notification) {
        ArrayList<WeakReference<INotify>> objArrays = observers.get(notification.name);
        try {
            if (objArrays != null) {
                INotify iNotify;
                WeakReference<INotify> o;
                // Iterating over a copy lets an observer add or remove observers from inside
                // onNotify without disturbing this loop.
                ArrayList<WeakReference<INotify>> snapshot = new ArrayList<>(objArrays);
                int size = snapshot.size();
                for (int i = 0; i < size; i++) {
                    o = snapshot.get(i);
                    if (o != null && (iNotify = o.get()) != null) {
                        // elapsedRealtime is monotonic, so wall-clock changes do not distort the
                        // measured interval.
                        long start = SystemClock.elapsedRealtime();
                        try {
                            // An exception from one observer is logged and the loop moves on, so
                            // the remaining observers still receive the notification.
                            iNotify.onNotify(notification);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                        long end = SystemClock.elapsedRealtime();
                        long jankInterval = end - start;

                        // 处理耗时超过2秒时上报
                        if (jankInterval > 2000L) {
                            // For example, an observer that takes 2500 ms is reported with
                            // key_jank_interval "2500" and its simple class name; exactly 2000 ms
                            // is not reported.
                            HashMap<String, String> values = new HashMap<>();
                            values.put("key_jank_type", "key_ntf_jank");
                            values.put("key_ntf_id", notification.name);
                            values.put("key_ntf_class", iNotify.getClass().getSimpleName());
                            values.put("key_jank_interval", String.valueOf(jankInterval));
                            Log.e(TAG, "Notification处理超过2秒 " + values.toString());
                            // This call sits outside the per-observer try, so if it throws, the
                            // outer catch logs the exception and the remaining observers for this
                            // notification are skipped.
                            ServiceLocator.getInstance().getService(StatManager.class).addStat("ctPerf", values);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
