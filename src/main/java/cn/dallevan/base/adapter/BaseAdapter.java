package cn.dallevan.base.adapter;

import cn.dallevan.base.event.IEventPublisher;

/**
 * Holds the publisher an adapter reports its results through.
 */
public abstract class BaseAdapter {
    protected IEventPublisher mEventPublisher;

    public BaseAdapter(IEventPublisher eventPublisher) {
        mEventPublisher = eventPublisher;
    }

    public void publish(int event, Object... args) {
        mEventPublisher.publish(event, args);
    }
}
