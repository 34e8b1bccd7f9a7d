/*
 * Wraps a task so ThreadHelper.lastRunStart holds its start time while it runs and is reset to 0
 * afterward.
 */
package com.wa.base.wa.thread;

class TimedRunnable implements Runnable {
	private final Runnable wrapped;

	TimedRunnable(Runnable r) {
		this.wrapped = r;
	}
	@Override
	public void run() {
		final long start = System.currentTimeMillis();
		ThreadHelper.lastRunStart = start;
		wrapped.run();
		ThreadHelper.lastRunStart = 0;
	}
}
