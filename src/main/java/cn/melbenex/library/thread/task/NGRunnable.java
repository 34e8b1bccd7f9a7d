/*
 * Base class for jobs given to AsyncExecutor and TaskScheduler, carrying a name, a run type and a
 * priority alongside run. compareTo orders jobs by priority, and this order drives the scheduler's
 * PriorityBlockingQueue through PriorityTask. The name can be taken from the NGRunnableAnnotation
 * on a declared method of a given class.
 */
package cn.melbenex.library.thread.task;

import java.lang.reflect.Method;

public abstract class NGRunnable implements Comparable<NGRunnable>, Runnable {

	// 异步任务名称
	private String name = "";
	// 任务执行类型
	private NGRunnableEnum runnableType = NGRunnableEnum.OTHER;
	// 异步任务优先级
	private NGRunnablePriority priority = NGRunnablePriority.NORMAL;

	/**
	 * Returns the annotation's method value from the first annotated declared method, or an empty
	 * string if there is none. Reflection does not fix the order of declared methods, so when
	 * several are annotated, which one is used is not specified.
	 */
	private String findAnnotatedName(Class<?> clazz) {
		// 提取自定义注解的成员method值
		Method[] methods = clazz.getDeclaredMethods();
		if (methods != null) {
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (!m.isAnnotationPresent(NGRunnableAnnotation.class)) {
					continue;
				}
				return m.getAnnotation(NGRunnableAnnotation.class).method();
			}
		}
		return "";
	}

	public NGRunnable(NGRunnableEnum runnableType,NGRunnablePriority priority) {
		this.runnableType = runnableType;
		this.priority = priority;
	}

	public NGRunnable(final Class<?> clazz,NGRunnableEnum runnableType,NGRunnablePriority priority) {
		this.name = findAnnotatedName(clazz);
		this.runnableType = runnableType;
		this.priority = priority;
	}

	public NGRunnable(String name,NGRunnableEnum runnableType,NGRunnablePriority priority) {
		this.name = name;
		this.runnableType = runnableType;
		this.priority = priority;
	}

	public NGRunnable(NGRunnableEnum ngre) {
		this(ngre, NGRunnablePriority.NORMAL);
	}

	public NGRunnable(final Class<?> clazz,NGRunnableEnum ngre) {
		this(clazz, ngre, NGRunnablePriority.NORMAL);
	}

	public NGRunnable(String name,NGRunnableEnum ngre) {
		this(name, ngre, NGRunnablePriority.NORMAL);
	}

	public String getName() {
		return this.name;
	}
	
	public String getType(){
		return NGRunnableEnum.getTypeName(runnableType);
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(NGRunnable another) {
		if (another == null) {
			return 1;
		}
		// A lower priority value sorts first; for example, values 1 and 3 give -2.
		// PriorityBlockingQueue hands out the smallest element first.
		return priority.getValue() - another.priority.getValue();
	}

	public String getPriorityStr() {
		return NGRunnablePriority.getPriorityName(priority);
	}

}
