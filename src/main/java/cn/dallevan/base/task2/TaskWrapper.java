package cn.dallevan.base.task2;

/**
 * Stands for one task: takes over its callback, and runs it reporting to the wrapper's callback
 * as set at run time.
 */
public class TaskWrapper extends Task {

    private final Task task;

    public TaskWrapper(Task task) {
        super(task.getCallback());
        this.task = task;
    }

    @Override
    public void run() {
        task.setCallback(getCallback());
        task.run();
    }
}
