package cn.dallevan.base.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with EventPublisher when created. An event goes to every method of the
 * receiver marked @Subscribe with its code; subclasses may override handle() instead.
 */
public abstract class BaseReceiver {

    private final Map<Integer, List<IEventDispatcher>> dispatchers = new HashMap<Integer, List<IEventDispatcher>>();

    protected BaseReceiver() {
        for (Class<?> cls = getClass(); cls != null && cls != BaseReceiver.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                for (int event : subscribe.event()) {
                    List<IEventDispatcher> list = dispatchers.get(event);
                    if (list == null) {
                        list = new ArrayList<IEventDispatcher>();
                        dispatchers.put(event, list);
                    }
                    list.add(new EventDispatcher(this, method));
                }
            }
        }
        EventPublisher.instance().register(this);
    }

    /**
     * @return true when at least one subscriber took the event
     */
    protected boolean handle(int eventCode, Object... payload) {
        boolean handled = false;
        List<IEventDispatcher> list = dispatchers.get(eventCode);
        if (list != null) {
            for (IEventDispatcher dispatcher : list) {
                handled |= dispatcher.dispatch(payload);
            }
        }
        return handled;
    }

    public void detach() {
        EventPublisher.instance().unregister(this);
    }
}
