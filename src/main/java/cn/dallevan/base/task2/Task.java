/*
 * Base for runnable units that report through an optional Callback. getCallback and setCallback
 * are package-private, so containers such as SequentialTask can swap the callback of a task they
 * run.
 */
package cn.dallevan.base.task2;

public abstract class Task implements Runnable {

    public interface Callback<T> {
        void onSuccess(T data);

        void onFailed(T data);
    }

    public static class NoOpCallback<T> implements Callback<T> {

        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onFailed(T data) {
        }
    }

    public Task(Callback callback) {
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    void setCallback(Callback value) {
        this.callback = value;
    }

    public Callback callback;
}
