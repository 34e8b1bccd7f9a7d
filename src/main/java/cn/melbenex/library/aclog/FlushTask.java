/*
 * Periodic task that flushes its stat and re-posts itself until the stat leaves the scheduler's
 * task map.
 */
package cn.melbenex.library.aclog;

final class FlushTask extends AcLogScheduler.ScheduledTask {
	final AbstractStat stat;
	
	FlushTask(AbstractStat stat) {
		this.stat = stat;
	}


	@Override
	protected void doWork() {
		if(AcLogScheduler.isRegistered(stat)) { 
			stat.flush();
			AcLogScheduler.postTask(this, AcLogScheduler.flushIntervalMs(stat));
		}
	}

}
