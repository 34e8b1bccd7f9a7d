/*
 * Uses reflection to point android.os.AsyncTask's static THREAD_POOL_EXECUTOR field at the shared
 * pool from ExecutorFactory. A missing class or field, or denied access, is logged, and the field
 * is left as it was.
 */
package cn.brivovia.library.thread.task;

import android.util.Log;

import cn.melbenex.library.thread.pool.ExecutorFactory;

import java.lang.reflect.Field;

public class AsyncTaskHook {
	
	public static void replaceThreadPoolExecutor() {
		try {
        	Class<?> clz = Class.forName("android.os.AsyncTask");
        	Field f = clz.getDeclaredField("THREAD_POOL_EXECUTOR");
        	f.setAccessible(true);
        	// The field is static, so set ignores the object argument.
        	f.set(clz, ExecutorFactory.getExecutor());
        } catch(ClassNotFoundException e){
        	Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
        } catch(NoSuchFieldException e) {
        	Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
        } catch(IllegalAccessException e) {
        	Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
        } 
	}
	
}
