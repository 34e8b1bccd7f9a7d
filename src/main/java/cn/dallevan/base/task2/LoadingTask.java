package cn.dallevan.base.task2;

/**
 * A task that shows a loading state until showSplash() ends it.
 */
public interface LoadingTask {
    void showSplash();
}
