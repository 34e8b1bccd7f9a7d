/*
 * Periodic task that sends its stat's low priority logs, then re-posts itself after the low
 * priority interval while the stat remains in the scheduler's task map.
 */
package cn.melbenex.library.aclog;

final class LowPrioritySendTask extends AcLogScheduler.ScheduledTask {
	final AbstractStat stat;
	
	LowPrioritySendTask(AbstractStat stat) {
		this.stat = stat;
	}

	@Override
	protected void doWork() {
		if(AcLogScheduler.isRegistered(stat)) { 
			stat.send(Priorities.PRIORITY_LOW);			
			AcLogScheduler.postTask(this, AcLogScheduler.lowPriorityIntervalMs(stat));
		}
	}

}
