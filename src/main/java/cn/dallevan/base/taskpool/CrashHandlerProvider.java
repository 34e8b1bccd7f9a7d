package cn.dallevan.base.taskpool;

/**
 * Asked by NamedThreadFactory for the handler of each new thread; null leaves the default.
 */
public interface CrashHandlerProvider {
    Thread.UncaughtExceptionHandler getExceptionHandler();
}
