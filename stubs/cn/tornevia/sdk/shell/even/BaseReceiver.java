// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.even.BaseReceiver (outside code):
// a receiver registers itself with EventPublisher when built, and an event is handed by reflection
// to its @Subscribe(event = n) methods (no argument, or the event's String data).
package cn.tornevia.sdk.shell.even;

import android.util.Log;

import java.lang.reflect.Method;

public abstract class BaseReceiver {
	private static final String TAG = "BaseReceiver";

	protected BaseReceiver() {
		EventPublisher.instance().register(this);
	}

	final void dispatch(int event, String data) {
		for (Class<?> cls = getClass(); cls != null && cls != BaseReceiver.class; cls = cls.getSuperclass()) {
			for (Method method : cls.getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				Class<?>[] types = method.getParameterTypes();
				try {
					method.setAccessible(true);
					if (types.length == 0) {
						method.invoke(this);
					} else if (types.length == 1 && (data == null || types[0].isInstance(data))) {
						method.invoke(this, data);
					} else {
						Log.w(TAG, "type mismatch, event " + event + " to " + method);
					}
				} catch (Exception e) {
					Log.e(TAG, "dispatch event " + event + " to " + method, e);
				}
			}
		}
	}
}
