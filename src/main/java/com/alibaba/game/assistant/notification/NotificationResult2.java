/*
 * Plain mutable holder for one notification message: ids, text, target location, numeric display
 * and end times, string show window, state and a download URL, with no behaviour of its own.
 */
package com.alibaba.game.assistant.notification;

public class NotificationResult2 {

    public int msgId;

    public String title;

    public String summary;

    public String targetLocation;

    public int typeId;

    public long displayTime;

    public long validEndTime;

    public String showStartTime;

    public String showEndTime;

    public int state;

    public String downUrl;

}
