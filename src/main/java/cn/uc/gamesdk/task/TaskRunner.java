package cn.uc.gamesdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs the SDK's background jobs one after another on a daemon thread. */
public class TaskRunner {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ucgamesdk-task");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
