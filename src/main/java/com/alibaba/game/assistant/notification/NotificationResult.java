/*
 * Holds one notification record: ids, texts, target location, timing fields and URLs. fromJson
 * builds it from a JSON object, and the Parcelable methods carry it between components.
 * writeToParcel and the Parcel constructor handle the same twelve fields in the same order, so a
 * field added or moved in one must be changed in the other.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.library.util.ConvertUtil;

import org.json.JSONObject;

public class NotificationResult implements Parcelable {

    public int msgId;
    public int typeId;
    public String title;
    public String summary;
    public String targetLocation;
    public long displayTime;
    public long validStartTime;
    public long validEndTime;
    public String showStartTime;
    public String showEndTime;
    public String downUrl;
    public String iconUrl;

    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationResult> CREATOR = new NotificationResultCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.msgId);
        dest.writeInt(this.typeId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.targetLocation);
        dest.writeLong(this.displayTime);
        dest.writeLong(this.validStartTime);
        dest.writeLong(this.validEndTime);
        dest.writeString(this.showStartTime);
        dest.writeString(this.showEndTime);
        dest.writeString(this.downUrl);
        dest.writeString(this.iconUrl);
    }

    @Override
    public String toString() {
        return "NotificationResult{" +
                "msgId=" + msgId +
                ", typeId=" + typeId +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", targetLocation='" + targetLocation + '\'' +
                ", displayTime=" + displayTime +
                ", validStartTime=" + validStartTime +
                ", validEndTime=" + validEndTime +
                ", showStartTime='" + showStartTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }

    /**
     * Leaves every field at its Java default; fromJson or the Parcel constructor fill them.
     */
    public NotificationResult() {
    }

    /**
     * The argument must not be null. Missing keys leave 0 for numbers and, per org.json optString,
     * an empty string for texts, so the text fields of a JSON-built instance are never null.
     */
    public static NotificationResult fromJson(JSONObject jsonObject) {
        NotificationResult notificationResult = new NotificationResult();

        notificationResult.msgId = jsonObject.optInt("msgId");
        notificationResult.typeId = jsonObject.optInt("typeId");
        notificationResult.title = jsonObject.optString("title");
        notificationResult.summary = jsonObject.optString("summary");
        notificationResult.targetLocation = jsonObject.optString("targetLocation");
        notificationResult.displayTime = jsonObject.optLong("displayTime");
        // The valid window comes from the "startTime" and "endTime" keys, which are read as
        // strings and parsed by ConvertUtil.parseLong. displayTime, by contrast, is read as a JSON
        // number.
        notificationResult.validStartTime = ConvertUtil.parseLong(jsonObject.optString("startTime"));
        notificationResult.validEndTime = ConvertUtil.parseLong(jsonObject.optString("endTime"));
        notificationResult.showStartTime = jsonObject.optString("showStartTime");
        notificationResult.showEndTime = jsonObject.optString("showEndTime");
        notificationResult.downUrl = jsonObject.optString("downUrl");
        notificationResult.iconUrl = jsonObject.optString("iconUrl");

        return notificationResult;
    }

    NotificationResult(Parcel in) {
        // A Parcel carries no field names, so reads must follow writeToParcel's order and types
        // exactly. Swapping two reads of the same type silently mixes up values.
        this.msgId = in.readInt();
        this.typeId = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.targetLocation = in.readString();
        this.displayTime = in.readLong();
        this.validStartTime = in.readLong();
        this.validEndTime = in.readLong();
        this.showStartTime = in.readString();
        this.showEndTime = in.readString();
        this.downUrl = in.readString();
        this.iconUrl = in.readString();
    }
}
