package cn.dallevan.base.log;

/**
 * One countable business event.
 */
public interface IStatData {
    int getBizId();

    int getBizType();
}
