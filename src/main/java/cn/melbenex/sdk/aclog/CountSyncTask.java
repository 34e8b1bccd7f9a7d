/*
 * Runs once after init: it removes expired entries through the facade's AcLog, then records in
 * RequestStats the startup row count and how many rows that removal dropped.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.IAcLogPersist;
import cn.melbenex.sdk.device.info.RequestStats;

final class CountSyncTask implements Runnable{
	
	final int initialCount;
	final IAcLogPersist persist;
	
	CountSyncTask( int initialCount, IAcLogPersist persist) {
		this.initialCount = initialCount;
		this.persist = persist;
	}

	@Override
	public void run() {
		AcLogFacade.core.removeExpired();
		int discardCount = initialCount - persist.getCount();
		// Clamped so that rows added meanwhile cannot yield a negative discard.
		if(discardCount <=0) {
			discardCount = 0;
		}
		RequestStats.getInstance().addDiscard(discardCount);
		RequestStats.getInstance().addStoreRecord(initialCount);
	}
	
}
