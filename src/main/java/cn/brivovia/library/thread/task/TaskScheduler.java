/*
 * Singleton scheduler whose own thread takes wrapped NGRunnable tasks from a priority queue and
 * hands them to ThreadManager's executor while fewer than MAX_CONCURRENT are counted as running. A
 * task taken when the count is at the limit goes straight back into the queue. The count rises in
 * onTaskStarted after each hand-off and falls only through onTaskFinished.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.thread.ThreadManager;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 任务调度类
 */
public class TaskScheduler implements Runnable {

    private static final int MAX_CONCURRENT = 5;

    private static TaskScheduler instance;

    private volatile int runningCount = 0;

    private PriorityBlockingQueue<ScheduledTask> queue;

    private Thread thread;

    /**
     * The worker thread starts inside the constructor, so the first getInstance call starts the
     * loop.
     */
    private TaskScheduler() {
        queue = new PriorityBlockingQueue<ScheduledTask>();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one thread.
     */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void addTask(NGRunnable task) {
        if (task != null) {
            queue.offer(new ScheduledTask(task));
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until an entry is present, so it does not return null here.
                ScheduledTask task = queue.take();
                if (task != null) {
                    if (runningCount < MAX_CONCURRENT) {
                        ThreadManager.getExecutor().execute(task);
                        onTaskStarted();
                    } else {
                        queue.offer(task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void onTaskStarted() {
        runningCount++;
    }

    public synchronized void onTaskFinished() {
        runningCount--;
    }

}
