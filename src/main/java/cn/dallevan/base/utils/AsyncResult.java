package cn.dallevan.base.utils;

/**
 * Receives the result of work done elsewhere, on the thread that finished it.
 */
public interface AsyncResult<T> {
    void returnResult(T result);
}
