package cn.dallevan.base.task2;

import java.util.concurrent.Future;

/**
 * A task handed to TaskPool.submitTask; future is set once the pool has accepted it.
 */
public abstract class PooledTask extends Task {

    public Future<?> future;

    public PooledTask(Task.Callback callback) {
        super(callback);
    }
}
