/*
 * Runs a list of tasks one at a time, starting each one only after the previous task reports
 * through its callback. Before each task runs, a shared ChainCallback saves the task's own
 * callback and puts itself in its place. It forwards each report to the saved callback and then
 * starts the next task. An empty list gives the sequence's callback onSuccess(null); cancel, or a
 * failure in a stop-on-failure task, gives it onFailed(null).
 */
package cn.dallevan.base.task2;

import java.util.ArrayList;
import java.util.List;

public class SequentialTask extends Task {

    public static class Builder {
        public Builder append(Task value) {
            if (taskList.contains(value)) {
                throw new IllegalArgumentException("Do not append the same task.");
            }
            current = value;
            taskList.add(current);

            return this;
        }

        /**
         * Wraps only the task appended just before, so append(a).stopWhenFailed().append(b) gives
         * [wrapped a, b]. current is cleared, so a second call in a row throws.
         */
        public Builder stopWhenFailed() {
            if (current == null) {
                throw new IllegalAccessError("Must call append() before stopWhenFailed method.");
            }
            StoppableTask stoppableTask = new StoppableTask(current);
            stoppableTask.markStopOnFailure();

            // replace the last task
            taskList.set(taskList.size() - 1, stoppableTask);
            current = null;

            return this;
        }

        public Builder setCallback(Task.Callback value) {
            callback = value;
            return this;
        }

        public SequentialTask build() {
            if (taskList.isEmpty()) {
                throw new IllegalAccessError("Must call append() before build method.");
            }
            // The built task keeps this list while the builder starts a fresh one, so reusing the
            // builder leaves tasks already built unchanged.
            SequentialTask headTask = new SequentialTask(taskList, callback);
            // release the memory. just hold up the callback
            taskList = new ArrayList<>();
            current = null;
            return headTask;
        }

        private List<Task> taskList = new ArrayList<>();
        private Task.Callback callback;
        private Task current;
    }

    private SequentialTask(List<Task> taskList, Task.Callback callback) {
        super(callback);
        pending = taskList;
    }

    /**
     * Counts the tasks not yet started; each run removes one before running it.
     */
    public int size() {
        return pending.size();
    }

    @Override
    public void run() {
        Task task = nextTask();
        if (task != null) {
            // Each report calls run again through ChainCallback, so tasks that report
            // synchronously make the call stack deeper with every task.
            chainCallback.attach(task);
            task.run();

        } else {
            finished = true;
            // finish, which drops the callback and detaches the chain, runs only when a callback
            // is set.
            if (getCallback() != null) {
                getCallback().onSuccess(null);
                finish();
            }
        }
    }

    /**
     * cancel does not set finished. If a task is still running, its later report reaches
     * ChainCallback, whose runNext finds the list empty and only marks the sequence finished, with
     * no second sequence callback.
     */
    public synchronized void cancel() {
        if (!finished) {
            pending.clear();
            if (getCallback() != null) {
                getCallback().onFailed(null);
                finish();
            }
        }
    }

    /**
     * Synchronized with cancel, so a task is never taken from a list while it is being cleared.
     */
    private synchronized Task nextTask() {
        return !pending.isEmpty() ? pending.remove(0) : null;
    }

    private void runNext() {
        run();
    }

    private void finish() {
        setCallback(null);
        chainCallback.detach();
    }

    private List<Task> pending;
    private boolean finished;
    private final ChainCallback chainCallback = new ChainCallback();

    private static class StoppableTask extends TaskWrapper {

        private StoppableTask(Task task) {
            super(task);
        }

        void markStopOnFailure() {
            stopOnFailure = true;
        }

        boolean shouldStopOnFailure() {
            return stopOnFailure;
        }

        private boolean stopOnFailure;
    }

    private class ChainCallback implements Task.Callback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
            if (!finished) {
                runNext();
            }
        }

        @Override
        public void onFailed(Object data) {
            if (callback != null) {
                callback.onFailed(data);
            }
            if (!finished) {
                // Only StoppableTask wrappers carry the stop flag; a failure of any other task
                // moves on to the next one.
                if (task instanceof StoppableTask) {
                    StoppableTask stoppableTask = (StoppableTask) task;
                    if (stoppableTask.shouldStopOnFailure()) {
                        cancel();
                    } else {
                        runNext();
                    }
                } else {
                    runNext();
                }
            }
        }

        /**
         * Because the task's callback is replaced here, the task must report through its current
         * callback when it finishes, not through one it captured earlier.
         */
        public void attach(Task value) {
            task = value;
            callback = task.getCallback();
            task.setCallback(this);
        }

        private void detach() {
            callback = null;
            task = null;
        }

        private Task task;
        private Task.Callback callback;
    }
}
