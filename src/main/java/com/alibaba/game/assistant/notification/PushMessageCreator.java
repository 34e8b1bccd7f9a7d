/*
 * Rebuilds PushMessage objects from a Parcel for Android's Parcelable mechanism. createFromParcel
 * hands the parcel to the PushMessage(Parcel) constructor and newArray returns a PushMessage
 * array, so the raw Object signatures still carry PushMessage instances.
 */
package com.alibaba.game.assistant.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator，用来生成PushMessage
 */
final class PushMessageCreator implements Parcelable.Creator {

    /**
     * 从Parcel中生成PushMessage
     */
    @Override
    public Object createFromParcel(Parcel in) {
        return createMessage(in);
    }

    /**
     * 创建PushMessage
     */
    public PushMessage createMessage(Parcel in) {
        return new PushMessage(in);
    }

    /**
     * 创建PushMessage数组
     */
    @Override
    public Object[] newArray(int size) {
        return newMessageArray(size);
    }

    /**
     * 创建指定长度的PushMessage数组
     */
    public PushMessage[] newMessageArray(int size) {
        return new PushMessage[size];
    }
}
