/*
 * Process-wide factory that reuses notifiers already held by DownloadManager. create looks up the
 * record's notifierId: a matching NotificationStateChangeNotifier just receives the new delegate,
 * otherwise a new one is built, which this class does not register anywhere.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;

public class NotificationStateChangeNotifierFactory implements NotificationStateChangeNotifier.Factory {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * guarantees a single instance.
     */
    private static class InstanceHolder {
        private static final NotificationStateChangeNotifierFactory INSTANCE = new NotificationStateChangeNotifierFactory();
    }

    public static NotificationStateChangeNotifierFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public NotificationStateChangeNotifier create(Context context, SimpleDownloadRecord simpleRecord, IDownloadStateChangeNotifier delegate) {
        NotificationStateChangeNotifier notifier = get(simpleRecord.notifierId);
        if (notifier == null) {
            notifier = new NotificationStateChangeNotifier(context, simpleRecord, delegate);
        } else {
            notifier.setDelegate(delegate);
        }
        return notifier;
    }

    @Override
    public NotificationStateChangeNotifier get(int id) {
        // Yields null when getNotifier gives null or a notifier of another
        // IDownloadStateChangeNotifier type, since instanceof is false in both cases.
        IDownloadStateChangeNotifier notifier = DownloadManager.getInstance().getNotifier(id);
        if (notifier instanceof NotificationStateChangeNotifier) {
            return (NotificationStateChangeNotifier) notifier;
        }
        return null;
    }

}
