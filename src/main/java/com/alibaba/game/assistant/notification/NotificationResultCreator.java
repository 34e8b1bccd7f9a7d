package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of NotificationResult; the Parcel constructor decides the read order.
 */
final class NotificationResultCreator implements Parcelable.Creator<NotificationResult> {

    @Override
    public NotificationResult createFromParcel(Parcel in) {
        return new NotificationResult(in);
    }

    @Override
    public NotificationResult[] newArray(int size) {
        return new NotificationResult[size];
    }
}
