package cn.dallevan.base.event;

public interface IEventPublisher {
    void publish(int event, Object... args);
}
