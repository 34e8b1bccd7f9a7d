/*
 * Returns TaskPool's uncaught-exception handler as it stands at each call.
 */
package cn.dallevan.base.taskpool;

final class UncaughtHandlerProvider implements CrashHandlerProvider {

    @Override
    public Thread.UncaughtExceptionHandler getExceptionHandler() {
        return TaskPool.uncaughtHandler;
    }
}
