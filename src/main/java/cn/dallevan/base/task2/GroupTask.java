/*
 * Runs a fixed list of tasks in order on the calling thread. run returns once each task's run has
 * returned, so work that a task hands off elsewhere may still be in progress. The group passes no
 * callback of its own.
 */
package cn.dallevan.base.task2;

import java.util.ArrayList;
import java.util.List;

public class GroupTask extends Task {

    public GroupTask(List<Task> tasks) {
        super(null);
        this.tasks = tasks;
    }

    @Override
    public void run() {
        // 同步执行
        for (Task task : tasks) {
            task.run();
        }
    }

    public static class Builder {
        public Builder append(Task task) {
            // Duplicates are found with contains, that is, by equals.
            if (taskList.contains(task)) {
                throw new IllegalArgumentException("Do not append the same task.");
            }
            lastTask = task;
            taskList.add(lastTask);

            return this;
        }

        public GroupTask build() {
            // The builder's own list is handed over, so tasks appended after build also join this
            // group.
            GroupTask groupTask = new GroupTask(taskList);
            return groupTask;
        }

        private List<Task> taskList = new ArrayList<>();
        private Task lastTask;
    }

    private List<Task> tasks;
}
