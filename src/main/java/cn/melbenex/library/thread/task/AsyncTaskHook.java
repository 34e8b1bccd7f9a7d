/*
 * Replaces AsyncTask's static THREAD_POOL_EXECUTOR field with the shared ExecutorFactory pool by
 * reflection. Lookup or access failures are only logged, and AsyncTask is left unchanged.
 */
package cn.melbenex.library.thread.task;

import android.util.Log;

import cn.melbenex.library.thread.pool.ExecutorFactory;

import java.lang.reflect.Field;

public class AsyncTaskHook {

	// 关键方法，替换静态变量
	public static void replaceAsyncTaskExecutor() {
		try {
			Class<?> asyncClazz = null;
			asyncClazz = Class.forName("android.os.AsyncTask");
			Field f = asyncClazz.getDeclaredField("THREAD_POOL_EXECUTOR");
			// 代表无论是用public、protected、private修饰都可以得到
			f.setAccessible(true);
			// For a static field the object argument is ignored, so passing the Class object
			// works.
			f.set(asyncClazz, ExecutorFactory.getExecutor());
		} catch (ClassNotFoundException e) {
			Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
		}
	}

}
