/*
 * Runs tasks on one of four loopers chosen by a type constant: the main looper or one of three
 * dedicated HandlerThreads, each started when its nested handler class is first used. Tasks posted
 * as TYPE_DEFAULT are wrapped in TimedRunnable, which records their start in lastRunStart so
 * getElapsedMillis can report how long the current one has been running.
 */
package com.wa.base.wa.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

public class ThreadHelper {
	/** {@link ThreadHelper#post(int, Runnable)} */
	public static final int TYPE_MAIN = 1;
	/** {@link ThreadHelper#post(int, Runnable)} */
	public static final int TYPE_BACKGROUND = 2;
	/** {@link ThreadHelper#post(int, Runnable)} */
	public static final int TYPE_DEFAULT = 3;
	/** {@link ThreadHelper#post(int, Runnable)} */
	public static final int TYPE_DATABASE = 4;

	/**
	 * 0 is the idle value that getElapsedMillis checks for.
	 */
	static long lastRunStart = 0;

	/**
	 * Created when ThreadHelper is loaded; getMainLooper can be called from any thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(int type, Runnable runnable) {
		if (type == TYPE_MAIN) {
			mainHandler.post(runnable);
		} else if (type == TYPE_BACKGROUND) {
			BackgroundHandler.getHandler().post(runnable);
		} else if (type == TYPE_DEFAULT) {
			DefaultHandler.getHandler().post(new TimedRunnable(runnable));
		} else if (type == TYPE_DATABASE) {
			DatabaseHandler.getHandler().post(runnable);
		} else {
			// An unknown type drops the runnable; the new Throwable only adds a stack trace to the
			// log entry.
			Log.e("gzm_wa_WaThreadHelper", "", new Throwable());
		}
	}
	/**
	 * Calling this starts the default thread if it is not yet running.
	 */
	public static Looper getDefaultLooper() {
		return DefaultHandler.getHandler().getLooper();
	}
	/**
	 * A task started at 1,000 and queried at 1,250 gives 250.
	 */
	public static long getElapsedMillis() {
		if (lastRunStart != 0) {
			return System.currentTimeMillis() - lastRunStart;
		} else {
			return 0;
		}
	}
	private static class BackgroundHandler extends Handler {
		private static HandlerThread thread = null;      /* the background thread */
		/**
		 * Holds a DefaultHandler bound to the background looper; creating it also initializes
		 * DefaultHandler, which starts that class's own thread.
		 */
		private static DefaultHandler instance = null;   /* the handler */

		static {
			thread = new HandlerThread("WaBackgroundHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
			// start must come before getLooper, which blocks until the thread has prepared its
			// looper.
			thread.start();
			instance = new DefaultHandler(thread.getLooper());
		}
		public BackgroundHandler(Looper looper) {
			super(looper);
		}

		public static Handler getHandler() {
			return instance;
		}

		public String toString() {
			return "HandlerEx (" + thread.getName() + ") {}";
		}
	}
	private static class DefaultHandler extends Handler {
		private static HandlerThread thread = null;      /* the background thread */
		private static DefaultHandler instance = null;    /* the handler */

		static {
			thread = new HandlerThread("WaHandlerThread", 11);
			thread.start();
			instance = new DefaultHandler(thread.getLooper());
		}
		public DefaultHandler(Looper looper) {
			super(looper);
		}

		public static Handler getHandler() {
			return instance;
		}

		public String toString() {
			return "HandlerEx (" + thread.getName() + ") {}";
		}
	}
	private static class DatabaseHandler extends Handler {
		private static HandlerThread thread = null;
		private static DatabaseHandler instance = null;

		static {
			thread = new HandlerThread("WaDatabaseHandlerEx", Process.THREAD_PRIORITY_DEFAULT);
			thread.start();
			instance = new DatabaseHandler(thread.getLooper());
		}

		public DatabaseHandler(Looper looper) {
			super(looper);
		}

		public static Handler getHandler() {
			return instance;
		}

		public String toString() {
			return "HandlerEx (" + thread.getName() + ") {}";
		}
	}

}
