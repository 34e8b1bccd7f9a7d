/*
 * Declares a reporting contract of send and flush, and three dump-mode codes;
 * StatAggregator.snapshot branches on these codes to choose which cached items it returns and
 * clears.
 */
package cn.brivovia.library.stat;

public interface AbstractStat {


	/**
	 * 上报
	 */
	public void send(int mode);
	
	/**
	 * 执行上报
	 */
	public void flush();
	

	public static class DumpMode{
		
		/**
		 * 未提交以及待提交的统计项
		 */
		public static final int modeAll = 0x01;
		
		/**
		 * 处于未提交状态的统计项
		 */
		public static final int modePending = 0x02;
		
		/**
		 * 已经提交的统计项
		 */
		public static final int modeCommitted = 0x03;
	}
}
