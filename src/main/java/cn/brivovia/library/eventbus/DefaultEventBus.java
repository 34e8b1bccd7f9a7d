/*
 * Adapts the event-bus contract onto the framework's notification mechanism. register() adds an
 * INotify subscriber to the framework environment under its class name. post() forwards a
 * Notification to the environment only when its name equals the class name of some recorded
 * subscriber. observers keeps the latest instance per class name for isRegistered, while
 * subscriberNames keeps every instance for the post checks and loses an entry once its subscriber
 * is garbage collected. Sticky posting behaves as plain posting, and the other sticky and cancel
 * operations do nothing.
 */
package cn.brivovia.library.eventbus;

import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.Notification;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的事件总线，基于框架的通知机制实现
 */
public class DefaultEventBus implements IEventBus {

    /**
     * Keeps only the latest subscriber per class name, so registering a second instance of one
     * class replaces the first here; isRegistered(first) then returns false while subscriberNames
     * still holds the first.
     */
    private final Map<String, Object> observers = new ConcurrentHashMap<String, Object>();

    /**
     * Every registered subscriber instance mapped to its class name, held weakly like the
     * framework's observers.
     */
    private final Map<Object, String> subscriberNames =
            Collections.synchronizedMap(new WeakHashMap<Object, String>());

    @Override
    public void register(Object subscriber) {
        // Subscribers that do not implement INotify are ignored without error, and isRegistered
        // returns false for them.
        if (subscriber instanceof INotify) {
            // The class name is also the notification name that post() matches against
            // Notification.name.
            observers.put(subscriber.getClass().getName(), subscriber);
            subscriberNames.put(subscriber, subscriber.getClass().getName());
            Framework.getInstance().getEnvironment().registerNotification(subscriber.getClass().getName(), (INotify) subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        if (subscriber instanceof INotify) {
            subscriberNames.remove(subscriber);
            // Clears the slot only when it holds this very instance, so unregistering an older
            // instance of a class leaves a newer instance's entry in place.
            if (observers.get(subscriber.getClass().getName()) == subscriber) {
                observers.remove(subscriber.getClass().getName());
            }
            Framework.getInstance().getEnvironment().unregisterNotification(subscriber.getClass().getName(), (INotify) subscriber);
        }
    }

    @Override
    public boolean isRegistered(Object subscriber) {
        // containsValue scans every entry, so the check takes time linear in the number of
        // distinct class names.
        return observers.containsValue(subscriber);
    }

    /**
     * Events that are not Notification are dropped as well.
     */
    @Override
    public void post(Object event) {
        // 如果没有对应的监听者，则不发送
        if (event instanceof Notification && subscriberNames.containsValue(((Notification) event).name)) {
            // For example, with only a subscriber of class a.B registered, a Notification named
            // a.B is sent and one named a.C is dropped.
            Framework.getInstance().getEnvironment().sendNotification((Notification) event);
        }
    }

    @Override
    public void postSticky(Object event) {
        // 默认没有实现粘性广播，同样post接口
        if (event instanceof Notification && subscriberNames.containsValue(((Notification) event).name)) {
            Framework.getInstance().getEnvironment().sendNotification((Notification) event);
        }
    }

    @Override
    public void cancelEventDelivery(Object event) {

    }

    @Override
    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        // True only for exactly Notification.class while any subscriber is registered; subclasses
        // give false.
        return eventClass == Notification.class && !subscriberNames.isEmpty();
    }

    @Override
    public <T> T getStickyEvent(Class<T> eventType) {
        return null;
    }

    @Override
    public boolean removeStickyEvent(Object event) {
        return false;
    }

    @Override
    public void removeAllStickyEvents() {

    }
}
