package cn.dallevan.base.event;

public interface IEventDispatcher {
    /**
     * @return false when the receiver is gone or the call failed
     */
    boolean dispatch(Object... args);
}
