/*
 * Push payload model. parse builds it from a message-type prefix and a JSON string, taking fields
 * from the "data" object. toNotificationResult turns it into a NotificationResult, converting the
 * id and time strings to numbers. Parcelable support lets it travel in a Bundle or Intent extra,
 * as PushMsgController and NotificationsPushService do, with writeToParcel and the Parcel
 * constructor keeping the same field order.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.ConvertUtil;

import org.json.JSONObject;

public class PushMessage implements Parcelable {

    private static final NGLog LOG = NGLog.getLogger(PushMessage.class.getName());
    public String msgType;// 消息类型
    public int execDelay;// 消息执行的延迟时间
    public String id;// 消息ID
    public int subtype;// 消息类型
    public String title;// 消息标题
    public String summary;// 消息摘要
    public String targetLocation;// 目标位置的URL Scheme
    public String displayTime;// 显示的时间
    public String startTime;// 有效开始时间
    public String endTime;// 有效结束时间
    public String showStartTime;// 每天显示开始时间（HH:mm:ss 时分秒）
    public String showEndTime;// 每天显示结束时间（HH:mm:ss 时分秒）
    public int gameId;// 游戏 id
    public int state;// 状态
    public String iconUrl;// icon 地址

    /**
     * Returns null when either argument is empty, when the JSON cannot be parsed, or when it has
     * no "data" object. The stored msgType is the argument with the JSON "type" appended, so "OP"
     * plus type "001" gives "OP001", the value PushMsgController.opCode matches. Missing numeric
     * fields become -1 and missing strings become "".
     */
    public static PushMessage parse(String msgType, String json) {
        PushMessage msg = null;
        if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(json)) {
            msg = new PushMessage();
            try {
                JSONObject jsonObject = new JSONObject(json);
                String type = jsonObject.optString("type", "");
                msg.msgType = msgType + type;

                JSONObject methodData = jsonObject.optJSONObject("data");
                if (methodData != null) {
                    msg.execDelay = methodData.optInt("execDelay", -1);
                    msg.id = methodData.optString("id", "");
                    msg.subtype = methodData.optInt("subtype", -1);
                    msg.title = methodData.optString("title", "");
                    msg.summary = methodData.optString("summary", "");
                    msg.targetLocation = methodData.optString("targetLocation", "");
                    msg.displayTime = methodData.optString("displayTime", "");
                    msg.startTime = methodData.optString("startTime", "");
                    msg.endTime = methodData.optString("endTime", "");
                    msg.showStartTime = methodData.optString("showStartTime", "");
                    msg.showEndTime = methodData.optString("showEndTime", "");
                    msg.gameId = methodData.optInt("gameId", -1);
                    msg.state = methodData.optInt("state", -1);
                    msg.iconUrl = methodData.optString("iconUrl", "");
                } else {
                    msg = null;
                }
            } catch (Exception e) {
                LOG.warn(e);
                msg = null;
            }
        }
        return msg;
    }

    public NotificationResult toNotificationResult() {
        NotificationResult nr = new NotificationResult();
        // Integer.valueOf throws NumberFormatException for a non-numeric id, including the "" that
        // parse stores when "id" is missing, so callers must expect this method to throw.
        nr.msgId = Integer.valueOf(id);
        nr.typeId = subtype;
        nr.title = title;
        nr.summary = summary;
        nr.targetLocation = targetLocation;
        // Time fields travel as strings in the payload and are converted to long here; displayTime
        // is what later selects the branch in checkAndSchedule.
        nr.validStartTime = ConvertUtil.toLong(startTime);
        nr.validEndTime = ConvertUtil.toLong(endTime);
        nr.showStartTime = showStartTime;
        nr.showEndTime = showEndTime;
        nr.displayTime = ConvertUtil.toLong(displayTime);
        nr.iconUrl = iconUrl;
        return nr;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<PushMessage> CREATOR = new PushMessageCreator();

    public PushMessage() {
    }

    /**
     * Standard 31-multiplier fold over every field, with null strings counted as 0, so two
     * messages with equal fields hash alike.
     */
    @Override
    public int hashCode() {
        int result = msgType != null ? msgType.hashCode() : 0;
        result = 31 * result + execDelay;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + subtype;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (targetLocation != null ? targetLocation.hashCode() : 0);
        result = 31 * result + (displayTime != null ? displayTime.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (showStartTime != null ? showStartTime.hashCode() : 0);
        result = 31 * result + (showEndTime != null ? showEndTime.hashCode() : 0);
        result = 31 * result + gameId;
        result = 31 * result + state;
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("PushMessage{");
        sb.append("msgType='").append(msgType).append('\'');
        sb.append(", execDelay=").append(execDelay);
        sb.append(", id='").append(id).append('\'');
        sb.append(", subtype=").append(subtype);
        sb.append(", title='").append(title).append('\'');
        sb.append(", summary='").append(summary).append('\'');
        sb.append(", targetLocation='").append(targetLocation).append('\'');
        sb.append(", displayTime='").append(displayTime).append('\'');
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append(", showStartTime='").append(showStartTime).append('\'');
        sb.append(", showEndTime='").append(showEndTime).append('\'');
        sb.append(", gameId=").append(gameId);
        sb.append(", state=").append(state);
        sb.append(", iconUrl='").append(iconUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgType);
        dest.writeInt(this.execDelay);
        dest.writeString(this.id);
        dest.writeInt(this.subtype);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.targetLocation);
        dest.writeString(this.displayTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.showStartTime);
        dest.writeString(this.showEndTime);
        dest.writeInt(this.gameId);
        dest.writeInt(this.state);
        dest.writeString(this.iconUrl);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    PushMessage(Parcel in) {
        this.msgType = in.readString();
        this.execDelay = in.readInt();
        this.id = in.readString();
        this.subtype = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.targetLocation = in.readString();
        this.displayTime = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.showStartTime = in.readString();
        this.showEndTime = in.readString();
        this.gameId = in.readInt();
        this.state = in.readInt();
        this.iconUrl = in.readString();
    }
}
