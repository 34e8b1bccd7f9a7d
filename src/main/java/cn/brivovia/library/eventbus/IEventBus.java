/*
 * Declares the event-bus contract that EventBusProxy forwards and DefaultEventBus implements:
 * registration, plain and sticky posting, delivery cancelling, and sticky-event lookup and
 * removal.
 */
package cn.brivovia.library.eventbus;

public interface IEventBus {

    public void register(Object subscriber);

    public void unregister(Object subscriber);

    public boolean isRegistered(Object subscriber);

    public void post(Object event);

    public void postSticky(Object event);

    public void cancelEventDelivery(Object event);

    public boolean hasSubscriberForEvent(Class<?> eventClass);

    public <T> T getStickyEvent(Class<T> eventType);

    public boolean removeStickyEvent(Object event);

    public void removeAllStickyEvents();

}
