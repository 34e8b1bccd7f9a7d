/*
 * Holds one notification. It is either read back from the DAO through the twelve-column
 * constructor, which fills fields inherited from NotificationResult2 as well as its own, or filled
 * field by field for push data.
 */
package com.alibaba.game.assistant.notification;

public class NotificationItem extends NotificationResult2 {

	public NotificationItem(){}

	/**
	 * notificationId is not set here, so items read from the DAO keep 0 until the caller assigns
	 * one.
	 */
	public NotificationItem(int code, int type, String title,
                            String content, long showTime, String url, int status,
                            long validStart, long validEnd, String showStart,
                            String showEnd, String logoUrl) {
		this.typeId = type;
		this.code = code;
		this.title = title;
		this.summary = content;
		this.showTime = showTime;
		// the show_time column holds the push's display time, which checkAndSchedule reads here
		this.displayTime = showTime;
		this.targetLocation = url;
		this.state = status;
		this.validStart = validStart;
		this.validEndTime = validEnd;
		this.showStartTime = showStart;
		this.showEndTime = showEnd;
		this.logoUrl = logoUrl;
	}
	public int code;
	public long validStart;
	public long showTime;
	/**
	 * 消息id
	 */
	public int notificationId;

    public String logoUrl;

	/**
	 * show copies this into the alarm extra, so an item whose alarm type was never set passes -1.
	 */
	public int alarmType = -1;
	public int gameId;
	public long targetType;
	public long createTime;
	public int priority;
	public String statType;
}
