package cn.melbenex.library.thread.task;

/**
 * 任务优先级，值越小越先执行（TaskScheduler 的优先队列先取最小值）
 */
public enum NGRunnablePriority {
	HIGHER(0, "higher"), NORMAL(1, "normal"), LOWER(2, "lower");

	private final int value;
	private final String priorityName;

	NGRunnablePriority(int value, String priorityName) {
		this.value = value;
		this.priorityName = priorityName;
	}

	public int getValue() {
		return value;
	}

	public static String getPriorityName(NGRunnablePriority priority) {
		return priority == null ? "" : priority.priorityName;
	}
}
