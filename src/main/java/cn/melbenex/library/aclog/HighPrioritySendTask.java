/*
 * Periodic task that sends its stat's high priority logs, then re-posts itself after the high
 * priority interval while the stat remains in the scheduler's task map.
 */
package cn.melbenex.library.aclog;

final class HighPrioritySendTask extends AcLogScheduler.ScheduledTask {
	final AbstractStat stat;
	
	HighPrioritySendTask(AbstractStat stat) {
		this.stat = stat;
	}

	@Override
	protected void doWork() {
		if(AcLogScheduler.isRegistered(stat)) { 
			stat.send(Priorities.PRIORITY_HIGH);			
			AcLogScheduler.postTask(this, AcLogScheduler.highPriorityIntervalMs(stat));
		}
	}

}
