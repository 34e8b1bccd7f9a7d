package cn.dallevan.base.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The process-wide event bus. Each published event reaches every live receiver, on the publishing
 * thread. Receivers are held weakly, so their owners keep them alive.
 */
public class EventPublisher implements IEventPublisher {

    private static final EventPublisher INSTANCE = new EventPublisher();

    private final List<WeakReference<BaseReceiver>> receivers = new ArrayList<WeakReference<BaseReceiver>>();

    public static EventPublisher instance() {
        return INSTANCE;
    }

    synchronized void register(BaseReceiver receiver) {
        receivers.add(new WeakReference<BaseReceiver>(receiver));
    }

    synchronized void unregister(BaseReceiver receiver) {
        for (Iterator<WeakReference<BaseReceiver>> it = receivers.iterator(); it.hasNext(); ) {
            BaseReceiver r = it.next().get();
            if (r == null || r == receiver) {
                it.remove();
            }
        }
    }

    @Override
    public void publish(int event, Object... args) {
        List<BaseReceiver> live = new ArrayList<BaseReceiver>();
        synchronized (this) {
            for (Iterator<WeakReference<BaseReceiver>> it = receivers.iterator(); it.hasNext(); ) {
                BaseReceiver r = it.next().get();
                if (r == null) {
                    it.remove();
                } else {
                    live.add(r);
                }
            }
        }
        // A receiver may detach or publish again from its handler, so the list is a copy.
        for (BaseReceiver r : live) {
            r.handle(event, args);
        }
    }
}
