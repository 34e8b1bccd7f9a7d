// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.even.EventPublisher (outside code):
// hands each published event, on the publishing thread, to every live receiver. Receivers are held
// weakly, so their owners keep them alive.
package cn.tornevia.sdk.shell.even;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventPublisher {
	private static final EventPublisher INSTANCE = new EventPublisher();

	private final List<WeakReference<BaseReceiver>> receivers = new ArrayList<WeakReference<BaseReceiver>>();

	private EventPublisher() {
	}

	public static EventPublisher instance() {
		return INSTANCE;
	}

	synchronized void register(BaseReceiver receiver) {
		receivers.add(new WeakReference<BaseReceiver>(receiver));
	}

	synchronized void unregister(BaseReceiver receiver) {
		for (Iterator<WeakReference<BaseReceiver>> it = receivers.iterator(); it.hasNext();) {
			BaseReceiver r = it.next().get();
			if (r == null || r == receiver) {
				it.remove();
			}
		}
	}

	public void publish(int event, String data) {
		List<BaseReceiver> live = new ArrayList<BaseReceiver>();
		synchronized (this) {
			for (Iterator<WeakReference<BaseReceiver>> it = receivers.iterator(); it.hasNext();) {
				BaseReceiver r = it.next().get();
				if (r == null) {
					it.remove();
				} else {
					live.add(r);
				}
			}
		}
		for (BaseReceiver r : live) {
			r.dispatch(event, data);
		}
	}
}
