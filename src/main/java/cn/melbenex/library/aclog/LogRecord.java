/*
 * Holds one stored log row: its database id, encrypted data bytes, priority and insert time, plus
 * the two values read back from the table's extend columns.
 */
package cn.melbenex.library.aclog;

/**
 * 日志对象
 */
class LogRecord {
	public int id;
	
	public byte[] data;	

	public int priority;

	public long insertTime;
	
	/**扩展字段1*/
	public int extend1;
	/**扩展字段2*/
	public String extend2;

	/**
	 * This form leaves extend1 at 0 and extend2 null.
	 */
	public LogRecord(int id, byte[] data, int priority, long time) {
		this.id = id;
		this.data = data;
		this.priority = priority;
		this.insertTime = time;
	}

	public LogRecord(int id, byte[] data, int priority, long time, int extend1, String extend2) {
		this(id, data, priority, time);
		this.extend1 = extend1;
		this.extend2 = extend2;
	}
}
