/*
 * Provides one process-wide proxy that forwards every event-bus call unchanged to a replaceable
 * delegate. getInstance installs the lazily built DefaultEventBus whenever no delegate is set,
 * then returns the proxy. setDelegate changes the target for all later calls made through any
 * reference to the proxy.
 */
package cn.brivovia.library.eventbus;

/**
 * 事件总线代理类，将所有调用转发给委托的事件总线
 */
public class EventBusProxy implements IEventBus {

    /**
     * Target of every forwarded call: the DefaultEventBus that getInstance sets, unless
     * setDelegate chose another.
     */
    IEventBus delegate;

    /**
     * Private, so the only instance is the one ProxyHolder creates.
     */
    private EventBusProxy() {
        // empty
    }

    /**
     * Passing null makes the next getInstance call reinstall the DefaultEventBus singleton.
     */
    public void setDelegate(IEventBus eventBus) {
        delegate = eventBus;
    }

    // 代理类的单例
    private static EventBusProxy getProxyInstance() {
        return ProxyHolder.instance;
    }

    /**
     * 返回事件总线的对象
     *
     * @return 返回事件总线的实例对象
     */
    public static IEventBus getInstance() {
        // Until a delegate is set, the proxy forwards to the DefaultEventBus singleton.
        if (!getProxyInstance().hasDelegate()) {
            getProxyInstance().setDelegate(DefaultHolder.instance);
        }
        return getProxyInstance();
    }

    public boolean hasDelegate() {
        return delegate != null;
    }

    // 代理类单例的持有者
    private static class ProxyHolder {
        /**
         * The JVM initializes ProxyHolder only once, on first access, so every caller gets the
         * same instance.
         */
        private static final EventBusProxy instance = new EventBusProxy();
    }

    // 默认事件总线
    private static class DefaultHolder {
        /**
         * Built on the first getInstance call, because the proxy starts without a delegate.
         */
        private static final DefaultEventBus instance = new DefaultEventBus();
    }

    @Override
    public void register(Object subscriber) {
        // Each forwarding method needs a non-null delegate, which getInstance ensures at the
        // moment it returns.
        delegate.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        delegate.unregister(subscriber);
    }

    @Override
    public boolean isRegistered(Object subscriber) {
        return delegate.isRegistered(subscriber);
    }

    @Override
    public void post(Object event) {
        delegate.post(event);
    }

    @Override
    public void postSticky(Object event) {
        delegate.postSticky(event);
    }

    @Override
    public void cancelEventDelivery(Object event) {
        delegate.cancelEventDelivery(event);
    }

    @Override
    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return delegate.hasSubscriberForEvent(eventClass);
    }

    @Override
    public <T> T getStickyEvent(Class<T> eventType) {
        return delegate.getStickyEvent(eventType);
    }

    @Override
    public boolean removeStickyEvent(Object event) {
        return delegate.removeStickyEvent(event);
    }

    @Override
    public void removeAllStickyEvents() {
        delegate.removeAllStickyEvents();
    }

}
