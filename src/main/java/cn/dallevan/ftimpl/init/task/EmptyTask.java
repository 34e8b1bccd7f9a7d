/*
 * A task with no work that reports success at once, whenever a callback is set.
 */
package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.task2.Task;

/**
 * 一个空实现
 *
 */
public class EmptyTask extends Task {

    public EmptyTask() {
        super(null);
    }

    @Override
    public void run() {
        if(callback != null) {
            callback.onSuccess(null);
        }
    }
}
